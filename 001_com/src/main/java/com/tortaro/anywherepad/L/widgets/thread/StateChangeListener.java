/*
 * Lifecycle listener that reacts only to stop, all other callbacks being inherited no-ops. A stop
 * sets the owner's active state to false.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.viewer.lifecycle.NoOpLifecycleListener;
import com.tortaro.viewer.lifecycle.LifecycleEvent;

class StateChangeListener extends NoOpLifecycleListener {
  final ConversationThreadPanel3 owner;

  StateChangeListener(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void onStop(LifecycleEvent source) {
    owner.setActiveState(false);
  }
}
