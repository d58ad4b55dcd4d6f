/*
 * Imports race results from CrewTimer into the regatta model that is currently open, started as a
 * workbench object action. run asks for a regatta number, prefilled with the last one entered. It
 * then runs importResults under a busy cursor. importResults downloads and parses the JSON through
 * downloadAndParseResults, then applies it in mergeCrewTimerResults as a single undoable EMF
 * change on the UI thread. Messages gathered along the way are shown in a log dialog. A regatta
 * key is then provisioned for today's date.
 */
package com.ixrorex.rw.crewtimer.results.ui;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixrorex.rw.crewtimer.results.importer.CrewTimerResultsImporter;
import com.ixrorex.rw.crewtimer.results.importer.CrewTimerUtils;
import com.ixrorex.rw.crewtimer.results.model.CrewTimerRace;
import com.ixrorex.rw.crewtimer.results.ui.plugin.Activator;
import com.ixrorex.rw.lrs.liveresultsregistry.util.KeyUtils;
import com.ixrorex.rw.model.manager.RegattaModelManager;
import com.ixrorex.rw.model.regatta.Regatta;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.ChangeCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class ImportCrewTimerResultsAction extends Action implements IObjectActionDelegate {
	private static Logger logger = Logger.getLogger(ImportCrewTimerResultsAction.class);

	/**
	 * Accepts every input, including an empty string, so the OK button is never disabled.
	 */
	class DoNothingValidator implements IInputValidator {

		public String isValid(String newText) {
			return null;
		}

	}

	public ImportCrewTimerResultsAction() {
		super();
	}

	public ImportCrewTimerResultsAction(String text) {
		super(text);
	}

	public ImportCrewTimerResultsAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public ImportCrewTimerResultsAction(String text, int style) {
		super(text, style);
	}

	/**
	 * Left empty because the action depends on neither the active part nor the selection.
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * Key under which the dialog settings keep the last regatta number, so the next run can
	 * prefill it.
	 */
	static String CREW_TIMER_REGATTA_ID_SETTING = "crewTimerRegattaIDSetting";

	@Override
	public void run(IAction action) {

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final String crewTimerRegattaId;

		String dialogTitle = "Import CrewTimer Results";
		String dialogMessage = "Regatta Number";
		IDialogSettings settings = Activator.getDefault().getDialogSettings();
		String previousValue = settings.get(CREW_TIMER_REGATTA_ID_SETTING);
		// With no saved value yet, the dialog starts with an empty field.
		previousValue = previousValue != null ? previousValue : "";

		// Declared final outside the progress runnable so the worker code can fill it and run can
		// read it afterwards.
		final List<String> importMessages = new ArrayList<>();
		class RegattaIdDialog extends InputDialog {

			public RegattaIdDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
					IInputValidator validator) {
				super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Control result = super.createDialogArea(parent);
				// Puts the cursor in the text field so the user can type the number straight away.
				getText().setFocus();
				applyDialogFont(result);
				return result;
			}

			@Override
			protected void okPressed() {
				IDialogSettings settings = Activator.getDefault().getDialogSettings();
				Text text = getText();
				// Reads the widget before super.okPressed closes the dialog, because the text
				// control is gone after closing.
				settings.put(CREW_TIMER_REGATTA_ID_SETTING, text.getText());
				super.okPressed();
			}

		}
		RegattaIdDialog d = new RegattaIdDialog(window.getShell(), dialogTitle, dialogMessage, previousValue,
				new DoNothingValidator());
		// Cancel or closing the window leaves the id null, which skips both the import and the key
		// provisioning below.
		if (d.open() == Window.OK) {
			crewTimerRegattaId = d.getValue();
		} else {
			crewTimerRegattaId = null;
		}
		if (crewTimerRegattaId != null) {

			IWorkbench wb = PlatformUI.getWorkbench();
			IProgressService ps = wb.getProgressService();
			try {
				// busyCursorWhile runs the runnable off the UI thread, so the code it reaches must
				// use Display.syncExec for any dialog or model change.
				ps.busyCursorWhile(new IRunnableWithProgress() {
					public void run(IProgressMonitor pm) {
						importMessages.addAll(importResults(crewTimerRegattaId, pm));
					}
				});
			} catch (InvocationTargetException | InterruptedException e) {
				ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Import error",
						e.getLocalizedMessage(),
						new Status(IStatus.ERROR, "com.ixrorex.rw.crewtimer.results.ui", "An error occured.", e));
				e.printStackTrace();
			}
		}

		// The list is empty when the user cancelled or the download failed, since importResults
		// then adds nothing, so no log window opens.
		if (importMessages.size() > 0) {
			LogDialog logDialog = new LogDialog(window.getShell(), "CrewTimer Results Import Log",
					"Race results import log", null);
			for (String message : importMessages) {
				logDialog.append(message);
				logDialog.append("\n");
			}
			logDialog.open();
		}

		// Runs for any confirmed id, whatever the import outcome, using the local date split into
		// year, month and day.
		if (crewTimerRegattaId != null) {
			final LocalDate today = LocalDate.now();
			KeyUtils.provisionRegattaKey(crewTimerRegattaId, today.getYear(), today.getMonthValue(),
					today.getDayOfMonth());
		}

	}

	private List<String> importResults(final String crewTimerRegattaId, IProgressMonitor monitor) {

		List<String> messages = new ArrayList<>();
		// Splits 100 units: 30 for download and parse, 70 for the merge.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		CrewTimerRace[] results = downloadAndParseResults(crewTimerRegattaId, subMonitor.split(30));
		if (results != null) {
			messages.add("Downloaded " + results.length + " races from CrewTimer regatta id '" + crewTimerRegattaId + "'");
			messages.addAll(mergeCrewTimerResults(results, subMonitor.split(70)));
		} else {
			// Accounts for the 70 units that the skipped merge would have used, so the progress
			// bar still completes.
			monitor.worked(70);
			monitor.done();
			messages = new ArrayList<String>();
		}
		return messages;
	}

	/**
	 * Returns null after showing an error dialog when the download or the parse fails.
	 */
	private CrewTimerRace[] downloadAndParseResults(String crewTimerRegattaId, IProgressMonitor monitor) {
		String jsonResults;
		CrewTimerRace[] results;
		monitor.beginTask("Downloading and parsing CrewTimer results", 100);
		try {
			jsonResults = CrewTimerUtils.downloadCrewTimerJSON(crewTimerRegattaId);
			// Half the work is counted for the download and half for the parse.
			monitor.worked(50);
			CrewTimerResultsImporter importer = new CrewTimerResultsImporter();

			results = importer.parseResults(jsonResults);
			monitor.worked(50);
		} catch (JsonParseException e) {
			e.printStackTrace();
			// syncExec is needed because this runs on the progress worker thread, and SWT dialogs
			// must open on the UI thread.
			Display.getDefault().syncExec(() -> ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "JSON Parsing error",
					e.getLocalizedMessage(),
					new Status(IStatus.ERROR, "com.ixrorex.rw.crewtimer.results.ui", "An error occured.", e)));
			results = null;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			Display.getDefault().syncExec(() -> ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "JSON Mapping error",
					e.getLocalizedMessage(),
					new Status(IStatus.ERROR, "com.ixrorex.rw.crewtimer.results.ui", "An error occured.", e)));
			results = null;

		} catch (IOException e) {
			e.printStackTrace();
			Display.getDefault().syncExec(() -> ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Network IO Problem",
					e.getLocalizedMessage(),
					new Status(IStatus.ERROR, "com.ixrorex.rw.crewtimer.results.ui", "An error occured.", e)));
			results = null;

		} finally {
			// Closes this task on success and on every error path.
			monitor.done();
		}
		return results;
	}

	private List<String> mergeCrewTimerResults(final CrewTimerRace[] results, IProgressMonitor monitor) {
		// Works on the regatta of the active document manager, not on anything the user selected.
		final Regatta regatta = RegattaModelManager.getEDocumentManager().getRegatta();
		List<String> messages = new ArrayList<>();
		// ChangeCommand records the changes made in doExecute so the whole merge can be undone as
		// one step.
		final Command command = new ChangeCommand(regatta) {

			@Override
			protected void doExecute() {
				try {
					CrewTimerResultsImporter importer = new CrewTimerResultsImporter();
					messages.addAll(importer.mergeCrewTimerResults(results, regatta, monitor));
					logger.debug("Regatta updated");
				} catch (Exception e) {
					e.printStackTrace();
					ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Problem occurred", e.getLocalizedMessage(), new Status(IStatus.ERROR,
									"com.ixrorex.rw.crewtimer.results.ui", "An error occured.", e));
				}
			}
		};
		// The command is executed on the UI thread through the regatta's editing domain. syncExec
		// blocks until it finishes, so messages is complete when it is returned below.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				EditingDomain ed = AdapterFactoryEditingDomain.getEditingDomainFor(regatta);
				ed.getCommandStack().execute(command);

			}
		});
		return messages;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

}
