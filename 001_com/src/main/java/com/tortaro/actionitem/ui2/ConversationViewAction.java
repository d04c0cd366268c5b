/*
 * Menu action that closes the owning dialog and then sets the post-it handler's title to the
 * item's reminder text.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;

class ConversationViewAction extends TitledAction {

  final ActionItemAssigneeDialog owner;

  ConversationViewAction(ActionItemAssigneeDialog owner, UiText text) {
    super(text);
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.close();
    owner.item.getPostItHandler().setTitle(owner.itemUi.getReminderText());
  }
}
