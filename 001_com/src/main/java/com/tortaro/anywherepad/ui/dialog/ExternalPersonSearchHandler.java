/*
 * Callback for the external-person editor. onCancel only closes the editor. addAssignee replaces
 * the edited assignee in the owner field through replaceAssignee, closes the editor and rebuilds
 * the popup rows. The replacement is not recorded in the pending lists, so undoPending does not
 * revert it.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.actionitem.ui2.ExcludingNameAssigneeHandler;
import com.tortaro.actionitem.ui2.ExternalPersonDialog;

import java.util.List;

class ExternalPersonSearchHandler extends ExcludingNameAssigneeHandler {
    final EditExternalPersonListener parent;
    final ExternalPersonDialog editorDialog;

    ExternalPersonSearchHandler(EditExternalPersonListener parent, String id,
            List assignees, String currentAssignee,
            ExternalPersonDialog editorDialog) {
        super(id, assignees, currentAssignee);
        this.parent = parent;
        this.editorDialog = editorDialog;
    }

    @Override
    public void onCancel() {
        editorDialog.close();
    }

    @Override
    protected void addAssignee(
            Attendee attendee) {
        parent.parentDialog.owner.replaceAssignee(
                parent.assignee, attendee);
        editorDialog.close();
        parent.parentDialog.rebuildRows();
    }
}
