/*
 * Pairs each connectivity state with the connected flag given to the session listener and the UI
 * event code raised on entering that state.
 */
package com.tortaro.anywherepad;

@SuppressWarnings("boxing")
enum ConnectivityState {
  ONLINE(true, AppEventCode.SWITCH_ONLINE),
  OFFLINE(false, AppEventCode.SWITCH_OFFLINE);

  final boolean connected;
  final AppEventCode event;

  private ConnectivityState(boolean connected, AppEventCode event) {
    this.connected = connected;
    this.event = event;
  }
}
