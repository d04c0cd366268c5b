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
 * {@code DocLibFreehandQuery} is used to execute retrieve freehand query for
 * getting list of freehand annotations in document mode
 * 
 * 
 */
class DocLibFreehandQuery extends FreehandQueryBase {
	/**
	 * Constructs {@code DocLibFreehandQuery} instance
	 * 
	 * @param documentId
	 *            A string value the represent document id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	DocLibFreehandQuery(final String documentId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("DOCUMENT_ID", documentId, Types.VARCHAR));
		// SERVER_ID and CREATE_BY come from the login user for both the own and the all filter.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// AUTHOR_ID is bound as VARCHAR so it can hold either the login user's id or "%" when
		// ownOnly is false.
		addNamedParam(new NamedParam("AUTHOR_ID",
				ownOnly ? loginUser.getUserId() : "%", Types.VARCHAR));
	}

	/**
	 * Retrieves the name of the freehand query
	 * 
	 * @return an instance of {@link QueryName} representing the freehand query
	 */
	@Override
	protected QueryName queryName() {
		// Document-mode query. Meeting and resolution modes use other query names and a MEETING_ID
		// parameter.
		return AnnotationQuery.RETRIEVE_DOCLIB_FREEHANDS_FOR_ANNOTATION_LIST;
	}

	/**
	 * Reads freehand annotations from JDBC {@link ResultSet}
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of freehand annotations
	 * @throws SQLException
	 */
	protected List<Annotation> readFreehands(final ResultSet resultSet)
			throws SQLException {
		final List<Annotation> freehands = new ArrayList<>();
		while (resultSet.next()) {
			// A null POINTS value makes parsePoint throw NullPointerException. That ends the read
			// and fails the whole list.
			final String points = resultSet.getString("POINTS");
			// parse points string and converts to a point
			final Point point = parsePoint(points);
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw, which aborts the read of the whole result
			// set.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// Document mode stores -1 for agenda and file. The type comes from ANNOT_SYS_VERSION,
			// where only "H" means highlight.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation freehand = Annotation.newBuilder()
					.setType(toAnnotationType(
							resultSet.getString("ANNOT_SYS_VERSION")))
					.setDoc(resultSet.getString("DOCUMENT_ID"))
					.setAgendaNo(-1)
					.setFileNo(-1)
					.setDocPageNo(resultSet.getInt("PAGE_NO"))
					.setAuthor(author)
					.setPrivate(resultSet.getBoolean("PRIVATE"))
					.setRefLoc(point).build();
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
	 */
	@Override
	protected List<Annotation> mapResult(final ResultSet resultSet) throws SQLException {
		return readFreehands(resultSet);
	}
}
