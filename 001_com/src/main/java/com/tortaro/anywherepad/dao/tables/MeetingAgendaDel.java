/*
 * Records agenda items removed from a meeting in MEETING_AGENDA_DEL, on top of the meeting columns
 * of MeetingBase. populateFromItem copies an item's ids, numbers and localized title in when the
 * item is removed. toAgendaItem turns a stored row back into a REMOVED AgendaItem carrying its
 * change sequence, and findAll and purgeUpTo list a meeting's rows and prune them by change
 * sequence.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.meeting.AgendaItem;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.FileChangeType;
import com.tortaro.anywherepad.meeting3.MeetingType2;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

public class MeetingAgendaDel extends MeetingBase {
  public static final String TABLE_NAME = "MEETING_AGENDA_DEL";
  public static final String FIELD_ITEM_NO = "ITEM_NO";
  public static final String FIELD_TITLE = "TITLE";
  public static final String FIELD_DISPLAY_NO = "DISPLAY_NO";
  public static final String FIELD_AGENDA_ID = "AGENDA_ID";

  public MeetingAgendaDel(String meetingId, MeetingType2 type, String serverId, String createBy) {
    super(meetingId, type, serverId, createBy);
  }

  public MeetingAgendaDel() {
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }

  @Override
  public void defineFields() {
    super.defineFields();
    setFieldType(FIELD_ITEM_NO, Types.VARCHAR);
    setFieldType(FIELD_TITLE, Types.VARCHAR);
    setFieldType(FIELD_DISPLAY_NO, Types.VARCHAR);
    setFieldType(FIELD_AGENDA_ID, Types.VARCHAR);
    // AGENDA_ID is added to whatever key fields the superclass defined, so deleteByPk on a loaded
    // row targets that agenda item's entry.
    addPKFields(FIELD_AGENDA_ID);
  }

  public void populateFromItem(AgendaItem2 itm, boolean isRestricted, String timeStamp, String localeCode) {
    setValue(FIELD_AGENDA_ID, itm.getMtgAgendaId());
    setValue(FIELD_ITEM_NO, itm.getItemNo());
    setValue(FIELD_DISPLAY_NO, itm.getDisplayedItemNo());
    setValue(FIELD_TITLE, itm.getLocalizedTitle(localeCode));
    setValue(FIELD_AGENDA_ID, itm.getMtgAgendaId());
    setValue("IS_RESTRICTED", isRestricted ? "N" : "Y");
    setValue("REMOVED_DATE", timeStamp);
  }

  /**
   * A restricted row reports the restricted message as its title instead of the stored TITLE.
   */
  public AgendaItem toAgendaItem() {
    AgendaItem itm = new AgendaItem(
        getStringValue(FIELD_AGENDA_ID),
        getStringValue(FIELD_ITEM_NO),
        getStringValue(FIELD_DISPLAY_NO),
        resolveTitle(),
        FileChangeType.REMOVED
      );
      // Carries the row's change sequence onto the item, boxed as a Long.
      itm.setChangeSeq(Long.valueOf(getChangeSeq()));
      return itm;
  }

  private String resolveTitle() {
    return isRestricted() ? getRestrictedMessage() : getStringValue(FIELD_TITLE);
  }

  /**
   * Replaces the key with the four meeting columns, so the lookup returns every removed-agenda row
   * for this meeting, type, server and user. The key of this instance stays changed afterwards and
   * no longer includes AGENDA_ID.
   */
  public List<MeetingAgendaDel> findAll(Connection conn) {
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
   * Deletes each listed row whose change sequence is at or below maxCsn; for example, with maxCsn
   * 5, rows at 3 and 5 are deleted and a row at 7 stays. Each row is deleted through its own
   * instance, whose key is the one defineFields set.
   */
  public void purgeUpTo(Connection conn, long maxCsn) {
    List<MeetingAgendaDel> items = findAll(conn);
    for (MeetingAgendaDel item : items) {
      if (item.getChangeSeq() <= maxCsn) {
        item.deleteByPk(conn);
      }
    }
  }
}
