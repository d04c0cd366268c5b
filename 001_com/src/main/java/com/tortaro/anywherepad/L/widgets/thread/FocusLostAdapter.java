/*
 * A focus listener for the on-screen keyboard that ignores a focus loss when the panel's
 * hiddenInput now has focus. Both the check and the inherited OskFocusListener.focusLost run
 * inside SwtUtils.runOnUi; super there refers to this class's parent.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskFocusListener;

import org.eclipse.swt.events.FocusEvent;

class FocusLostAdapter extends OskFocusListener {

  final ConversationThreadPanel3 owner;

  FocusLostAdapter(final ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(final FocusEvent e) {
    // focus moving to the focus target does not count as lost
    SwtUtils.runOnUi((Runnable) () -> {
        if (owner.hiddenInput.isFocusControl()) {
            return;
        }
        super.focusLost(e);
    }, true);
  }
}
