/*
 * One race keyed by a fixed number string, with a settable name. getCrews returns the live crew
 * list, which the importer searches and appends to directly.
 */
package com.ixrorex.rw.model.regatta;

import java.util.ArrayList;
import java.util.List;

public class Race {
	private final String number;
	private String name;
	private final List<Crew> crews = new ArrayList<>();

	public Race(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Crew> getCrews() {
		return crews;
	}
}
