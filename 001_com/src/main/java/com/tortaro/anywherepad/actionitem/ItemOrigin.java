package com.tortaro.anywherepad.actionitem;

/**
 * Where an action item was raised, read from its attach type (AgendaItem.getOrigin): a note (a plain
 * post-it action item), an agenda section, or a journal (carried forward from an earlier meeting).
 */
public enum ItemOrigin {

	NOTE,

	AGENDA,

	JOURNAL;

	/** A blank or unknown code is a note, as AgendaType.fromValue reads it. */
	public static ItemOrigin fromCode(String code) {
		AgendaType type = AgendaType.fromValue(code);
		return type.isCarryForward() ? JOURNAL : type.isAgendaItem() ? AGENDA : NOTE;
	}

	public boolean isNote() {
		return this == NOTE;
	}

	public boolean isJournal() {
		return this == JOURNAL;
	}
}
