/*
 * Enter or keypad Enter submits the memo input instead of inserting a line.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.mouse.ShortcutKeyListener;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyAdapter extends ShortcutKeyListener {
  final ConversationThreadPanel3 owner;

  SubmitKeyAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  protected void onKeyShortcut(KeyEvent e) {
    if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
      // The text is read before clearInput so the submitted value survives the clearing. Empty
      // input is not submitted.
      String value = owner.memoInput.getText();
      if (StringUtils.isNotEmpty(value)) {
        owner.clearInput();
        owner.submitMemo(value);
      }
      // Prevent the insertion of a new line feed.
      e.doit = false;
    }
  }
}
