package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal over the main window with a body (buildContent) and up to two buttons below it, the
 * first and the second. As an item action handler of the viewer (through BaseDialogWrapper) it is
 * reset (closed) when the viewer moves on.
 */
public abstract class BaseModal extends BaseDialogWrapper {

	protected StyledButton firstButton;
	protected StyledButton secondButton;

	protected BaseModal(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void createContents(Composite parent) {
		buildContent(parent);
	}

	protected abstract void buildContent(Composite parent);

	/** The control the modal takes its colours from: its shell. */
	protected Control getHostControl() {
		return getShell();
	}

	/** Adds the button row; the first and second buttons go into it. */
	protected void addStandardButtons() {
		createButtonBar();
	}

	protected StyledButton createFirstButton(StringSupplier text) {
		firstButton = createButton(text);
		return firstButton;
	}

	protected StyledButton createSecondButton(StringSupplier text) {
		secondButton = createPrimaryButton(text);
		return secondButton;
	}

	protected void closeModal() {
		close();
	}

	protected boolean isDismissed() {
		return !isOpen();
	}

	public boolean isActive() {
		return isOpen();
	}
}
