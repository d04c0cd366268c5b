/*
 * Tracks whether the app is connected and reports each change once. Callers report outcomes
 * through recordFailure, setOffline and setOnline, and all three lead into applyState. applyState
 * tells the SessionStateManager and raises a UI event only when the new state differs from the
 * last one applied. An optional threshold lets recordFailure tolerate a run of failures before
 * going offline, and every call to setOffline or setOnline resets the failure count.
 */
package com.tortaro.anywherepad;

import com.tortaro.StackTraces;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("boxing")
class ConnectivityNotifier {

  private static final Logger log = LoggerFactory.getLogger(ConnectivityNotifier.class);

  private final SessionStateManager listener;

  private Integer attemptThreshold;

  private int failedAttempts;
  private ConnectivityState state;

  ConnectivityNotifier(SessionStateManager listener) {
    this(null, listener);
  }

  ConnectivityNotifier(Integer attemptThreshold, SessionStateManager listener) {
    this.attemptThreshold = attemptThreshold;
    this.listener = listener;
  }

  void recordFailure() {
    failedAttempts++;
    // With a threshold of 2, the first and second consecutive failures only log and the third
    // reaches setOffline; with a null threshold every failure goes straight offline.
    if ((attemptThreshold != null) && (attemptThreshold >= failedAttempts)) {
      log.trace(
          "Not actually raising switch-offline because this is only attempt no. {} and we need at least {} previous attempts.",
          failedAttempts,
          attemptThreshold);
    } else {
      setOffline();
    }
  }
  
  void setOffline() {
    applyState(ConnectivityState.OFFLINE);
    failedAttempts = 0;
  }

  void setOnline() {
    applyState(ConnectivityState.ONLINE);
    failedAttempts = 0;
  }

  private void applyState(ConnectivityState newState) {
    // state starts null, so the first call always applies, whichever state it passes.
    if (state != newState) {
      boolean connected = newState.connected;
      listener.setConnected(connected);
      Application.raiseEvent(Events.newUIEvent(newState.event, IModel.class).build());

      if (log.isDebugEnabled()) {
        log.debug(StackTraces.captureStack("Connectivity raised to ", String.valueOf(newState)));
      }
      // state is stored only after the listener and event have run, so an exception from either
      // keeps the old state and a later call repeats the notification.
      state = newState;
    } else if (log.isTraceEnabled()) {
      boolean connected = newState.connected;
      log.trace(
          StackTraces.captureStack(
              "Already ",
              String.valueOf(newState),
              ". Prevented raising of connectivity to ",
              String.valueOf(connected)));
    }
  }

  void setThreshold(Integer cycleLevel) {
    this.attemptThreshold = cycleLevel;
  }
}
