/*
 * Menu action that deletes the dialog's post-it. It does nothing unless the dialog reports the
 * item deletable, and it closes the dialog before asking the handler to delete.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;

class ActionItemDeleteAction extends TitledAction {

  final ActionItemAssigneeDialog owner;

  ActionItemDeleteAction(ActionItemAssigneeDialog owner, UiText text) {
    super(text);
    this.owner = owner;
  }

  @Override
  public void run() {
    if (!owner.isDeletable()) {
      return;
    }
    owner.close();
    owner.item.getPostItHandler().deletePostIt();
  }
}
