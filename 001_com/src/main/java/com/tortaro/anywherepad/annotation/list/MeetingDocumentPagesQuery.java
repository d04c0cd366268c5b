package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.database.NamedParam;

import java.sql.Types;

/**
 * {@code MeetingDocumentPagesQuery} is used to execute query for retrieving
 * document pages in meeting mode
 * 
 * 
 */
class MeetingDocumentPagesQuery extends DocumentPagesWithPostItQuery {
	/**
	 * Constructs {@code MeetingDocumentPagesQuery} instance
	 * 
	 * @param meetingId
	 *            A string value the represent meeting id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	MeetingDocumentPagesQuery(final String meetingId, final User loginUser,
			final boolean ownOnly) {
		// Meeting mode filters by MEETING_ID instead of DOCUMENT_ID. The user and author
		// parameters come from the base constructor.
		super(loginUser, ownOnly);
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
	}

	/**
	 * Replaces the document-mode query name. Row reading stays in the base class.
	 */
	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_MEETING_DOCUMENTPAGES_WITH_POST_IT;
	}
}
