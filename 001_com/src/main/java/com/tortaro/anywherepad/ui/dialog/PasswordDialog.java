package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.autocomplete.PasswordField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for one password, for example that of a protected file. OK keeps the entered text for
 * getPassword; Cancel marks the dialog as submitted (dismissed), and callers then ignore the text.
 */
public class PasswordDialog extends PasswordDialogBase {

    private PasswordField passwordField;
    private String password = "";
    private boolean submitted;

    public PasswordDialog() {
        this(true);
    }

    public PasswordDialog(boolean dimmed) {
        // The dialog is application modal either way; dimmed only names how the caller shows it.
        super(SwtUtils.getMainShell());
    }

    @Override
    protected void createContents(Composite parent) {
        passwordField = createInputField(parent, UiText.LOGIN_ENTER_PASSWORD);
        createButtonBar();
        createButton(UiText.BUTTON_OK).addMouseListener(new MouseDownListener(this));
        createCancelButton(UiText.BUTTON_CANCEL).addMouseListener(new MouseDownEnableListener(this));
    }

    /** Keeps the entered password and closes the dialog. */
    final void submit() {
        password = passwordField.getText();
        close();
    }

    public String getPassword() {
        return password;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    @Override
    int getInputWidth() {
        return SWT.DEFAULT;
    }

    @Override
    protected int getHorizontalAlignment() {
        return SWT.FILL;
    }

    @Override
    protected void disposeFields() {
        SwtUtils.focusWidget(passwordField);
    }

    @Override
    protected void onOpen() {
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.LOGIN_LABEL_PASSWORD.getText());
    }
}
