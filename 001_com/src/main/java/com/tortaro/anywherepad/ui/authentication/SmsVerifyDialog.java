/*
 * Dialog for the SMS step of multifactor login. sendSmsOnOpen asks the server to send a code and
 * opens the dialog only once the response arrives; that response's phone number, prefix and retry
 * interval are loaded into the SmsCodePanel, and the new auth token is stored in the session. A
 * complete code from the panel is sent as VERIFY_SMS. Success passes the token to listeners and
 * closes the dialog, an expired code offers to send a new one, and any other error shows the login
 * message. Every request goes through runRequest, so a missing server answer always shows the
 * offline error.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.auth.multifactor.AuthContext;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorRequest;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.ResendCodeCallback;
import com.tortaro.anywherepad.ui.signature.SignatureHelper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SmsVerifyDialog extends AuthDialog
{
   private final AuthContext session;
   /**
    * Package-private so ResendSmsListener can reach the countdown.
    */
   final SmsCodePanel smsPanel;

   public SmsVerifyDialog(AuthContext session)
   {
      this.session = session;
      smsPanel = new SmsCodePanel();
      bindListeners();
   }

   private void bindListeners()
   {
      // When the countdown expires, the dialog asks the server to resend the code.
      smsPanel.setExpiryCallback((ResendCodeCallback) this::onResendRequested);
      smsPanel.addSubmitListener((Consumer<String>) this::onCodeSubmitted);
   }

   private void onResendRequested()
   {
      sendSmsRequest(MultifactorAction.RESEND_SMS, result -> SwtUtils.runOnUi(() -> onSmsSent(result), false));
   }

   private void onCodeSubmitted(final String code)
   {
      // The code typed into the panel is added to the request parameters.
      runRequest(MultifactorAction.VERIFY_SMS, result -> {
         // Listeners receive the token on the task's thread before close is queued on the UI
         // thread.
         notifyListeners(result.getAuthToken());
         SwtUtils.runOnUi(this::close, false);
      }, this::handleVerifyError, request -> request.addParams(code));
   }

   private void handleVerifyError(ServerError error)
   {
      // The server error code picks the branch: only the expired-code value leads to the resend
      // offer.
      LoginErrorCode loginCode = LoginErrorCode.fromCode(error.getCode());
      if (LoginErrorCode.ERR_EXPIRED_SMS_CODE.equals(loginCode))
         showExpiredCode(error);
      else
         showIncorrectCode(error);
   }

   private void showIncorrectCode(ServerError error)
   {
      LoginFailure failHandler = new LoginFailure(MessageKey.AUTHENTICATION_INCORRECT_VERIFICATION_CODE_TITLE, error);
      // Unless the account is now locked, the focus returns to the first code cell for another
      // attempt.
      if (!authenticate(failHandler))
         smsPanel.copyCode();
   }

   private void showExpiredCode(ServerError error)
   {
      List<DialogButton> buttons = new ArrayList<>();
      // Choosing to send a new code issues a fresh SEND_SMS through requestSmsResend.
      buttons.add(new DialogButton(this::requestSmsResend, UiText.BUTTON_SEND_NEW_CODE.getText(), true, true));
      buttons.add(DialogFactory.cancelButton(false, false));

      Runnable show = DialogFactory//
            .createBuilderDefault(SwtUtils.getMainShell(), buttons, //
                  MessageKey.AUTHENTICATION_EXPIRED_VERIFICATION_CODE, BareText.EMPTY)//
            .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))//
            ::show;
      // The prompt is built here but shown through SwtUtils.runOnUi, because this runs from the
      // task's error callback.
      SwtUtils.runOnUi(show, true);
   }

   private void requestSmsResend()
   {
      sendSmsRequest(MultifactorAction.SEND_SMS, result -> {
         Runnable callback = () -> {
            onSmsSent(result);
            // After the panel is reset with the new values, the countdown is started again.
            smsPanel.initCountdown();
         };
         SwtUtils.runOnUi(callback, false);
      });
   }

   private void sendSmsRequest(MultifactorAction action, Consumer<MultifactorResponse> handler)
   {
      // Send requests carry no extra parameters and report server errors through SignatureHelper.
      runRequest(action, handler, SignatureHelper::showAuthError, request -> {
      });
   }

   private void runRequest(MultifactorAction action, Consumer<MultifactorResponse> success, //
         Consumer<ServerError> failure, Consumer<MultifactorRequest> send)
   {
      AuthTask task = new AuthTask(action, session);
      task.addErrorListener(failure);
      // The finish listener fires only when no response was obtained, so it shows the offline
      // error.
      task.addFinishListener(SignatureHelper::showOfflineError);
      task.addResponseListener(success);
      task.addRequestListener(send);
      task.start();
   }

   @Override
   protected void buildBody(Composite area)
   {
      smsPanel.createControls(area);
   }

   @Override
   protected void buildControls()
   {
      createButtonBar();

      StyledButton sendButton = addLinkButton(MessageKey.SMS_2FA_RESEND_LINK);
      // Cancel is the primary button here, and the resend action is a link-styled button.
      StyledButton cancelButton = createPrimaryButton(UiText.BUTTON_CANCEL);

      sendButton.addClickListener(new ResendSmsListener(this));
      cancelButton.addClickListener(new CancelSmsListener(this));
   }

   private void onSmsSent(MultifactorResponse response)
   {
      smsPanel.reset(response.getSmsPhoneNo(), response.getSmsPrefix(), response.getRetryInterval());
      // Each new AuthTask is built from this session, which now holds the token from the latest
      // send.
      session.setAuthToken(response.getAuthToken());
   }

   @Override
   public void sendSmsOnOpen()
   {
      sendSmsRequest(MultifactorAction.SEND_SMS, result -> {
         Runnable callback = () -> {
            onSmsSent(result);
            // The dialog opens only after the code has been sent; on a server error or no answer
            // it stays closed.
            super.sendSmsOnOpen();
         };
         SwtUtils.runOnUi(callback, false);
      });
   }

   @Override
   protected void onDialogOpened()
   {
      super.onDialogOpened();
      smsPanel.copyCode();
   }

   @Override
   protected void configureShell(Shell shell)
   {
      super.configureShell(shell);
      // Disposing the shell also stops the countdown popup, which is parented to the main shell
      // rather than to this dialog.
      shell.addDisposeListener(event -> smsPanel.stopCountdown());
   }
}
