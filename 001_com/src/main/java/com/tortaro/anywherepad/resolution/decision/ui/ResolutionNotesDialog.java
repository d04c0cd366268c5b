/*
 * Popover anchored to a draw2d figure that shows a resolution's notes in a wrapping label. It
 * hides itself when the main shell resizes, and removes that Resize listener once its popup shell
 * is disposed.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.agendavote.dialogs.PopoverBase;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Popover that displays the notes of a resolution.
 */
public class ResolutionNotesDialog extends PopoverBase {

	private String notes;

	/**
	 * Creates a new popover.
	 * 
	 * @param shell The parent of this dialog.
	 * @param notes the notes to display
	 */
	public ResolutionNotesDialog(Shell shell, Figure figure, String notes) {
		super(shell, figure);
		this.notes = notes;
		Listener refreshListener = new NotesRefreshListener(this);
		// Paired with the ListenerRemover on the popup shell, so the main shell drops this
		// listener when the popover is disposed.
		SwtUtils.getMainShell().addListener(SWT.Resize, refreshListener);
		getPopupShell().addDisposeListener(new ListenerRemover(this, refreshListener));
	}

	@Override
	protected void createContent(Composite parent) {
		Label notesText = new Label(parent, SWT.WRAP);
		enableTouchScroll(notesText);
		// Ampersands are escaped so SWT shows them literally instead of treating them as mnemonic
		// markers.
		notesText.setText(SwtUiUtils.escapeAmpersand(notes));
		notesText.setFont(SwtUiUtils.getDefaultFont());
		// The label is as wide as the popover's maxWidth minus a configured right margin.
		GridData gd = SwtUiUtils.createGridData(maxWidth - Messages.getIntValue("resolution.vote_item_notes_dialog.notes_right_margin"), 0, false, true);
		gd.verticalAlignment = SWT.CENTER;
		notesText.setLayoutData(gd);
	}
}
