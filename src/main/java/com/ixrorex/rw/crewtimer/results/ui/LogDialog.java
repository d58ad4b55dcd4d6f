/*
 * Message dialog with a single OK button that shows accumulated log text in a scrollable,
 * read-only box below the message. Callers add text with append before opening. createCustomArea
 * copies the log into the box once, while the dialog area is built, so text appended after that
 * does not appear.
 */
package com.ixrorex.rw.crewtimer.results.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogDialog extends MessageDialog {
	private final StringBuilder log = new StringBuilder();

	public LogDialog(Shell parentShell, String dialogTitle, String dialogMessage, Image dialogTitleImage) {
		// NONE shows no icon, and default button index 0 is the only button, OK.
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, NONE, 0, IDialogConstants.OK_LABEL);
	}

	public void append(String text) {
		// No separator is inserted, so callers supply their own line breaks.
		log.append(text);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setText(log.toString());
		// The box fills and grabs extra space, with a preferred size of 500 by 200 pixels.
		GridDataFactory.fillDefaults().grab(true, true).hint(500, 200).applyTo(text);
		return text;
	}
}
