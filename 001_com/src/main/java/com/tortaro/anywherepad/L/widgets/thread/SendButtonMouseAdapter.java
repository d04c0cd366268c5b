/*
 * Mouse handling for the send button. On press it moves focus to the hidden input when sending is
 * enabled; on release it submits the input text if it is not empty.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SendButtonMouseAdapter extends MouseAdapter {

  final ConversationThreadPanel3 owner;

  SendButtonMouseAdapter(final ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseUp(final MouseEvent e) {
    if (!owner.sendButton.isEnabled()) {
      return;
    }

    final String memo = owner.memoInput.getText();

    if (StringUtils.isNotEmpty(memo)) {
      // The text is already stored in memo, so the input can be cleared before it is submitted.
      owner.clearInput();
      owner.submitMemo(memo);
    }
  }

  @Override
  public void mouseDown(final MouseEvent e) {
    if (owner.sendButton.isEnabled()) {
      owner.hiddenInput.setFocus();
    }
  }
}
