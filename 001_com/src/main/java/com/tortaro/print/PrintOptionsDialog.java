/*
 * Shows a dialog for printing the current page with a chosen set of annotation kinds. Building the
 * contents adds one checkbox per allowed kind. Each box starts checked with its kind already in
 * selectedAnnotations, and a toggle listener keeps the list in step. Opening the dialog suspends
 * document interaction. Print passes the list to a DocumentPrinter's printWithSignatures and then
 * resumes interaction, while Cancel or any other close resumes it in onDialogClosing, guarded by
 * printRequested.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PrintOptionsDialog extends BaseDialogWrapper {

	final DocumentPrinter printer;
	/**
	 * This list is shared with the toggle listeners and the Print listener, and
	 * printWithSignatures appends ALL_SIGNATURES to this same list.
	 */
	List<AnnotationType> selectedAnnotations = new ArrayList<>();
	final DocumentViewerData document;
	/**
	 * The Print button sets this so that onDialogClosing leaves resuming interaction to
	 * PrintButtonListener.
	 */
	boolean printRequested = false;

	public PrintOptionsDialog(final DocumentViewerData document) {
		super(SwtUtils.getMainShell());
		this.document = document;
		printer = new DocumentPrinter(document);
	}

	@Override
	protected void createContents(final Composite contents) {
		// Children inherit the background, which is matched to the shell's below.
		contents.setBackgroundMode(SWT.INHERIT_DEFAULT);
		final GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);
		gl.marginLeft = 20;
		gl.marginRight = 20;
		gl.horizontalSpacing = 0;
		contents.setLayout(gl);
		final GridData gdOut = SwtUiUtils.createGridData(0, 0, true, true);
		gdOut.verticalAlignment = SWT.CENTER;
		contents.setLayoutData(gdOut);
		contents.setBackground(getShell().getBackground());

		createBody(contents);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(UiText.PRINT_CURRENT_PAGE_TITLE.getText());
	}

	private void createBody(final Composite body) {
		createLabel(body, UiText.PRINT_CURRENT_PAGE_INSTRUCTION.getText());
		createAnnotationOptions(body);
		createButtons();
	}

	protected void createAnnotationOptions(final Composite body) {
		final Composite container = new Composite(body, SWT.NONE);
		container.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		// The private-annotations option appears only when access is not restricted and the
		// document is not being followed. Otherwise the private kind never enters
		// selectedAnnotations.
		if (!document.hasRestrictedAccess() && !document.isFollowing()) {
			createAnnotationCheckbox(container, AnnotationType.CURRENT_USER_PRIVATE_ANNOT);
		}

		createAnnotationCheckbox(container, AnnotationType.CURRENT_USER_SHARED_ANNOT);
		createAnnotationCheckbox(container, AnnotationType.OTHER_USERS_SHARED_ANNOT);
	}

	private void createAnnotationCheckbox(final Composite parent, final AnnotationType annotationType) {
		final Composite checkboxGroup = new Composite(parent, SWT.NONE);
		checkboxGroup.setLayout(SwtUiUtils.createSpacedGridLayout(2));
		checkboxGroup.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		// The type is added up front to match the checkbox starting checked, so a user who changes
		// nothing prints every kind shown.
		selectedAnnotations.add(annotationType);
		final Button btn = new Button(checkboxGroup, SWT.CHECK);
		btn.setSelection(true);
		final GridData gdOut = SwtUiUtils.createGridData(0, 0, false, true);
		gdOut.verticalAlignment = SWT.CENTER;
		btn.setLayoutData(gdOut);
		btn.setText(annotationType.getLabel());
		btn.setFont(SwtUiUtils.getDefaultFont());
		btn.addListener(SWT.Selection, new AnnotationToggleListener(this, btn, annotationType));
	}

	private Label createLabel(final Composite parent, final String labelText) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setFont(SwtUiUtils.getDefaultFont());
		final GridData ld = SwtUiUtils.createGridData(0, 0, false, true);
		ld.verticalAlignment = SWT.CENTER;
		label.setLayoutData(ld);
		return label;
	}

	private void createButtons() {
		createButtonBar();

		final StyledButton printBtn = createPrimaryButton(UiText.BUTTON_PRINT);
		final StyledButton cancelBtn = createButton(UiText.BUTTON_CANCEL);

		printBtn.addSelectionListener(new PrintButtonListener(this));
		cancelBtn.addSelectionListener(new CancelButtonListener(this));
	}

	@Override
	protected void onDialogOpened() {
		// Each suspend is paired with exactly one resumeInteraction: in onDialogClosing on cancel, or in
		// PrintButtonListener after Print.
		document.suspendInteraction();
		super.onDialogOpened();
	}

	@Override
	protected void onDialogClosing() {
		// The base closing runs first. Without the printRequested check, a Print would resume
		// interaction twice: once here and once in PrintButtonListener.
		super.onDialogClosing();
		if (!printRequested) {
			document.resumeInteraction();
		}
	}

}
