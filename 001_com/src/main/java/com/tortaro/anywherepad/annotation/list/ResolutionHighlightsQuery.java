/*
 * Loads one meeting's resolution highlights as Annotation objects. The constructor binds meeting,
 * server, creating user and author filter for RETRIEVE_RESOLUTION_HIGHLIGHTS_FOR_ANNOTATION_LIST,
 * and mapResult turns each result row into one highlight annotation.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

class ResolutionHighlightsQuery extends HighlightQueryBase {

	ResolutionHighlightsQuery(String meetingId, User user, boolean ownOnly) {
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
		addNamedParam(new NamedParam("SERVER_ID", user.getServerId(), Types.VARCHAR));
		// AUTHOR_ID is bound as VARCHAR so the same parameter can carry either the user's ID or
		// the wildcard.
		addNamedParam(new NamedParam("CREATE_BY", user.getUserId(), Types.INTEGER));
		// "%" matches highlights of every author
		addNamedParam(new NamedParam("AUTHOR_ID", ownOnly ? user.getUserId() : "%", Types.VARCHAR));
	}

	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_RESOLUTION_HIGHLIGHTS_FOR_ANNOTATION_LIST;
	}

	protected List<Annotation> parseHighlights(ResultSet rs) throws SQLException {
		List<Annotation> annotations = new ArrayList<>();
		while (rs.next()) {
			// The parsed HIGHLIGHT_RECTS point becomes the annotation's reference location.
			Point rects = parsePoint(rs.getString("HIGHLIGHT_RECTS"));
			long authorId = rs.getLong("AUTHOR_ID");
			String authorName = rs.getString("AUTHOR_NAME");
			// CREATE_DATE must be non-null because getTime is called on it directly.
			long createTime = rs.getTimestamp("CREATE_DATE").getTime();
			Author author = new Author(authorId, authorName, createTime);
			// COLOR selects the highlight type, and PRIVATE counts as true only when it equals
			// TableRecord.TRUE_VALUE.
			annotations.add(Annotation.newBuilder()
					.setType(toHighlightType(rs.getInt("COLOR")))
					.setDoc(rs.getString("DOCUMENT_ID"))
					.setAgendaNo(rs.getInt("AGENDA_NO"))
					.setFileNo(rs.getInt("FILE_NO"))
					.setDocPageNo(rs.getInt("PAGE_NO"))
					.setAuthor(author)
					.setPrivate(rs.getInt("PRIVATE") == TableRecord.TRUE_VALUE)
					.setRefLoc(rects)
					.build());
		}

		return annotations;
	}

	@Override
	protected List<Annotation> mapResult(ResultSet rs) throws SQLException {
		// Delegates so the row parsing stays callable on its own as parseHighlights.
		return parseHighlights(rs);
	}

}
