/*
 * Data holder that Jackson fills from one results element; each field name is the JSON key as
 * written.
 */
package com.ixrorex.rw.crewtimer.results.model;

public class CrewTimerRace {
	public String EventNum;
	public String Event;
	public Entry[] entries;

	public static class Entry {
		public String Bow;
		public String Crew;
		public Integer Place;
		public String AdjTime;
	}
}
