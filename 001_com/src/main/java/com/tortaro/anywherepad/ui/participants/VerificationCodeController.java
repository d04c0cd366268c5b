/*
 * Drives the SMS verification screen. verifyCode submits a VerifyCodeTask and blocks until its
 * SessionUser arrives, then acts on the login status; resendVerificationCode submits a
 * ResendCodeTask the same way. The view field is package-visible because ResendCodeUpdater reaches
 * it through the task's owner. Statuses not handled by a specific case pass the rest of the login
 * to a RemoteLoginRunnable on its own thread.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.ResendCodeCallback;
import com.tortaro.anywherepad.ui.dialog.SmsVerificationComposite;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskManager;

import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller UI Composite of the Verification Screen.
 */

public class VerificationCodeController implements ResendCodeCallback {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(VerificationCodeController.class);

    final SmsVerificationComposite view;

    public VerificationCodeController(SmsVerificationComposite view) {
        this.view = view;
    }

    public void verifyCode(final String countryCode,
            final String username, final String code) throws InterruptedException, ExecutionException {

        // Verify the code with the server
        SessionUser dmsResult = BuilderFactory.newTaskBuilder(
                UiText.SMS_ACTIVITY_VERIFYING_CODE.getText()).awaitResult(
                        RequestSubmitter.submit(new VerifyCodeTask(this, countryCode, code)));
        // Process verification result
        final LoginStatus res = dmsResult.getStatus();
        // A result without a status ends the call with no change to the screen.
        if (res == null) {
            return;
        }
        switch (res) {
        case ERR_EXPIRED_SMS:
            view.clearWarning();
            break;

        case ERR_UNLI_INVALID_SMS:
        case ERR_INVALID_SMS:
            // The text from getTokenType is shown as the warning, and a non-blank one also counts
            // as a failed attempt for the user.
            String message = dmsResult.getTokenType();
            view.showWarning(message);
            if (!StringUtils.isBlank(message)) {
                LoginManager.getLoginFailCount(username, dmsResult);
            }
            break;

        case UNKNOWN_STATUS:
            if (!SwtUtils.hasMeetingView()) {
                // The current top control is captured before the login screen opens, so the
                // control disposed is the one that was showing and not the new login screen.
                Control myShell = SwtUtils.getScreenStack().getTopControl();
                SwtUtils.openScreen(Screen.LOGIN_SCREEN);
                myShell.dispose();
            }
            LoginManager.handleLoginFailure(dmsResult, username, false);
            break;

        default:
            view.focusCodeField();

            // Any other status continues the login, with the entered code passed as the password.
            RemoteLoginRunnable loginRunnable = new RemoteLoginRunnable(this, res, username, code, dmsResult);
            final Thread loginThread;
            loginThread = new Thread(loginRunnable, "Login Thread");

            BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_ENTER_PASSWORD.getText()).runThread(loginThread);

            // The on-screen keyboard is hidden once the login thread has been handed to the task
            // builder.
            OskManager.getInstanceWithoutShell().hideOsk();
            break;
        }
    }

    @Override
    public void resendVerificationCode() {
        try {
            BuilderFactory.newTaskBuilder(
                    UiText.SMS_ACTIVITY_RESENDING_CODE.getText()).awaitResult(
                    RequestSubmitter.submit(new ResendCodeTask(this)));
        } catch (InterruptedException | ExecutionException e) {
            // Failures are logged and not rethrown, so the caller of this callback sees no error.
            LOGGER.error("Error on execution of resend verification code.", e);
        }
    }

}
