package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.database.NamedParam;

import java.sql.Types;

/**
 * {@code DocLibDocumentPagesQuery} is used to execute query for retrieving
 * document pages in document mode
 * 
 * 
 */
class DocLibDocumentPagesQuery extends DocumentPagesWithPostItQuery {
	/**
	 * Constructs {@code DocLibDocumentPagesQuery} instance.
	 * 
	 * @param documentId
	 *            A string value the represent document id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	DocLibDocumentPagesQuery(final String documentId, final User loginUser,
			final boolean ownOnly) {
		// The base constructor binds SERVER_ID, CREATE_BY and AUTHOR_ID. Only the document id is
		// added here, and the inherited query name is kept.
		super(loginUser, ownOnly);
		addNamedParam(new NamedParam("DOCUMENT_ID", documentId, Types.VARCHAR));
	}
}
