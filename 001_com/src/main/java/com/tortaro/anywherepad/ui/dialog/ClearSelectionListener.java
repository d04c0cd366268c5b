/*
 * When selected, clears every assignee of the popup's owner component, then notifies the popup
 * that it has closed.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener extends SelectionAdapter {

   final AssigneePopupShell owner;

   ClearSelectionListener(AssigneePopupShell assigneePopupShell) {
      owner = assigneePopupShell;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      owner.owner.clearAssignees();
      owner.notifyClosed();
   }
}
