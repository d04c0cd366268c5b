/*
 * Callbacks for an assignee menu: editPerson returns the attendee to show instead; removePerson
 * drops one.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.Attendee;

public interface PersonAssignmentActions {

    Attendee editPerson(Attendee person);

    void removePerson(Attendee person);
}
