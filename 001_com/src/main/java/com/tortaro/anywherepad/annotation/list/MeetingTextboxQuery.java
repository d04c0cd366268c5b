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
 * {@code MeetingTextboxQuery} is used to execute query for getting list of
 * textbox annotations in meeting mode
 * 
 */
class MeetingTextboxQuery extends AnnotationListQueryBase {
	/**
	 * Constructs {@code MeetingTextboxQuery} instance.
	 * 
	 * @param meetingId
	 *            The meeting id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	MeetingTextboxQuery(final String meetingId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
		// SERVER_ID and CREATE_BY come from the login user for both the own and the all filter.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// AUTHOR_ID is a VARCHAR so it can hold either the login user's id or "%" for all authors.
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
		// Meeting-mode query. Document mode uses the DOCLIB variant with DOCUMENT_ID.
		return AnnotationQuery.RETRIEVE_TEXTBOXES_FOR_ANNOTATION_LIST;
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
		final List<Annotation> textboxes = new ArrayList<>();
		while (resultSet.next()) {
			// POS_X and POS_Y are used directly as the reference location. A SQL NULL reads as 0.
			final int x = resultSet.getInt("POS_X");
			final int y = resultSet.getInt("POS_Y");
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw. Because of @SneakyThrows, this and any
			// SQLException propagate undeclared.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// Textboxes carry ANNOTATION_ID and TEXT. Agenda and file come from the row, with 0
			// for SQL NULL.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation textbox = Annotation.newBuilder()
					.setType(AnnotationType.TEXT_BOX_ANNOTATION)
					.setId(resultSet.getString("ANNOTATION_ID"))
					.setMessage(resultSet.getString("TEXT"))
					.setDoc(resultSet.getString("DOCUMENT_ID"))
					.setAgendaNo(resultSet.getInt("AGENDA_NO"))
					.setFileNo(resultSet.getInt("FILE_NO"))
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
