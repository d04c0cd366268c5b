package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.PasswordField;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog with password fields: builds the fields and the button bar for its subclasses.
 */
public abstract class PasswordDialogBase extends BaseDialogWrapper {

    protected PasswordDialogBase(Shell parentShell) {
        super(parentShell);
    }

    /** Width hint of each password field; SWT.DEFAULT (-1) fills the row. */
    abstract int getInputWidth();

    /** GridData alignment of the button bar, e.g. SWT.FILL (4). */
    protected abstract int getHorizontalAlignment();

    /** Runs once the dialog shows, after onOpen(); subclasses put the focus on a field here. */
    protected abstract void disposeFields();

    protected abstract void onOpen();

    @Override
    protected void onDialogOpened() {
        onOpen();
        disposeFields();
    }

    /** The composite that holds the dialog's content: its shell. */
    protected Composite getDialogParent() {
        return getShell();
    }

    /** Adds a password field with the given hint to the parent's one-column grid. */
    protected PasswordField createInputField(Composite parent, UiText hint) {
        PasswordField field = new PasswordField(parent);
        field.setHint(hint);
        int width = getInputWidth();
        field.setLayoutData(SwtUiUtils.createGridData(width, Theme.textboxHeight, width < 0, false));
        return field;
    }

    @Override
    protected Composite createButtonBar() {
        Composite bar = super.createButtonBar();
        ((GridData) bar.getLayoutData()).horizontalAlignment = getHorizontalAlignment();
        return bar;
    }

    /** Adds the confirming button. */
    protected StyledButton createButton(UiText text) {
        return createPrimaryButton(text);
    }

    protected StyledButton createCancelButton(UiText text) {
        return createButton(text, false);
    }
}
