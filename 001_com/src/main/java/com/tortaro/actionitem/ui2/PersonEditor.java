/*
 * Person editing for an action item dialog. editPerson opens an external person dialog prefilled
 * with the person's name and email, and its callback may replace the editor's current person.
 * Afterwards, the first entry in the owner's people list equal to the original is swapped for the
 * result, and the people display is refreshed. Removal is passed straight to the owner.
 */
package com.tortaro.actionitem.ui2;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Shell;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;

public class PersonEditor implements PersonAssignmentActions {

    private final Shell shell;
    Attendee person;
    final ActionItemDialog<?> owner;

    PersonEditor(Shell shell, ActionItemDialog<?> owner) {
        this.shell = Objects.requireNonNull(shell);
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public Attendee editPerson(Attendee person) {
        // preserve old person in case changes are cancelled
        this.person = new Attendee(person);
        final ExternalPersonDialog d = new ExternalPersonDialog(shell, UiText.EDIT_EXTERNAL_PERSON_TITLE.getText());
        d.setPerson(new AssigneeRequest(person.getName(), person.getEmail()));
        d.setCallback(
                new PersonEditCallback(this, owner.getMeetingId(), owner.getPeople(), person.getName(), person, d));
        // Unless the callback accepts a new person, this.person is still the copy made above, and
        // that copy is what goes into the list and is returned.
        d.open();

        List<Attendee> people = owner.getPeople();
        for (int i = 0; i < people.size(); i++) {
            // Matches by Attendee.equals and replaces only the first matching entry; if none
            // matches, the list is unchanged but the result is still returned.
            if (people.get(i).equals(person)) {
                people.set(i, this.person);
                owner.refreshPeople();
                break;
            }
        }
        return this.person;
    }

    @Override
    public void removePerson(Attendee attendee) {
        owner.removePerson(attendee);
    }
}
