/*
 * Keeps the latest meeting-minutes result message for each meeting in
 * LAST_MEETING_MINUTES_MESSAGE, keyed by meeting, server and user. The static saveMessage and
 * deleteMessage each open a connection with getConnection(false), act on the row for the current
 * session name and user id, and commit; on failure they roll back and log. loadMessage reads one
 * row by ids passed in explicitly. The insert override fills the server and user columns from the
 * current SessionInfo, so any values set for those columns before an insert are replaced there.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class LastMeetingMinutesMessage extends AutoFieldEntity {
	private static final Logger LOG = LoggerFactory.getLogger(LastMeetingMinutesMessage.class);
	public final static String TABLE_NAME = "LAST_MEETING_MINUTES_MESSAGE";
	public final static String FIELD_MEETING_ID = "MEETING_ID";
  public final static String FIELD_STATUS_CODE = "STATUS_CODE";
  public final static String FIELD_MESSAGE_CODE = "MESSAGE_CODE";
  public static final String FIELD_MESSAGE = "MESSAGE";
	public final static String FIELD_SERVER_ID = "SERVER_ID";
	public final static String FIELD_CREATE_BY = "CREATE_BY";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		setFieldType(FIELD_MEETING_ID, Types.VARCHAR);
		setFieldType(FIELD_STATUS_CODE, Types.VARCHAR);
		setFieldType(FIELD_MESSAGE_CODE, Types.VARCHAR);
    setFieldType(FIELD_MESSAGE, Types.VARCHAR);
    setFieldType(FIELD_SERVER_ID, Types.VARCHAR);
		setFieldType(FIELD_CREATE_BY, Types.VARCHAR);
		
    // With this three-part key, each user on each server keeps one message per meeting; save,
    // delete and load all set the three values before acting.
    addPKFields(FIELD_MEETING_ID, FIELD_SERVER_ID, FIELD_CREATE_BY);
	}

  // stamps the current session's user and server before inserting
  @Override
  public void insert(Connection conn) {
    SessionInfo sessionInfo = SessionInfo.getCurrent();
    setValue(FIELD_CREATE_BY, sessionInfo.getLastActive());
    setValue(FIELD_SERVER_ID, sessionInfo.getServerUrl());
    // Runs after the stamping so the stamped columns are part of the inserted row.
    super.insert(conn);
  }

  public void setMeetingId(String meetingId) {
    setValue(FIELD_MEETING_ID, meetingId);
  }

  public String getMeetingId() {
    return getStringValue(FIELD_MEETING_ID);
  }

  public void setStatusCode(String status) {
    setValue(FIELD_STATUS_CODE, status);
  }

  public String getStatusCode() {
    return getStringValue(FIELD_STATUS_CODE);
  }

  public void setMessageCode(String message) {
    setValue(FIELD_MESSAGE_CODE, message);
  }
  
  public String getMessageCode() {
    return getStringValue(FIELD_MESSAGE_CODE);
  }

  public void setMessage(String message) {
    setValue(FIELD_MESSAGE, message);
  }
  
  public String getMessage() {
    return getStringValue(FIELD_MESSAGE);
  }

  public void setServerId(String serverId) {
    setValue(FIELD_SERVER_ID, serverId);
  }

  public void setCreateBy(String userId) {
    setValue(FIELD_CREATE_BY, userId);
  }

  public static void saveMessage(String meetingId, MeetingMinutesResult meetingOutResult) {
    try (Connection conn = Database.getConnection(false)) {
      try {
        LastMeetingMinutesMessage message = new LastMeetingMinutesMessage();
        message.setMeetingId(meetingId);
        // The status is stored in its string form to fit the VARCHAR STATUS_CODE column.
        message.setStatusCode(String.valueOf(meetingOutResult.getStatus()));
        message.setMessageCode(meetingOutResult.getCode());
        message.setMessage(meetingOutResult.getMessage());
        message.setServerId(AppContext.getCurrentSessionName());
        message.setCreateBy((AppContext.getUserIdValue()));
        // The explicit commit makes the write final.
        message.save(conn);
        conn.commit();
      } catch (Exception e) {
        // Rolling back and rethrowing hands the error to the outer catch, which logs it, so the
        // method returns normally either way.
        conn.rollback();
        throw e;
      }
    } catch (Exception e) {
      // Errors here, including a failed rollback or a failed connection close, are logged and
      // swallowed, so callers get no sign that the save failed.
      LOG.error("Unable to save last meeting minutes message", e);
    }
  }

  public static void deleteMessage(String meetingId) {
    try (Connection conn = Database.getConnection(false)) {
      try {
        LastMeetingMinutesMessage message = new LastMeetingMinutesMessage();
        message.setMeetingId(meetingId);
        message.setServerId(AppContext.getCurrentSessionName());
        message.setCreateBy((AppContext.getUserIdValue()));
        // Deletes by the full key, built from the given meeting id and the current session name
        // and user id.
        message.deleteByPk(conn);
        conn.commit();
      } catch (Exception e) {
        conn.rollback();
        throw e;
      }
    } catch (Exception e) {
      LOG.error("Unable to delete last meeting minutes message", e);
    }
  }

  /**
   * Never returns null: the record exists before the try, and exceptions are logged, so on failure
   * the caller gets a possibly unfilled record and cannot tell the difference from its return
   * value alone.
   */
  public static LastMeetingMinutesMessage loadMessage(String meetingId, String userId, String serverId) {
    LastMeetingMinutesMessage message = new LastMeetingMinutesMessage();
    try (Connection conn = Database.getConnection(true)) {
      message.setMeetingId(meetingId); 
      message.setCreateBy(userId);
      message.setServerId(serverId);
      message.retrieveByPk(conn);
    } catch (Exception ex) {
      LOG.error(String.format("Error retrieving last message, meeting id '%s'", meetingId), ex);
    }
    return message;
  }
  
}
