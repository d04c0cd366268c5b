package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.auth.PasswordPolicyChecker;
import com.tortaro.autocomplete.PasswordField;

import java.sql.Timestamp;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for the new offline password twice, checks it against the password policy and keeps it in
 * the offline access record of the user, against which the offline login matches.
 */
public class OfflinePasswordDialog extends PasswordDialogBase {

    private static final Logger log = LoggerFactory.getLogger(OfflinePasswordDialog.class);

    private final User user;
    private final UiText header;
    private final UiText cancelText;
    private PasswordField newPasswordText;
    private PasswordField confirmText;

    OfflinePasswordDialog(User user, UiText header, UiText cancelText) {
        super(SwtUtils.getMainShell());
        this.user = user;
        this.header = header;
        this.cancelText = cancelText;
    }

    @Override
    protected void createContents(Composite parent) {
        parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        Label headerLabel = new Label(parent, SWT.WRAP);
        headerLabel.setFont(SwtUiUtils.getDefaultFont());
        headerLabel.setText(header.getText());
        newPasswordText = createInputField(parent, UiText.OFFLINE_PASSWORD_INPUT_NEW);
        confirmText = createInputField(parent, UiText.OFFLINE_PASSWORD_INPUT_CONFIRM);
        createButtonBar();
        createButton(UiText.OFFLINE_PASSWORD_BTN_SET_PASSWORD).addListener(SWT.Selection, e -> submit());
        createCancelButton(cancelText).addSelectionListener(new ButtonSelectionListener(this));
    }

    final void submit() {
        String password = newPasswordText.getText();
        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirmText.getText())) {
            DialogFactory.showWarning(MessageKey.MANDATORY_ERROR);
            return;
        }
        if (!password.equals(confirmText.getText())) {
            SwtUtils.focusWidget(confirmText);
            DialogFactory.showWarning(MessageKey.OFFLINE_PASSWORD_NOT_MATCHING);
            return;
        }
        PasswordPolicyChecker policy = new PasswordPolicyChecker();
        if (!policy.validatePassword(password)) {
            DialogFactory.showWarningDialog(MessageKey.OFFLINE_PASSWORD_ERROR_HEADER, policy.joinErrors("\n"));
            return;
        }
        DmsUserOfflineAccessTable access = new DmsUserOfflineAccessTable();
        access.setServerId(user.getServerId());
        access.setUserId(user.getUserId());
        access.setPassword(password);
        access.setPasswordDate(new Timestamp(System.currentTimeMillis()));
        access.setFailCount(0);
        try {
            Database.execute((SqlAction) access::save);
        } catch (Exception e) {
            log.error("Could not save the offline password.", e);
            DialogFactory.showError(MessageKey.GENERIC_ERROR_ENCOUNTERED);
            return;
        }
        user.setShowSsoOfflinePasswordPrompt(false);
        close();
        DialogFactory.showInfo(MessageKey.OFFLINE_PASSWORD_SET_SUCCESS, MessageKey.OFFLINE_PASSWORD_SETUP_HINT);
    }

    @Override
    int getInputWidth() {
        return -1;
    }

    @Override
    protected int getHorizontalAlignment() {
        return SWT.FILL;
    }

    @Override
    protected void disposeFields() {
        SwtUtils.focusWidget(newPasswordText);
    }

    @Override
    protected void onOpen() {
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.OFFLINE_PASSWORD_TITLE.getText());
    }
}
