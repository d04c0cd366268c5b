/*
 * Mouse-up handler behind a row's edit icon: opens an ExternalPersonDialog over the popup shell,
 * prefilled with this assignee's name and email, and wires an ExternalPersonSearchHandler as its
 * callback.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.actionitem.ui2.AssigneeRequest;
import com.tortaro.actionitem.ui2.ExternalPersonDialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class EditExternalPersonListener extends MouseAdapter {

    final Attendee assignee;
    final AssigneePopupShell parentDialog;

    EditExternalPersonListener(AssigneePopupShell dialog, Attendee assignee) {
        this.parentDialog = dialog;
        this.assignee = assignee;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        ExternalPersonDialog dialog = new ExternalPersonDialog(
                parentDialog.getPopupShell(),
                UiText.EDIT_EXTERNAL_PERSON_TITLE.getText());
        // The handler gets the popup title, the owner's current assignee list and this assignee's
        // name, which go to the ExcludingNameAssigneeHandler constructor; its addAssignee later
        // swaps this assignee for the result.
        dialog.setCallback(new ExternalPersonSearchHandler(this,
                parentDialog.title, parentDialog.owner.getAssignees(),
                assignee.getName(), dialog));
        dialog.setPerson(new AssigneeRequest(assignee.getName(), assignee
                .getEmail()));
        dialog.open();
    }
}
