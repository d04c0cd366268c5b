/*
 * Pairs each note with a limit, 128 for every ANY_ value and 1024 for SELECTED_MEMBER_ONLY.
 * MemberRole holds one ANY_ value per role, and the note text is read from UiText on each call.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.config.UiText;

public enum NoteRestriction {

    ANY_PARTICIPANT(UiText.CONVERSATION_NOTE_ANY_PARTICIPANT, 128),
    ANY_REVIEWER(UiText.CONVERSATION_NOTE_ANY_REVIEWER, 128),
    ANY_APPROVER(UiText.CONVERSATION_NOTE_ANY_APPROVER, 128),
    ANY_VOTER(UiText.CONVERSATION_NOTE_ANY_VOTER, 128),
    ANY_SIGNER(UiText.CONVERSATION_NOTE_ANY_SIGNER, 128),
    SELECTED_MEMBER_ONLY(UiText.CONVERSATION_NOTE_SELECTED_MEMBER_ONLY, 1024);

    private UiText note;
    private int limit;

    private NoteRestriction(UiText note, int limit) {
        this.note = note;
        this.limit = limit;
    }

    public String getNoteText() {
        return note.getText();
    }

    public int getLimit() {
        return limit;
    }

}
