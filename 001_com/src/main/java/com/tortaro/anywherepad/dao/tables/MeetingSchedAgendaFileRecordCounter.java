/*
 * Runs the named COUNT_MEETING_SCHED_AGENDA_FILE_RECORDS query to count a meeting's agenda files
 * for one creator on one server. The constructor binds three named parameters. The ReadQuery base
 * runs the query, and mapResult reads the RECORD_COUNT column of the first row.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.QueryType;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class MeetingSchedAgendaFileRecordCounter extends ReadQuery {

	private static final String meetingIdColumn = "MEETING_ID";
	private static final String recordCountColumn = "RECORD_COUNT";

	public MeetingSchedAgendaFileRecordCounter(String serverId, String meetingId, Integer createBy) {
		addNamedParam(new NamedParam(meetingIdColumn, meetingId, Types.VARCHAR));
		addNamedParam(new NamedParam(MeetingSchedAgendaFile.serverIdColumn, serverId, Types.VARCHAR));
		// The creator is bound as INTEGER, which is why countRecords parses the user id to a
		// number first.
		addNamedParam(new NamedParam(MeetingSchedAgendaFile.createByColumn, createBy, Types.INTEGER));
	}

	protected Integer readRecordCount(ResultSet resultSet) throws SQLException {
		// Reads only the first row. An empty result gives 0.
		if (resultSet.next()) {
			return resultSet.getInt(recordCountColumn);
		}
		return 0;
	}

	@Override
	protected QueryName queryName() {
		// Selects which stored query the base class runs.
		return QueryType.COUNT_MEETING_SCHED_AGENDA_FILE_RECORDS;
	}

	@Override
	protected Object mapResult(ResultSet resultSet) throws SQLException {
		return readRecordCount(resultSet);
	}
}
