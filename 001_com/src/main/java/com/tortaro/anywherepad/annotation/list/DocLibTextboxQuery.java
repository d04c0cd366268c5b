package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.swt.graphics.Point;

/**
 * {@code DocLibTextboxQuery} is used to execute query for getting list of
 * textbox annotations in document mode
 * 
 * 
 */
class DocLibTextboxQuery extends AnnotationListQueryBase {
	/**
	 * Constructs {@code DocLibTextboxQuery} instance
	 * 
	 * @param documentId
	 *            A string value the represent document id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	DocLibTextboxQuery(final String documentId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("DOCUMENT_ID", documentId, Types.VARCHAR));
		// SERVER_ID and CREATE_BY come from the login user whatever the ownOnly flag is.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// AUTHOR_ID is a VARCHAR so it can carry either the login user's id or "%" for all
		// authors.
		addNamedParam(new NamedParam("AUTHOR_ID",
				ownOnly ? loginUser.getUserId() : "%", Types.VARCHAR));
	}

	/**
	 * Retrieves the name of the textbox query
	 * 
	 * @return an instance of {@link QueryName} representing the textbox query
	 */
	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_DOCLIB_TEXTBOXES_FOR_ANNOTATION_LIST;
	}

	/**
	 * Reads textbox annotations from JDBC {@link ResultSet}
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of textbox annotations
	 * @throws SQLException
	 *             sql exception.
	 */
	@SneakyThrows
	protected List<Annotation> readTextboxes(final ResultSet resultSet) {
		// @SneakyThrows lets SQLException from the result set propagate unchecked. That is why
		// neither this method nor mapResult declares it.
		final List<Annotation> textboxes = new ArrayList<>();
		while (resultSet.next()) {
			// Textboxes store their position directly, so POS_X and POS_Y become the reference
			// location without parsing. A SQL NULL reads as 0.
			final int x = resultSet.getInt("POS_X");
			final int y = resultSet.getInt("POS_Y");
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw, which aborts the whole read.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// Unlike highlights and freehands, textboxes carry ANNOTATION_ID and TEXT. Agenda and
			// file are -1 in document mode.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation textbox = Annotation.newBuilder()
					.setType(AnnotationType.TEXT_BOX_ANNOTATION)
					.setId(resultSet.getString("ANNOTATION_ID"))
					.setMessage(resultSet.getString("TEXT"))
					.setDoc(resultSet.getString("DOCUMENT_ID"))
					.setAgendaNo(-1)
					.setFileNo(-1)
					.setDocPageNo(resultSet.getInt("PAGE_NO"))
					.setAuthor(author)
					.setPrivate(resultSet.getBoolean("PRIVATE"))
					.setRefLoc(new Point(x, y)).build();
			textboxes.add(textbox);
		}
		return textboxes;
	}

	/**
	 * Converts result from JDBC {@link ResultSet} to list
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of textbox annotations
	 */
	@Override
	protected List<Annotation> mapResult(final ResultSet resultSet) {
		return readTextboxes(resultSet);
	}
}
