/*
 * Handles a selection in the assignee popup by closing the popup and then opening the full
 * assignee dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.ui.postit2.PostItListComposite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {

   final AssigneePopupShell owner;

   ActionSelectionListener(AssigneePopupShell assigneePopupShell) {
      this.owner = assigneePopupShell;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {

      // Post-it list owners get no action here unless multiple assignees are supported, so the
      // popup stays open.
      if (owner.owner instanceof PostItListComposite
            && !AssigneeService.isMultipleAssigneeSupported()) {
         return;
      }
      owner.notifyClosed();
      owner.openAssigneeDialog();
   }
}
