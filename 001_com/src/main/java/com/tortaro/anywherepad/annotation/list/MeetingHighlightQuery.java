package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * {@code MeetingHighlightQuery} is used to execute query for getting list of
 * highlight annotations in meeting mode
 * 
 */
class MeetingHighlightQuery extends HighlightQueryBase {
	/**
	 * Constructs {@code MeetingHighlightQuery} instance.
	 * 
	 * @param meetingId
	 *            The meeting id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	MeetingHighlightQuery(final String meetingId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
		// SERVER_ID and CREATE_BY come from the login user whatever the ownOnly flag is.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// AUTHOR_ID is a VARCHAR so it can hold either the login user's id or "%" for all authors.
		addNamedParam(new NamedParam("AUTHOR_ID",
				ownOnly ? loginUser.getUserId() : "%", Types.VARCHAR));
	}

	/**
	 * Retrieves the name of the highlight query
	 * 
	 * @return an instance of {@link QueryName} representing the highlight query
	 */
	@Override
	protected QueryName queryName() {
		// Meeting-mode query. Document mode uses the DOCLIB variant with DOCUMENT_ID.
		return AnnotationQuery.RETRIEVE_HIGHLIGHTS_FOR_ANNOTATION_LIST;
	}

	/**
	 * Reads highlight annotations from JDBC {@link ResultSet}
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of highlight annotations
	 * @throws SQLException
	 *             sql exception.
	 */
	protected List<Annotation> readHighlights(final ResultSet resultSet)
			throws SQLException {
		final List<Annotation> highlights = new ArrayList<>();
		while (resultSet.next()) {
			// parse points string and converts to a point
			final String points = resultSet.getString("HIGHLIGHT_RECTS");
			// HIGHLIGHT_RECTS must be non-null with numeric x;y pairs, or parsePoint throws and
			// the whole list fails.
			final Point point = parsePoint(points);
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw, which aborts the whole read.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// Agenda and file come from the row, with 0 for SQL NULL. PRIVATE is true only when it
			// equals TableRecord.TRUE_VALUE.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation highlight = Annotation.newBuilder()
					.setType(toHighlightType(resultSet.getInt("COLOR")))
					.setDoc(resultSet.getString("DOCUMENT_ID"))
					.setAgendaNo(resultSet.getInt("AGENDA_NO"))
					.setFileNo(resultSet.getInt("FILE_NO"))
					.setDocPageNo(resultSet.getInt("PAGE_NO"))
					.setAuthor(author)
					.setPrivate(resultSet.getInt("PRIVATE") == TableRecord.TRUE_VALUE
							.intValue())
					.setRefLoc(point).build();
			highlights.add(highlight);
		}
		return highlights;
	}

	/**
	 * Converts result from JDBC {@link ResultSet} to list
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of highlight annotations
	 * @throws SQLException
	 *             sql exception.
	 */
	@Override
	protected List<Annotation> mapResult(final ResultSet resultSet) throws SQLException {
		return readHighlights(resultSet);
	}
}
