package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.database.NamedParam;
import com.tortaro.pad.page.index.DocumentPage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code DocumentPagesWithPostItQuery} is used to execute query for retrieving
 * document pages which have post-it notes
 * 
 * 
 */
abstract class DocumentPagesWithPostItQuery extends ReadQuery {
	/**
	 * Constructs {@code DocumentPagesWithPostItQuery} instance
	 * 
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	DocumentPagesWithPostItQuery(final User loginUser, final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		// The same login user id is bound as an INTEGER for CREATE_BY and, for own-only, as a
		// VARCHAR for AUTHOR_ID. "%" stands in for all authors.
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		addNamedParam(new NamedParam("AUTHOR_ID",
				ownOnly ? loginUser.getUserId() : "%", Types.VARCHAR));
		// Runs before any subclass constructor body. The DOCUMENT_ID or MEETING_ID a subclass adds
		// therefore comes after this call.
		registerDefaults();
	}

	/**
	 * Reads document pages from {@link ResultSet}
	 * 
	 * @param resultSet
	 *            database result set
	 * @return list of document pages
	 * @throws SQLException
	 *             sql exception.
	 */
	protected List<DocumentPage> readDocumentPages(final ResultSet resultSet)
			throws SQLException {
		final List<DocumentPage> documentPages = new ArrayList<>();
		while (resultSet.next()) {
			// One DocumentPage per row. Rows that repeat a document and page are kept, not merged.
			final String documentId = resultSet.getString("DOCUMENT_ID");
			final int pageNo = resultSet.getInt("PAGE_NO");
			documentPages.add(new DocumentPage(documentId, pageNo));
		}
		return documentPages;
	}

	/**
	 * Retrieves the name of document pages query
	 * 
	 * @return an instance of {@link QueryName} representing the document pages
	 *         query
	 */
	@Override
	protected QueryName queryName() {
		// Default used by document mode. MeetingDocumentPagesQuery overrides it.
		return AnnotationQuery.RETRIEVE_DOCUMENTPAGES_WITH_POST_IT;
	}

	/**
	 * Converts result from {@link ResultSet} to a list
	 * 
	 * @param resultSet
	 *            database result set
	 * @return list of document pages
	 * @throws SQLException
	 *             sql exception.
	 */
	@Override
	protected Object mapResult(final ResultSet resultSet) throws SQLException {
		return readDocumentPages(resultSet);
	}
}
