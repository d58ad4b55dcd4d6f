/*
 * Eclipse application that starts a workbench only to run the CrewTimer import action once and
 * then close it. createAndRunWorkbench blocks until the workbench closes, so start returns EXIT_OK
 * after the import finishes.
 */
package com.ixrorex.rw.crewtimer.results.ui.plugin;

import com.ixrorex.rw.crewtimer.results.ui.ImportCrewTimerResultsAction;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class Application implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {

			@Override
			public String getInitialWindowPerspectiveId() {
				// No initial perspective is requested.
				return null;
			}

			@Override
			public void postStartup() {
				// The action is run with a null argument; closing the workbench right after it
				// returns ends the run loop.
				new ImportCrewTimerResultsAction().run(null);
				getWorkbenchConfigurer().getWorkbench().close();
			}
		});
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
