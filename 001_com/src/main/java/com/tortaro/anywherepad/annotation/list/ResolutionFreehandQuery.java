package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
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
 * {@code ResolutionFreehandQuery} is used to execute query for getting list of
 * freehand annotations in resolution mode.
 * 
 */
class ResolutionFreehandQuery extends FreehandQueryBase {
	/**
	 * Constructs {@code ResolutionFreehandQuery} instance.
	 * 
	 * @param meetingId
	 *            The meeting id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	ResolutionFreehandQuery(final String meetingId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
		// AnnotationQueryService passes the private-mode document id to this constructor, and it
		// is bound as MEETING_ID above.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// AUTHOR_ID is a VARCHAR so it can hold either the login user's id or "%" for all authors.
		addNamedParam(new NamedParam("AUTHOR_ID",
				ownOnly ? loginUser.getUserId() : "%", Types.VARCHAR));
	}

	/**
	 * Retrieves the query
	 * 
	 * @return an instance of {@link QueryName} representing the query
	 */
	@Override
	protected QueryName queryName() {
		// Resolution-mode query, selected when the viewer is in private mode.
		return AnnotationQuery.RETRIEVE_RESOLUTION_FREEHANDS_FOR_ANNOTATION_LIST;
	}

	/**
	 * Reads freehand annotations from JDBC {@link ResultSet}
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of freehand annotations
	 * @throws SQLException
	 *             sql exception.
	 */
	protected List<Annotation> readFreehands(final ResultSet resultSet)
			throws SQLException {
		final List<Annotation> freehands = new ArrayList<>();
		while (resultSet.next()) {
			// parse points string and converts to a point
			final String points = resultSet.getString("POINTS");
			// A null POINTS value throws in parsePoint and fails the whole list. A null result
			// leaves the reference location null.
			final Point linePoint = parsePoint(points);
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw, which aborts the whole read.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// Agenda and file come from AGENDA_NO and FILE_NO, with 0 for SQL NULL. The type comes
			// from ANNOT_SYS_VERSION, where only "H" is a highlight.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation freehand = Annotation.newBuilder()
					.setType(toAnnotationType(
							resultSet.getString("ANNOT_SYS_VERSION")))
					.setDoc(resultSet.getString("DOCUMENT_ID"))
					.setAgendaNo(resultSet.getInt("AGENDA_NO"))
					.setFileNo(resultSet.getInt("FILE_NO"))
					.setDocPageNo(resultSet.getInt("PAGE_NO"))
					.setAuthor(author)
					.setPrivate(resultSet.getBoolean("PRIVATE"))
					.setRefLoc(linePoint).build();
			freehands.add(freehand);
		}
		return freehands;
	}

	/**
	 * Converts result from JDBC {@link ResultSet} to list
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of freehand annotations
	 * @throws SQLException
	 *             sql exception.
	 */
	@Override
	protected List<Annotation> mapResult(final ResultSet resultSet) throws SQLException {
		return readFreehands(resultSet);
	}
}
