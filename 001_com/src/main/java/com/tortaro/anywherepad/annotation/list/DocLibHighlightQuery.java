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
 * {@code DocLibHighlightQuery} is used to execute retrieve highlight query for
 * getting list of highlight annotations in document mode
 * 
 * 
 */
class DocLibHighlightQuery extends HighlightQueryBase {
	/**
	 * Constructs {@code DocLibHighlightQuery} instance
	 * 
	 * @param documentId
	 *            A string value the represent document id.
	 * @param loginUser
	 *            The login user.
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 */
	DocLibHighlightQuery(final String documentId, final User loginUser,
			final boolean ownOnly) {
		// map query parameters
		addNamedParam(new NamedParam("DOCUMENT_ID", documentId, Types.VARCHAR));
		// The login user's id is bound twice: as an INTEGER for CREATE_BY and, when ownOnly is
		// true, as a VARCHAR for AUTHOR_ID.
		addNamedParam(new NamedParam("SERVER_ID", loginUser.getServerId(),
				Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", loginUser.getUserId(),
				Types.INTEGER));
		// When ownOnly is false, AUTHOR_ID carries "%" instead of a user id.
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
		// Document-mode query. Meeting mode uses RETRIEVE_HIGHLIGHTS_FOR_ANNOTATION_LIST with a
		// MEETING_ID parameter.
		return AnnotationQuery.RETRIEVE_DOCLIB_HIGHLIGHTS_FOR_ANNOTATION_LIST;
	}

	/**
	 * Reads highlight annotations from JDBC {@link ResultSet}
	 * 
	 * @param resultSet
	 *            JDBC {@link ResultSet}
	 * @return list of highlight annotations
	 * @throws SQLException
	 */
	protected List<Annotation> readHighlights(final ResultSet resultSet)
			throws SQLException {
		final List<Annotation> highlights = new ArrayList<>();
		while (resultSet.next()) {
			// HIGHLIGHT_RECTS must be non-null and every x;y pair numeric. Otherwise parsePoint
			// throws and the whole list fails.
			final String points = resultSet.getString("HIGHLIGHT_RECTS");
			// parse points string and converts to a point
			final Point point = parsePoint(points);
			// parse author information
			final long authorId = resultSet.getLong("AUTHOR_ID");
			final String authorName = resultSet.getString("AUTHOR_NAME");
			// A null CREATE_DATE makes getTime() throw, which aborts the whole read.
			final long datetime = resultSet.getTimestamp("CREATE_DATE")
					.getTime();
			// PRIVATE is read as an integer here and is true only when it equals
			// TableRecord.TRUE_VALUE. Agenda and file are stored as -1 in document mode.
			final Author author = new Author(authorId, authorName, datetime);
			// build annotation instance
			final Annotation highlight = Annotation.newBuilder()
					.setType(toHighlightType(resultSet.getInt("COLOR")))
					.setDoc(resultSet.getString("DOCUMENT_ID")).setAgendaNo(-1)
					.setFileNo(-1).setDocPageNo(resultSet.getInt("PAGE_NO"))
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
	 */
	@Override
	protected List<Annotation> mapResult(final ResultSet resultSet) throws SQLException {
		return readHighlights(resultSet);
	}
}
