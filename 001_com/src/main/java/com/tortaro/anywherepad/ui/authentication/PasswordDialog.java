/*
 * Password re-entry dialog that checks the password with the server and falls back to a local
 * check when no server answer arrives. A password submitted from PasswordPanel goes into an
 * AuthTask for VALIDATE_PASSWORD. A response closes the dialog, clears the session's fail count
 * and passes the auth token to listeners. An error shows the login message and, unless the account
 * is locked, clears the field for another try. Calling setSkipServerCheck(true) before submitting
 * makes every submission use the local check only.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.auth.multifactor.AuthContext;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.widgets.Composite;

public class PasswordDialog extends AuthDialog
{
   private final AuthContext session;
   /**
    * Package-private so PasswordOkListener can call submit on it.
    */
   PasswordPanel passwordPanel;
   private boolean skipServerCheck = false;

   private LoginManager passwordChecker = new LoginManager();

   public PasswordDialog(AuthContext session)
   {
      this.session = session;
   }

   @Override
   protected void buildBody(Composite panel)
   {
      passwordPanel = new PasswordPanel(panel);
      passwordPanel.addSubmitListener(this::onPasswordSubmitted);
   }

   private void onPasswordSubmitted(String password)
   {
      if (skipServerCheck)
      {
         verifyPassword(password);
         return;
      }

      AuthTask task = new AuthTask(MultifactorAction.VALIDATE_PASSWORD, session);
      task.addRequestListener(request -> request.addParams(password));
      // no server result: fall back to the local password check
      task.addFinishListener(() -> verifyPassword(password));
      // The error and response callbacks run on the task's thread, which is why handleAuthError
      // and onAuthSuccess queue their widget work on the UI thread.
      task.addErrorListener(this::handleAuthError);
      task.addResponseListener(this::onAuthSuccess);
      task.start();
   }

   private void handleAuthError(ServerError error)
   {
      SwtUtils.runOnUi(() -> showPasswordError(error), false);
   }

   private void showPasswordError(ServerError error)
   {
      LoginFailure failHandler = new LoginFailure(MessageKey.AUTHENTICATION_INCORRECT_PASSWORD_TITLE, error);
      if (!authenticate(failHandler))
      {
         passwordPanel.clearPassword();
         passwordPanel.focusPassword();
      }
   }

   private void verifyPassword(String password)
   {
      // A local match is reported as an empty server response and a mismatch as an empty server
      // error, so both checks share the same outcome handling.
      if (passwordChecker.verifyLocalPassword(AppContext.getLoginUser(), password))
         onAuthSuccess(new MultifactorResponse());
      else
         handleAuthError(new ServerError());
   }

   @Override
   protected void buildControls()
   {
      createButtonBar();

      StyledButton loginButton = createPrimaryButton(UiText.BUTTON_OK);
      StyledButton cancelButton = createButton(UiText.BUTTON_CANCEL);

      loginButton.addClickListener(new PasswordOkListener(this));
      cancelButton.addClickListener(new PasswordCancelListener(this));
   }

   private void onAuthSuccess(MultifactorResponse result)
   {
      SwtUtils.runOnUi(this::close, false);
      // A successful check clears the session's failure count before the listeners receive the
      // token.
      LoginManager.resetFailCount(AppContext.getSessionKey(), AppContext.getCurrentSessionName());
      notifyListeners(result.getAuthToken());
   }

   @Override
   protected void onDialogOpened()
   {
      super.onDialogOpened();
      passwordPanel.focusPassword();
   }

   public void setSkipServerCheck(boolean skipServerCheck)
   {
      this.skipServerCheck = skipServerCheck;
   }
}
