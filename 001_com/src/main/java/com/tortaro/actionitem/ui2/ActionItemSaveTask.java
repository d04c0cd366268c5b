/*
 * Assignee handler for the external person flow. Adding an attendee puts it on the action item
 * form, clears the autocomplete field and closes the external person dialog. Cancelling only
 * closes the dialog.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.autocomplete.AutoCompleteField;

import java.util.Objects;

public class ActionItemSaveTask extends ExternalAssigneeHandler {

	private final ExternalPersonDialog dialog;
	private final AutoCompleteField<?> completion;
	private final ActionItemDialog<?> form;

	/**
	 * Constructs a new instance.
	 *
	 * @param completion non null
	 * @param source non null
	 */
	ActionItemSaveTask(
			ExternalPersonDialog dialog,
			AutoCompleteField<?> completion, ActionItemDialog<?> source) {
		
		// The meeting id and the current assignee list come from the form.
		super(source.getMeetingId(), source.getAssignees());

		this.dialog = dialog;
		this.completion = Objects.requireNonNull(completion);
		form = Objects.requireNonNull(source);
	}

	@Override
	protected void addAssignee(Attendee currentAttendee) {
		form.addAssignee(currentAttendee);
		completion.clearText();
		dialog.close();
	}
	
	@Override
	public void onCancel() {
		dialog.close();
	}
}
