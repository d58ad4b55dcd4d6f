/*
 * Result for one crew in a race, keyed by a fixed bow designation. Name, place and time are
 * overwritten on each import. Place stays null when the source entry has none, and time keeps the
 * given text, such as "5:58.73".
 */
package com.ixrorex.rw.model.regatta;

public class Crew {
	private final String bow;
	private String name;
	private Integer place;
	private String time;

	public Crew(String bow) {
		this.bow = bow;
	}

	public String getBow() {
		return bow;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPlace() {
		return place;
	}

	public void setPlace(Integer place) {
		this.place = place;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
