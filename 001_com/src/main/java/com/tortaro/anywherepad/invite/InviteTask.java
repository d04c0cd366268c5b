/*
 * Handles Done by sending one add-attendee request carrying every selected email and reporting the
 * outcome in dialogs. The request's Future is stored in the shared InterruptibleTask holder while
 * a task from BuilderFactory awaits it, and is cleared again on every exit. Returns true only when
 * the response status is true; empty input, a false status, cancellation or any other exception
 * return false.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.ui.annotation.colorpicker.InterruptibleTask;
import com.tortaro.richtext.BareText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InviteTask implements InviteHandler {

	private static final RemoteMeetingTask SERVICE = new RemoteMeetingTask();
	private static final Logger LOG = LoggerFactory.getLogger(InviteTask.class);

	private final InterruptibleTask futureHolder;
	private final String sessionId;

	public InviteTask(String sessionId, InterruptibleTask futureHolder) {
		// A null session id fails here rather than later, when the request is built.
		this.sessionId = Objects.requireNonNull(sessionId);
		this.futureHolder = futureHolder;
	}

	@Override
	public boolean handleInvite(Collection<Attendee> attendees) {
		// Nothing is sent for an empty selection, and false keeps the dialog open.
		if (attendees.isEmpty()) {
			DialogFactory.showWarning(MessageKey.INVITE_PARTICIPANTS_NO_INPUT);
			return false;
		}

		// Retrieve email from items
		// Send request and await response
		MessageKey confirmMessage = null;
		String users = "";
		final List<String> emails = new ArrayList<>();
		for (Attendee a : attendees) {
			final String email = a.getEmail();
			emails.add(email);

			// Build the email list
			if (attendees.size() == 1) {
				// One attendee gives the bare address; several each get their own line, e.g. two
				// give "\n- A\n- B".
				users = email;
				confirmMessage = MessageKey.VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_SINGLE;
			} else {
				users += "\n- " + email;
				confirmMessage = MessageKey.VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_MULTIPLE;
			}
		}

		try {
			// Create the service task to retrieve the response
			final Future<ParamsResponse> xFuture = SERVICE
					.request(AddAttendeeRequest.create(this.sessionId, emails.toArray(new String[0])));
			futureHolder.setFuture(xFuture);
			final ParamsResponse response = BuilderFactory.newTaskBuilder(MessageKey.INVITE_PARTICIPANT.getText())
					.awaitResult(xFuture);
			if (response.getBooleanStatus()) {
				// Display success
				if (confirmMessage != null) {
					final DialogFactory factory = new DialogFactory();
					factory.showDialog(confirmMessage.bindLegacy(users));
				}
				return true;
			}

			// Handle error
			DialogFactory.showErrorDialog(MessageKey.UNABLE_TO_INVITE_PARTICIPANTS, new BareText(response.getMessage()));

		} catch (CancellationException err) {
			// Cancellation is only logged at info level, with no dialog, and ends in false.
			LOG.info("Future task cancelled.", err);
		} catch (Exception e) {
			LOG.error("Error while inviting participants.", e);
			DialogFactory.showPlainDialog(MessageKey.INVITE_PARTICIPANTS_ERROR,
					MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE_WITH_NETWORK_ISSUES);
		} finally {
			// The holder is cleared on every exit path, including errors and cancellation.
			futureHolder.setFuture(null);
		}
		return false;
	}

}
