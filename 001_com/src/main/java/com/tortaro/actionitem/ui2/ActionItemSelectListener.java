/*
 * Save button listener: runs the dialog's save on its itemUi and closes the dialog only when the
 * save succeeds, so a failed save keeps it open.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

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
