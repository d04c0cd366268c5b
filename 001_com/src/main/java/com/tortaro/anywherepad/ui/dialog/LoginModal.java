/*
 * Asks for a username and password in a modal over the main shell and keeps the entered texts for
 * the caller after it closes. Return in either field and the login button both run submitLogin,
 * which stores the texts and closes only when both are non-empty; otherwise an error dialog names
 * the first empty field and the modal stays open. Only a successful submit clears the submitted
 * flag, so cancel or any other close leaves isSubmitted() true.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.osk.OskClickListener;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginModal extends BaseDialogWrapper {
    /**
     * Last texts read from the fields; empty strings until the first submit attempt, and kept
     * after the dialog closes.
     */
    private String username;
    private String password;
    // stays true unless validated credentials closed the dialog
    boolean submitted;
    private Text usernameField;
    private Text passwordField;
    private static final IntegerSupplier textboxWidth;
    static {
        textboxWidth = LayoutDimension.LOGIN_MODAL_TEXTBOX_WIDTH;
    }

    public LoginModal() {
        super(SwtUtils.getMainShell(), SWT.TITLE, false);
        username = "";
        password = "";
        submitted = true;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(MessageKey.MSG_SIGN_IN_REQ.getText());
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        // Reset on each open so a successful submit from an earlier showing of the same instance
        // does not carry over.
        submitted = true;
    }

    @Override
    protected void createContents(Composite composite) {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.verticalSpacing = 10;
        composite.setLayout(layout);
        composite.setBackground(getShell().getBackground());
        CLabel usernameLabel = new CLabel(composite, SWT.NONE);
        usernameLabel.setText(UiText.LOGIN_LABEL_USERNAME.getText());
        usernameLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        usernameLabel.setFont(SwtUiUtils.getDefaultFont());
        usernameLabel.setBackground(composite.getBackground());
        usernameLabel.setLeftMargin(0);
        // One OskClickListener instance is shared by both text fields.
        OskClickListener keyboardListener = new OskClickListener();
        usernameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
        usernameField.addMouseListener(keyboardListener);
        // Both fields take the same width from the shared supplier, read when the contents are
        // built.
        usernameField.setLayoutData(SwtUiUtils.createGridData(textboxWidth.getValue(), 0, true, true));
        usernameField.setFont(SwtUiUtils.getDefaultFont());
        usernameField.addKeyListener(new SelectAllKeyListener(usernameField));
        usernameField.addKeyListener(new EnterSubmitListener(this));
        CLabel passwordLabel = new CLabel(composite, SWT.NONE);
        passwordLabel.setText(UiText.LOGIN_LABEL_PASSWORD.getText());
        passwordLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        passwordLabel.setFont(SwtUiUtils.getDefaultFont());
        passwordLabel.setBackground(composite.getBackground());
        passwordLabel.setLeftMargin(0);
        passwordField = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        passwordField.addMouseListener(keyboardListener);
        passwordField.setLayoutData(SwtUiUtils.createGridData(textboxWidth.getValue(), 0, true, true));
        passwordField.setFont(SwtUiUtils.getDefaultFont());
        passwordField.addKeyListener(new SelectAllKeyListener(passwordField));
        passwordField.addKeyListener(new EnterSubmitListener(this));
        createButtonBar();
        // Login is the primary button; Cancel sets submitted and closes without reading the
        // fields.
        createPrimaryButton(UiText.BUTTON_LOGIN).addSelectionListener(new LoginButtonListener(this));
        createButton(UiText.BUTTON_CANCEL).addSelectionListener(new LoginCancelListener(this));
    }

    /**
     * The fields are copied before validation, so even a failed attempt leaves its texts in the
     * getters.
     */
    final void submitLogin() {
        username = usernameField.getText();
        password = passwordField.getText();
        if (validate(username, password)) {
            submitted = false;
            close();
        }
    }

    /**
     * Username is checked first, so with both empty the error names the username. Example:
     * username "a" and password "" names the password field; both non-empty returns true with no
     * dialog. StringUtils.isEmpty treats a value of only spaces as filled.
     */
    private boolean validate(String enteredUsername, String enteredPassword) {
        StringSupplier fieldName;
        if (StringUtils.isEmpty(enteredUsername)) {
            fieldName = UiText.DMS_ADAPTER_USERNAME;
        } else {
            if (!StringUtils.isEmpty(enteredPassword))
                return true;
            fieldName = UiText.DMS_ADAPTER_PASSWORD;
        }
        DialogFactory.showErrorDialog(MessageKey.ERR_UNABLE_SIGN_IN,
                MessageKey.DMS_ADAPTER_FIELD_REQUIRED.bindLegacy(fieldName.get().toLowerCase()));
        // Focus is given back to this shell once showErrorDialog returns.
        getShell().setFocus();
        return false;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    protected void centerOnParent(Shell shell) {
        // After normal centring the shell is moved 100 pixels up, e.g. a centred top of 300
        // becomes 200; x, width and height are unchanged.
        super.centerOnParent(shell);
        Rectangle bounds = shell.getBounds();
        bounds.y -= 100;
        shell.setBounds(bounds);
    }
}
