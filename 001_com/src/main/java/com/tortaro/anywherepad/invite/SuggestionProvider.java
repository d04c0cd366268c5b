/*
 * Feeds the invite dialog's autocomplete field and acts on its picks. findMatches asks
 * AssigneeService for attendees matching the typed text, together with the ids of meeting
 * participants and selected attendees, and keeps the last list for when the query fails. select
 * adds a suggested attendee; commit turns typed text into an attendee after checks for the limit,
 * blank input, duplicates and email format.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlFunction;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.autocomplete.AutoCompleteProvider;
import com.tortaro.autocomplete.ContactItem;
import com.tortaro.richtext.BareText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

class SuggestionProvider implements AutoCompleteProvider<Attendee> {

	private final DocumentViewerData session;
	/**
	 * Starts empty and is replaced only by a successful query, so a failed lookup shows the
	 * previous suggestions.
	 */
	private List<Attendee> lastSuggestions;
	final InviteDialog owner;

	SuggestionProvider(InviteDialog owner, DocumentViewerData session) {
		this.owner = owner;
		this.session = session;
		this.lastSuggestions = Collections.emptyList();
	}

	/**
	 * Used by select and commit when the dialog already holds ten attendees; the selection is left
	 * unchanged.
	 */
	private void showTooManyError() {
		owner.suggestionBox.hidePopup();
		DialogFactory.showInfoModal(MessageKey.INVITE_PARTICIPANTS_TOO_MANY_PARTICIPANTS_ERROR, BareText.EMPTY);
		SwtUtils.focusWidget(owner.suggestionBox);
	}

	@Override
	public void select(Attendee item) {
		if (!owner.canAddMore()) {
			showTooManyError();
			return;
		}
		owner.addParticipant(item);
		owner.suggestionBox.clearText();
		owner.suggestionBox.hidePopup();
	}

	@Override
	public Composite createView(Attendee item, Composite parent) {
		return new ContactItem(parent, item);
	}

	@Override
	public List<Attendee> findMatches(String text) {
		// Candidate ids are rebuilt on every query, so each call reloads known users and may read
		// the database for missing emails.
		final List<String> ids = getCandidates().stream().map(Attendee::getId).collect(Collectors.toList());
		try {
			// Once processed, return the list of attendees
			lastSuggestions = AssigneeService.getAssigneesForAction(session.getMeetingId(), text, ids, true);
		} catch (SQLException e) {
			InviteDialog.LOG.error("Failed to retrieve suggestions for inviting participants. Returning previous suggestions.", e);
		}
		return lastSuggestions;
	}

	@Override
	public void commit(String emailOfUser) {
		// The limit is checked before the text is looked at, so even blank input gets the too-many
		// message at ten.
		if (!owner.canAddMore()) {
			showTooManyError();
			return;
		}

		final boolean validEmailFormat = SwtUiUtils.isValidEmail(emailOfUser);
		if (StringUtils.isBlank(emailOfUser)) {
			DialogFactory.showModalDiagnose(MessageKey.INVITE_PARTICIPANTS_NO_INPUT);
			owner.suggestionBox.clearText();
			owner.suggestionBox.hidePopup();
			SwtUtils.focusWidget(owner.suggestionBox);
			return;
		}
		// Check the user is not already among the candidates
		if (getCandidates().stream()
				.filter(u -> validEmailFormat ? StringUtils.equalsIgnoreCase(emailOfUser, u.getEmail())
						: StringUtils.equalsIgnoreCase(emailOfUser, u.getName()))
				.findFirst().isPresent()) {
			// A valid email is matched case-insensitively on email. Other text is matched
			// case-insensitively on name, e.g. "Ann" equals "ann".
			DialogFactory.showModalDiagnose(MessageKey.VIEWER_TOOLBAR_MENU_INVITE_DUPLICATE_EMAIL
					.bindLegacy("\n" + emailOfUser, emailOfUser));
			owner.suggestionBox.clearText();
			owner.suggestionBox.hidePopup();
			SwtUtils.focusWidget(owner.suggestionBox);
			return;
		}

		// When this returns false the text stays in the field for correction.
		if (!SwtUiUtils.isValidEmailOrNotify(emailOfUser)) {
			SwtUtils.focusWidget(owner.suggestionBox);
			return;
		}

		// Typed addresses become attendees with the address as id, name and email, so the chip and
		// later duplicate checks show and use the address.
		final Attendee attendee = new Attendee();
		attendee.setEmail(emailOfUser);
		attendee.setId(emailOfUser);
		attendee.setName(emailOfUser);

		// Add to list
		owner.addParticipant(attendee);
		owner.suggestionBox.clearText();
		owner.suggestionBox.hidePopup();
	}

	public List<Attendee> loadKnownUsers() {
		// Builds a fresh Attendee for each session participant on every call.
		return session.getParticipants().values().stream().map(u -> {
			final Attendee attendee = new Attendee();
			attendee.setName(u.getName());
			attendee.setEmail(u.getEmail());
			attendee.setId(u.getUserId());

			// Need to load email if necessary
			if (StringUtils.isEmpty(attendee.getEmail())) {
				// The email is read from the user account table by user id; on SQL failure it is
				// logged and the attendee keeps no email.
				try {
					final ServerUserAccntTable userInfo = new ServerUserAccntTable(AppContext.getCurrentSessionName(),
							AppContext.getLoginUser().getUserId(), u.getUserId());
					userInfo.setRetrieveFields("EMAIL");
					Database.execute((SqlFunction<Boolean>) userInfo::retrieveIfExists);
					attendee.setEmail(userInfo.getStringValue("EMAIL"));
				} catch (SQLException e) {
					InviteDialog.LOG.error("Failed to retrieve email of user from DB.", e);
				}
			}
			return attendee;
		}).collect(Collectors.toList());
	}

	public List<Attendee> getCandidates() {
		final List<Attendee> users = new ArrayList<>();
		users.addAll(loadKnownUsers());
		// Selected attendees follow the known users, so a participant already chosen appears
		// twice; the duplicate check only needs one match.
		users.addAll(owner.selected.keySet());
		return users;
	}
}
