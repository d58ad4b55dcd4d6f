/*
 * Checks that spaces become dashes and that month 4 is padded to "04".
 */
package com.ixrorex.rw.lrs.liveresultsregistry.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyUtilsTest {
	@Test
	public void keyIsIdAndDate() {
		assertEquals("example-regatta-event-2024-04-13", KeyUtils.provisionRegattaKey("Example Regatta Event", 2024, 4, 13));
	}
}
