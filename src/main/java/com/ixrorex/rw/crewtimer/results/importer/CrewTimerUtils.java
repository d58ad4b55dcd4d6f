/*
 * Downloads the raw results JSON for one regatta id and returns it as a UTF-8 string.
 */
package com.ixrorex.rw.crewtimer.results.importer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CrewTimerUtils {
	public static String downloadCrewTimerJSON(String regattaId) throws IOException {
		// The crewtimer.url system property overrides the base; with the test's stubs URI, id
		// "r10042" reads stubs/results/r10042.json.
		String base = System.getProperty("crewtimer.url", "https://crewtimer-results.firebaseio.com");
		try (InputStream in = new URL(base + "/results/" + regattaId + ".json").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
