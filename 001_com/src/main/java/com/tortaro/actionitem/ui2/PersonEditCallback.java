/*
 * Callback for the external person dialog that PersonEditor opens. When a new person is accepted,
 * it stores that person as the editor's current person, has the owning dialog replace the original
 * assignee with it, and closes the dialog. Cancelling only closes the dialog.
 */
package com.tortaro.actionitem.ui2;

import java.util.List;

import com.tortaro.anywherepad.actionitem.Attendee;

class PersonEditCallback extends ExcludingNameAssigneeHandler {

    final PersonEditor editor;
    final Attendee person;
    final ExternalPersonDialog dialog;

    PersonEditCallback(PersonEditor editor, String conveneName, List existingPersons, String ignoredName,
            Attendee person, ExternalPersonDialog dialog) {
        super(conveneName, existingPersons, ignoredName);
        this.editor = editor;
        this.person = person;
        this.dialog = dialog;
    }

    @Override
    protected void addAssignee(Attendee newPerson) {
        editor.person = newPerson;
        editor.owner.replaceAssignee(person, editor.person);
        dialog.close();
    }

    @Override
    public void onCancel() {
        dialog.close();
    }
}
