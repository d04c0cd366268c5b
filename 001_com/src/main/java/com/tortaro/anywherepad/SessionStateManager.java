/*
 * Combines connectivity and login status into an online or offline session state and raises the
 * matching UI event only when that state changes. Both inputs start null, and no event is raised
 * until each has been set once. The session is online only for login ONLINE with connected true;
 * any other pair, such as ONLINE while disconnected or OFFLINE while connected, gives
 * SESSION_OFFLINE. Setters ignore unchanged values and raiseSessionState skips repeats, so input
 * changes that keep the state raise nothing.
 */
package com.tortaro.anywherepad;

import com.tortaro.Strings;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.a.auth.LoginStatus;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionStateManager
{
  
  private static final Logger logger = LoggerFactory.getLogger(SessionStateManager.class);
  
  /**
   * Boxed so that null can mean unknown until the first setConnected call.
   */
  private Boolean connected;
  private LoginStatus loginMode;
  private SessionState sessionState;

  void setConnected(boolean connected)
  {
    Boolean newValue = Boolean.valueOf(connected);
    if (!ObjectUtils.equals(this.connected, newValue))
    {
      this.connected = newValue;
      updateSessionState();
    }
  }
  
  void setLoginMode(LoginStatus loginMode)
  {
    if (this.loginMode != loginMode)
    {
      this.loginMode = loginMode;
      updateSessionState();
    }
  }
  
  private void updateSessionState()
  {
    if (loginMode == null || connected == null)
    {
      logger.debug("Raise prevented due to missing information.");
      return;
    }

    if (LoginStatus.ONLINE == loginMode && BooleanUtils.isTrue(connected))
    {
      raiseSessionState(SessionState.SESSION_ONLINE);
    }
    else
    {
      raiseSessionState(SessionState.SESSION_OFFLINE);
    }
  }

  private void raiseSessionState(SessionState state)
  {
    if (this.sessionState != state)
    {
      AppEventCode uiEvent = state.uiEvent;
      Application.raiseEvent(Events.newUIEvent(uiEvent, IModel.class).build());
      if (logger.isDebugEnabled())
      {
        logger.debug(Strings.concat(String.valueOf(uiEvent), " raised "));
      }
      // Stored after raising, so if raiseEvent throws, the state stays as it was and the next
      // update tries again.
      this.sessionState = state;
    }
    else
    {
      if (logger.isTraceEnabled())
      {
        AppEventCode uiEvent = state.uiEvent;
        logger.trace(Strings.concat("Already ", String.valueOf(state), ". Prevented the raising of ", String.valueOf(uiEvent)));
      }
    }
  }

}
