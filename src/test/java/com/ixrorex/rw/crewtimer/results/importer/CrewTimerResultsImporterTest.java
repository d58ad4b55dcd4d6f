/*
 * Tests download, parsing and merging against local stub files. importRegatta downloads stub
 * "r10042", parses it and runs the merge inside a ChangeCommand on the regatta's editing-domain
 * command stack, collecting the messages. importsThenUpdatesRaces imports twice into the singleton
 * regatta. The first import adds the races, and the second updates them without duplicating.
 * rejectsBadDocuments covers truncated JSON, a non-array "results" value and a missing stub file.
 */
package com.ixrorex.rw.crewtimer.results.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixrorex.rw.crewtimer.results.model.CrewTimerRace;
import com.ixrorex.rw.model.manager.RegattaModelManager;
import com.ixrorex.rw.model.regatta.Crew;
import com.ixrorex.rw.model.regatta.Regatta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.edit.command.ChangeCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.junit.Test;

public class CrewTimerResultsImporterTest {
	static {
		// The static block sets the base URL before any download runs. A file URI base makes ids
		// resolve to files under stubs/results.
		System.setProperty("crewtimer.url", new File("stubs").toURI().toString());
	}

	private final CrewTimerResultsImporter importer = new CrewTimerResultsImporter();

	private List<String> importRegatta(Regatta regatta) throws IOException {
		CrewTimerRace[] races = importer.parseResults(CrewTimerUtils.downloadCrewTimerJSON("r10042"));
		List<String> messages = new ArrayList<>();
		// The domain registered by RegattaModelManager is found from the regatta, so the merge
		// runs through its command stack.
		AdapterFactoryEditingDomain.getEditingDomainFor(regatta).getCommandStack().execute(new ChangeCommand(regatta) {
			@Override
			protected void doExecute() {
				messages.addAll(importer.mergeCrewTimerResults(races, regatta, new NullProgressMonitor()));
			}
		});
		return messages;
	}

	@Test
	public void importsThenUpdatesRaces() throws IOException {
		Regatta regatta = RegattaModelManager.getEDocumentManager().getRegatta();
		// These messages expect an empty regatta at the start; an earlier import into the shared
		// singleton would turn "added" into "updated".
		assertEquals(List.of("Race 1 Men's Varsity 8+ added with 3 results",
				"Race 2 Women's Novice 4+ added with 2 results"), importRegatta(regatta));
		// In the stub, the second crew of race 1 is the winner.
		Crew winner = regatta.getRaces().get(0).getCrews().get(1);
		assertEquals(Integer.valueOf(1), winner.getPlace());
		assertEquals("5:58.73", winner.getTime());
		// The third crew's entry has no place, so its place stays null.
		assertNull(regatta.getRaces().get(0).getCrews().get(2).getPlace());

		// Races and crews are matched by number and bow, so the second import leaves two races and
		// two crews.
		assertEquals("Race 2 Women's Novice 4+ updated with 2 results", importRegatta(regatta).get(1));
		assertEquals(2, regatta.getRaces().size());
		assertEquals(2, regatta.getRaces().get(1).getCrews().size());
	}

	@Test
	public void rejectsBadDocuments() {
		assertThrows(JsonParseException.class, () -> importer.parseResults("{\"results\": [{"));
		// "results" holds an object, not an array, so mapping to CrewTimerRace[] fails.
		assertThrows(JsonMappingException.class, () -> importer.parseResults("{\"results\": {\"EventNum\": 1}}"));
		// No stub file exists for r99999, so opening the stream throws.
		assertThrows(IOException.class, () -> CrewTimerUtils.downloadCrewTimerJSON("r99999"));
	}
}
