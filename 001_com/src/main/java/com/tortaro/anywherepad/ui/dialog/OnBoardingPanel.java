/*
 * Builds an error dialog for a failed onboarding step, showing the user's email with action
 * buttons. A contact-support button is always added first, then one recovery button chosen by the
 * action, sending a new login link or resetting the password, both routed to handleAction. The
 * buttons list must be complete before buildPanel hands it to the dialog builder, which is why the
 * constructor builds the panel last.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.help.HelpPanel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnBoardingPanel {

    public static final Logger LOGGER = LoggerFactory.getLogger(OnBoardingPanel.class);
    public List<DialogButton> actions = new ArrayList<>();
    private static final int PRIMARY_SLOT = 3;
    private static final int SECONDARY_SLOT = 4;
    private String subjectTag;
    private String extraText;
    private String userEmail;

    private OnBoardingAction action;
    MessageDialog panel;

    public OnBoardingPanel(OnBoardingAction action, String email, String tag) {
        // Uses an empty extra text, which handleAction sends along with the tag when requesting a
        // new login link.
        this(action, email, tag, "");
    }

    public OnBoardingPanel(OnBoardingAction action, String email, String tag, String extra) {
        this.action = action;
        subjectTag = tag;
        extraText = extra;
        userEmail = email;

        actions.add(new DialogButton(() -> sendSupportEmail(), UiText.ON_BOARDING_CONTACT_CONVENE.getText(), true,
                false));

        // Switching on a null action throws NullPointerException, so action must be set; the
        // default branch leaves only the contact button.
        switch(action) {
            case INVALID_LOGIN_TOKEN:
                actions.add(new DialogButton(this::handleAction, UiText.ON_BOARDING_SEND_NEW_LINK.getText()));
                break;
            case EXPIRED_INITIAL_PASSWORD:
                actions.add(new DialogButton(this::handleAction, UiText.ON_BOARDING_RESET_PASSWORD.getText()));
                break;
            default:
                // Nothing to do here...
        }
        buildPanel(SwtUtils.getMainShell());
    }

    protected void buildPanel(final Composite parent) {
        // The user's email becomes the dialog text, paired with empty text and the system error
        // icon.
        panel = DialogFactory
                .createBuilderDefault(SwtUtils.getMainShell(), actions, new BareText(userEmail), BareText.EMPTY)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).build();
    }

    protected void sendSupportEmail() {
        // The subject is formatted with the tag, and the body carries the OS version, app version
        // and DMS URL.
        HelpPanel.sendSupportEmail(MessageKey.CONTACT_SUPPORT_SUBJECT.format(subjectTag),
                MessageKey.CONTACT_SUPPORT_BODY.format(AppContext.getOsVersion(), AppContext.getC4cAppVersion(),
                        AppContext.getDmsUrl()));
    }

    protected void handleAction() {
        switch(action) {
            case INVALID_LOGIN_TOKEN:
                try {
                    // A success dialog appears only for status 1; other statuses show the failure dialog. An
                    // IOException shows the failure dialog with a network-check hint.
                    if (DmsConnector.requestNewLoginLink(subjectTag, extraText).getStatus() == 1) {
                        new DialogFactory().showDialog(MessageKey.ON_BOARDING_WELCOME_EMAIL_RENEWAL_SUCCESS);
                    } else {
                        new DialogFactory().showDialog(MessageKey.ON_BOARDING_WELCOME_EMAIL_RENEWAL_FAIL);
                    }
                } catch (IOException e) {
                    DialogFactory.showPlainDialog(MessageKey.ON_BOARDING_WELCOME_EMAIL_RENEWAL_FAIL, MessageKey.NETWORK_CONNECTION_CHECK);
                }
                break;
            case EXPIRED_INITIAL_PASSWORD:
                try {
                    // The panel is passed along with the tag; any exception is only logged, so
                    // this path shows the user no error dialog.
                    ResetPasswordDialog.resetPassword(subjectTag, panel);
                } catch (Exception e) {
                    LOGGER.error("Unable to Reset Password", e);
                }
                break;
            default:
                // Nothing to do.
                break;
        }
    }
}
