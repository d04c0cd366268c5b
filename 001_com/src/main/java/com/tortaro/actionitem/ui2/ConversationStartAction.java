package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;

/**
 * Closes the dialog first so onDialogClosing runs before the discussion opens.
 */
class ConversationStartAction extends TitledAction {

  final ActionItemAssigneeDialog owner;

  ConversationStartAction(ActionItemAssigneeDialog owner, UiText text) {
    super(text);
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.close();
    owner.item.getPostItHandler().openDiscussion();
  }
}
