/*
 * Extends DocumentPagesWithPostItQuery, passing the user and own-only flag up and binding the
 * meeting ID as the VARCHAR parameter MEETING_ID.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.database.NamedParam;

import java.sql.Types;

class MeetingHighlightsQuery extends DocumentPagesWithPostItQuery {

	MeetingHighlightsQuery(String meetingId, User user, boolean ownOnly) {
		super(user, ownOnly);

		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
	}

}
