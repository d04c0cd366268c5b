/*
 * Backs a NotifyAssigneesDialog. It supplies copies of the assignee list and tracks which
 * assignees the user ticks. On send it uploads and notifies the ticked ones for the session's
 * meeting, closes the dialog and runs the completion callback. Sending with nothing ticked shows a
 * warning and keeps the dialog open; cancel closes it without running the callback.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitems.refresh.AssigneeNotificationData;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.actionitem.ui2.AssigneeListCallback;
import com.tortaro.actionitem.ui2.NotifyAssigneesDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifyAssigneeHandler implements AssigneeListCallback {

	private final List<Assignee> assignees;
	private final NotifyAssigneesDialog viewHost;
	private final Runnable onDone;
	private final DocumentViewerData meetingSession;
	private final Set<Assignee> selected;

	public NotifyAssigneeHandler(NotifyAssigneesDialog viewHost, List<Assignee> assignees, Runnable onDone,
			DocumentViewerData meetingSession) {
		// Copied, so later changes to the caller's list do not reach the dialog; getAssignees also
		// hands out copies.
		this.assignees = new ArrayList<>(assignees);
		this.viewHost = viewHost;
		this.selected = new HashSet<>();
		this.onDone = onDone;
		this.meetingSession = meetingSession;
	}

	@Override
	public List<Assignee> getAssignees() {
		return new ArrayList<>(this.assignees);
	}

	@Override
	public boolean isSelected(Assignee a) {
		return a.hasPhone();
	}

	@Override
	public void setSelected(Assignee a, boolean selected) {
		if (selected) {
			this.selected.add(a);
		} else {
			this.selected.remove(a);
		}
	}

	@Override
	public void onSend() {
		// The selected set starts empty and fills only through setSelected, so the dialog has to
		// report ticks through it before send.
		if (this.selected.isEmpty()) {
			DialogFactory.showWarning(MessageKey.NOTIFY_ASSIGNEE_NO_ASSIGNEE_ERROR);
			return;
		}
		AssigneeNotificationData r = new AssigneeNotificationData();
		this.selected.stream().forEach(assignee -> r.putAssigneesFrom(assignee));
		String meetingId = this.meetingSession.getMeetingId();
		AssigneeService.uploadAndNotifyAssignees(this.selected, meetingId);
		this.viewHost.close();
		this.onDone.run();
	}

	@Override
	public void onCancel() {
		this.viewHost.close();
	}

}
