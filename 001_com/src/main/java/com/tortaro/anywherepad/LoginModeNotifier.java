/*
 * Turns calls for the three login states into LoginStatus values and forwards each real change to
 * the shared SessionStateManager. The manager combines the status with connectivity to decide the
 * session state. Repeat calls with the current status stop here and are only logged at trace
 * level.
 */
package com.tortaro.anywherepad;

import com.tortaro.Strings;
import com.tortaro.a.auth.LoginStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginModeNotifier
{
  
  private static final Logger logger = LoggerFactory.getLogger(LoginModeNotifier.class);
  
  private final SessionStateManager sessionManager;
  /**
   * Last status forwarded; it is null until the first setter call, so that call always forwards.
   */
  private LoginStatus loginMode;

  LoginModeNotifier(SessionStateManager sessionManager)
  {
    this.sessionManager = sessionManager;
  }
  
  public void setOnline()
  {
    setLoginMode(LoginStatus.ONLINE);
  }
  
  public void setOffline()
  {
    setLoginMode(LoginStatus.OFFLINE);
  }

  public void setNotLoggedIn()
  {
    setLoginMode(LoginStatus.NOT_LOGGED_IN);
  }
  
  private void setLoginMode(LoginStatus loginMode)
  {
    if (this.loginMode != loginMode)
    {
      sessionManager.setLoginMode(loginMode);
      if (logger.isDebugEnabled())
      {
        logger.debug(Strings.concat("LoginMode ", String.valueOf(loginMode), " raised "));
      }
      // Recorded only after the manager call returns, so if that call throws, the next call with
      // the same status tries again.
      this.loginMode = loginMode;
    }
    else
    {
      if (logger.isTraceEnabled())
      {
        logger.trace(Strings.concat("Already ", String.valueOf(loginMode), ". Prevented the raising of LoginMode"));
      }
    }
  }

}
