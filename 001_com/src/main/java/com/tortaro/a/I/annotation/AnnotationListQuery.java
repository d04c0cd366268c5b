/*
 * Loads sticky notes for one meeting and user. The constructor binds the meeting id, the user's
 * server id and the user id as named SQL parameters. Subclasses choose which named query runs, and
 * mapResult turns every returned row into a StickyNote. Keeping the row mapping here means every
 * subclass produces notes of the same shape.
 */
package com.tortaro.a.I.annotation;

import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public abstract class AnnotationListQuery extends ReadQuery<List<StickyNote>> {

	public AnnotationListQuery(String meetingId, User user) {
		addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
		// A null user throws here, before any query runs, and CREATE_BY is bound as an INTEGER.
		addNamedParam(new NamedParam("SERVER_ID", user.getServerId(), Types.VARCHAR));
		addNamedParam(new NamedParam("CREATE_BY", user.getUserId(), Types.INTEGER));
	}

	/**
	 * SneakyThrows lets SQLException from the result set escape unchecked, and an empty result set
	 * yields an empty list.
	 */
	@SneakyThrows
	protected List<StickyNote> parseAnnotations(ResultSet resultSet) {
		List<StickyNote> results = new ArrayList<>();
		while (resultSet.next()) {
			StickyNote stickyNote = new StickyNote();
			stickyNote.setName(resultSet.getString("ANNOTATION_ID"));
			stickyNote.setAuthorId(resultSet.getLong("AUTHOR_ID"));
			stickyNote.setTitle(resultSet.getString("MEETING_ID"));
			stickyNote.setImportant(true);
			stickyNote.setAuthorName(resultSet.getString("AUTHOR_NAME"));
			stickyNote.setPageNo(-1);
			stickyNote.setMessage(StringUtils.trim(resultSet.getString("MESSAGE")));
			stickyNote.setPrivate(resultSet.getBoolean("PRIVATE"));
			String createDateLong = resultSet.getString("CREATE_DATE_LONG");
			stickyNote.setCreateDate(DateTimeUtil.parseDateTime(createDateLong));
			stickyNote.setChangeCount(resultSet.getInt("AGENDA_NO"));
			stickyNote.setLastModifiedBy(resultSet.getLong("LAST_MOD_BY"));
			results.add(stickyNote);
		}
		return results;
	}

	@Override
	protected List<StickyNote> mapResult(ResultSet resultSet) {
		return parseAnnotations(resultSet);
	}

}
