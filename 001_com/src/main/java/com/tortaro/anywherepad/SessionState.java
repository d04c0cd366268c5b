/*
 * Pairs each session state with the UI event code raised when the session enters it.
 */
package com.tortaro.anywherepad;

enum SessionState
{
  SESSION_ONLINE(AppEventCode.SWITCH_SESSION_ONLINE),
  SESSION_OFFLINE(AppEventCode.SWITCH_SESSION_OFFLINE);

  AppEventCode uiEvent;

  private SessionState(AppEventCode uiEvent)
  {
    this.uiEvent = uiEvent;
  }

}
