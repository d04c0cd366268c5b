package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The dialog closes only after the item saves successfully. A failed save leaves it
 * open.
 */
class ActionItemSelectListener extends SelectionAdapter {

  final ActionItemAssigneeDialog owner;

  ActionItemSelectListener(ActionItemAssigneeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (owner.save(owner.itemUi)) {
      owner.close();
    }
  }
}
