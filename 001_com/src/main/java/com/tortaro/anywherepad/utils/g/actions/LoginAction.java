/*
 * Logs in from a URL that carries a user name, a token and an access token, handing the work to
 * SwtUtils.runOnUi. performLogin builds session options from the token, passes a LoginTask to
 * SwtUtils.notifyMeetingEvent, and then branches on the resulting LoginStatus. Depending on the
 * status it completes the login, asks for an SMS code, or falls back to the login screen with an
 * error shown or logged. The fallback clears the login user and session key only when the login
 * screen is not already on the screen stack.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.login.LoginTask;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.ui.dialog.LoginScreen;
import com.tortaro.anywherepad.ui.dialog.OnBoardingAction;
import com.tortaro.anywherepad.ui.dialog.OnBoardingPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriAction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL action that logs in with the token given in the URL.
 */
public class LoginAction extends UriAction {
  private static final Logger logger = LoggerFactory.getLogger(LoginAction.class);

  @Override
  public void execute() {
    SwtUtils.runOnUi(this::performLogin, false);
  }

  void performLogin() {
    String username = getDetails().getUsername(); 
    String token = getDetails().getToken();
    String accessToken = getDetails().getAccessToken();

    // Without a token there is nothing to log in with, so the action ends quietly with no screen
    // change.
    if (StringUtils.isEmpty(token)) {
      return;
    }

    // The token from the URL is set as the session's server name, and LoginTask gets an empty
    // password.
    SessionOptions options = new SessionOptionsBuilder().setServerName(token).build();
    LoginManager loginManager = new LoginManager();
    LoginTask loginTask = new LoginTask(getDetails().getUsername(), "", options, loginManager, accessToken, null);

    SwtUtils.notifyMeetingEvent(loginTask);

    // This is read only after notifyMeetingEvent returns, so the branches below depend on that
    // call having run the task.
    LoginStatus status = loginTask.getLoginStatus();
    User user = AppContext.getLoginUser();

    // Success is acted on only when a login user exists and its activation flag is "Y". A
    // REMOTE_LOGIN_SUCCESS without both goes to the final branch.
    if (user != null && StringUtils.equals(user.getReqActivation(), "Y") && LoginStatus.REMOTE_LOGIN_SUCCESS.equals(status)) {
      LoginManager.onLoginSucceeded(status, username, AppContext.getCurrentSessionName(), "", loginTask.getLoginTime());
    } else if (LoginStatus.SMS_REQUIRED.equals(status)) {
      LoginManager.handleSmsRequired(username, "");
    } else if (LoginStatus.INVALID_LOGIN_TOKEN.equals(status)) {
      returnToLoginScreen();
      new OnBoardingPanel(OnBoardingAction.INVALID_LOGIN_TOKEN, loginTask.getAccessToken(), username, token);
    } else if (LoginStatus.UNKNOWN_STATUS.equals(status)) {
      returnToLoginScreen();
      LoginManager.handleLoginFailure(loginTask.getResult(), username, false);
    } else if (LoginStatus.INVALID_APP_VERSION.equals(status)) {
      returnToLoginScreen();
      LoginManager.showMinVersionError(loginTask.getResult());
    } else {
      returnToLoginScreen();
      logger.error("Unhandled status {}", status);
    }
  }

  @Override
  protected boolean canRun() {
    return true;
  }

  private void returnToLoginScreen() {
    if (!SwtUtils.getScreenStack().contains(LoginScreen.class)) {
      AppContext.setLoginUser((User)null);
      AppContext.setSessionKey(null);
      SwtUtils.openScreen(Screen.LOGIN_SCREEN);
    }
  }
}
