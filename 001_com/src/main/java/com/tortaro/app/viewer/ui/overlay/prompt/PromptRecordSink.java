package com.tortaro.app.viewer.ui.overlay.prompt;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.util.Collections;
import java.util.List;

public interface PromptRecordSink {

	void setVisibility(String status);

	void setTitle(String title);

	void setDepartment(String dueDate);

	void setRole(String completeDate);

	void setNote(String progressNotes);

	void setAddress(String agendaId);

	void setDescription(String agendaTitle);

	@Deprecated
	void setLegacyFlag(boolean privateFlag);

	void setId(String id);

	void setName(String name);

	void setAttendees(List<Attendee> attendees);

	void setPhone(String modifiedBy);

	void setEmail(String email);

	void setPrompted(String prompted);

	void setNotifyTriggered(boolean notifyTriggered);

	void setNotifyDate(String notifDt);

	void setCount(Integer attendeeCount);

	public void setVisibilityState(AnnotationVisibility visibilityState);

	/** The title of the agenda item chosen in the action-item dialog (ActionItemDialog.save). */
	default void setAgendaTitle(String agendaTitle) {
		setDescription(agendaTitle);
	}

	/** The id of the agenda item chosen in the action-item dialog. */
	default void setAgendaId(String agendaId) {
		setAddress(agendaId);
	}

	/** The completion date, epoch milliseconds as text. */
	default void setCompleteDate(String completeDate) {
		setRole(completeDate);
	}

	/** The due date, epoch milliseconds as text ("" for none). */
	default void setDueDate(String dueDate) {
		setDepartment(dueDate);
	}

	default void setProgressNotes(String progressNotes) {
		setNote(progressNotes);
	}

	default void setVisibility(AnnotationVisibility visibility) {
		setVisibilityState(visibility);
	}

	/** The dialog's whole assignee list. */
	default void setAssignees(List<Attendee> assignees) {
		bindAttendees(assignees);
	}

	/** The user id of the last one who changed the item. */
	default void setModifiedBy(String modifiedBy) {
		setPhone(modifiedBy);
	}

	/**
	 * The first attendee fills the single-value fields and the rest go to setAttendees. A null or
	 * empty list resets every field to an empty string or false.
	 */
	default void bindAttendees(List<Attendee> attendee) {
		if (attendee == null || attendee.isEmpty()) {
			setName("");
			setId("");
			setEmail("");
			setPrompted("");
			setNotifyDate("");
			setNotifyTriggered(false);
			setAttendees(Collections.emptyList());
		} else {
			setId(attendee.get(0).getId());
			setName(attendee.get(0).getName());
			setEmail(attendee.get(0).getEmail());
			setPrompted(attendee.get(0).getPrompted());
			setNotifyDate(attendee.get(0).getNotifDt());
			setNotifyTriggered(attendee.get(0).isNotifyTriggered());
			if (attendee.size() > 1) {
				// subList is a view backed by the caller's list, not a copy.
				setAttendees(attendee.subList(1, attendee.size()));
			} else {
				setAttendees(Collections.emptyList());
			}
		}
	}

}
