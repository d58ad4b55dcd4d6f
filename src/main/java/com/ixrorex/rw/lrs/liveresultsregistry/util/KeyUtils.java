/*
 * Builds a key from the regatta id, lowercased with each run of non-alphanumeric characters
 * replaced by one dash, plus a zero-padded date: "Example Regatta Event", 2024, 4, 13 gives
 * "example-regatta-event-2024-04-13".
 */
package com.ixrorex.rw.lrs.liveresultsregistry.util;

public class KeyUtils {
	public static String provisionRegattaKey(String regattaId, int year, int month, int day) {
		return String.format("%s-%04d-%02d-%02d", regattaId.toLowerCase().replaceAll("[^a-z0-9]+", "-"), year, month,
				day);
	}
}
