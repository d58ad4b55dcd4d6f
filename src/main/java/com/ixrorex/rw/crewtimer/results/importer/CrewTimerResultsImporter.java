/*
 * Turns a CrewTimer results document into races and crews and merges them into a regatta.
 * parseResults reads the top-level "results" array into CrewTimerRace objects.
 * mergeCrewTimerResults then matches each race by event number and each entry by bow. It creates
 * any race or crew that is missing and overwrites name, place and time on those that exist. It
 * returns one message per race and advances the monitor one unit per race.
 */
package com.ixrorex.rw.crewtimer.results.importer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrorex.rw.crewtimer.results.model.CrewTimerRace;
import com.ixrorex.rw.model.regatta.Crew;
import com.ixrorex.rw.model.regatta.Race;
import com.ixrorex.rw.model.regatta.Regatta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class CrewTimerResultsImporter {
	/**
	 * Unknown JSON properties are ignored, so extra fields in the feed do not fail parsing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

	public CrewTimerRace[] parseResults(String json) throws IOException {
		// If "results" holds an object instead of an array, Jackson raises JsonMappingException,
		// as the test checks.
		return MAPPER.treeToValue(MAPPER.readTree(json).path("results"), CrewTimerRace[].class);
	}

	public List<String> mergeCrewTimerResults(CrewTimerRace[] results, Regatta regatta, IProgressMonitor monitor) {
		List<String> messages = new ArrayList<>();
		// Total work is the race count, matching the single worked(1) per loop pass.
		monitor.beginTask("Merging CrewTimer results", results.length);
		for (CrewTimerRace result : results) {
			Race race = regatta.getRaces().stream().filter(r -> r.getNumber().equals(result.EventNum)).findFirst()
					.orElse(null);
			// The label is chosen before a missing race is created, because after that block race
			// is never null.
			String change = race == null ? "added" : "updated";
			if (race == null) {
				race = new Race(result.EventNum);
				regatta.getRaces().add(race);
			}
			race.setName(result.Event);
			for (CrewTimerRace.Entry entry : result.entries) {
				// Crews are matched by bow only within this race; existing crews with no matching
				// entry are left unchanged.
				Crew crew = race.getCrews().stream().filter(c -> c.getBow().equals(entry.Bow)).findFirst().orElse(null);
				if (crew == null) {
					crew = new Crew(entry.Bow);
					race.getCrews().add(crew);
				}
				crew.setName(entry.Crew);
				crew.setPlace(entry.Place);
				crew.setTime(entry.AdjTime);
			}
			// For example: "Race 2 Women's Novice 4+ updated with 2 results".
			messages.add("Race " + result.EventNum + " " + result.Event + " " + change + " with "
					+ result.entries.length + " results");
			monitor.worked(1);
		}
		return messages;
	}
}
