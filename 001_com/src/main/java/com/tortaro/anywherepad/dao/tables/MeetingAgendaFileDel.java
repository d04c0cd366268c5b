/*
 * Records files removed from a meeting agenda in MEETING_AGENDA_FILE_DEL, on top of the
 * MeetingBase meeting columns. populateFromFile copies the file's document id, number, name,
 * agenda id and resolution flag in. toAgendaFile turns a row back into a REMOVED FileChange, and
 * findAll and purgeUpTo list a meeting's rows and prune them by change sequence.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

import com.tortaro.anywherepad.meeting.FileChange;
import com.tortaro.anywherepad.meeting.FileChangeType;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting3.MeetingType2;

public class MeetingAgendaFileDel extends MeetingBase {
  public static final String TABLE_NAME = "MEETING_AGENDA_FILE_DEL";
  public static final String FIELD_FILE_NO = "FILE_NO";
  public static final String FIELD_NAME = "NAME";
  public static final String FIELD_AGENDA_ID = "AGENDA_ID";
  public static final String FIELD_DOC_ID = "DOC_ID";
  public static final String FIELD_IS_RESOLUTION = "IS_RESOLUTION";

  public MeetingAgendaFileDel(String meetingId, MeetingType2 type, String serverId, String createBy) {
    super(meetingId, type, serverId, createBy);
  }

  public MeetingAgendaFileDel() {
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }

  @Override
  public void defineFields() {
    super.defineFields();
    setFieldType(FIELD_FILE_NO, Types.VARCHAR);
    setFieldType(FIELD_NAME, Types.VARCHAR);
    setFieldType(FIELD_DOC_ID, Types.VARCHAR);
    setFieldType(FIELD_AGENDA_ID, Types.VARCHAR);
    setFieldType(FIELD_IS_RESOLUTION, Types.VARCHAR);
    // DOC_ID joins the key, so deleteByPk on a loaded row targets that document's entry.
    addPKFields(FIELD_DOC_ID);
  }

  public void populateFromFile(MeetingFile file, String agendaId, boolean isRestricted, String ts) {
    setValue(FIELD_DOC_ID, file.getDocId());
    setValue(FIELD_FILE_NO, file.getItemNo());
    setValue(FIELD_NAME, file.getName());
    setValue(FIELD_AGENDA_ID, agendaId);
    setValue("IS_RESTRICTED", isRestricted ? "N" : "Y");
    // The resolution flag is stored as Y or N and read back by isResolution.
    setValue(FIELD_IS_RESOLUTION, file.isResolution() ? "Y" : "N");
    setValue("REMOVED_DATE", ts);
  }

  public FileChange toAgendaFile() {
    return new FileChange(
        resolveName(),
        getStringValue(FIELD_FILE_NO),
        FileChangeType.REMOVED,
        isResolution(),
        isRestricted()
      );
  }

  private String resolveName() {
    return isRestricted() ? getRestrictedMessage() : getStringValue(FIELD_NAME);
}

  public boolean isResolution() {
    // Y gives true and N gives false; with explicit true and false strings, BooleanUtils.toBoolean
    // throws IllegalArgumentException for any other value, null included.
    return BooleanUtils.toBoolean(getStringValue(FIELD_IS_RESOLUTION), "Y", "N");
  }

  public String getAgendaId() {
    return getStringValue(FIELD_AGENDA_ID);
  }

  /**
   * Swaps the key to the four meeting columns in place of DOC_ID, so the lookup returns every
   * removed-file row of the meeting for this type, server and user; the instance keeps that key
   * afterwards.
   */
  public List<MeetingAgendaFileDel> findAll(Connection conn) {
    clearPKFields();
    addPKFields(
      "MEETING_ID",
      "MEETING_TYPE",
      "SERVER_ID",
      "CREATE_BY"
    );
    return findAllByPk(conn, this);
  }

  /**
   * Deletes rows whose change sequence is at or below maxCsn; for example, maxCsn 10 deletes a row
   * at 10 and keeps one at 11.
   */
  public void purgeUpTo(Connection conn, long maxCsn) {
    List<MeetingAgendaFileDel> items = findAll(conn);
    for (MeetingAgendaFileDel item : items) {
      if (item.getChangeSeq() <= maxCsn) {
        item.deleteByPk(conn);
      }
    }
  }
}
