/*
 * Stores one translated title of a meeting agenda item per language in MEETING_AGENDA_LANG, and
 * converts a row into a LocalizedText holding its language and title.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.sql.entity.TableRecord;

public class MeetingAgendaLang extends TableRecord {
  public static final String FIELD_MEETING_ID = "MEETING_ID";
  public static final String FIELD_MTG_AGENDA_ID = "MTG_AGENDA_ID";
  public static final String FIELD_LANG = "LANG";
  public static final String FIELD_TITLE = "TITLE";
  public static final String FIELD_SERVER_ID = "SERVER_ID";
  public static final String FIELD_CREATE_BY = "CREATE_BY";

  @Override
  public void defineFields() {
    setFieldType(FIELD_MEETING_ID, Types.VARCHAR);
    setFieldType(FIELD_MTG_AGENDA_ID, Types.VARCHAR);
    setFieldType(FIELD_LANG, Types.VARCHAR);
    setFieldType(FIELD_TITLE, Types.VARCHAR);
    setFieldType(FIELD_SERVER_ID, Types.VARCHAR);
    setFieldType(FIELD_CREATE_BY, Types.VARCHAR);

    // The five-part key allows one title per language for each agenda item of a meeting, scoped by
    // server and creating user.
    addPKFields(FIELD_SERVER_ID, FIELD_CREATE_BY, FIELD_MEETING_ID, FIELD_MTG_AGENDA_ID, FIELD_LANG);
    
  }

  @Override
  public String getTableName() {
    return "MEETING_AGENDA_LANG";
  }

  /**
   * Copies only LANG and TITLE; the meeting and agenda ids are not carried over.
   */
  public LocalizedText toTranslation() {
    LocalizedText t = new LocalizedText();
    t.setLang(getStringValue(FIELD_LANG));
    t.setTitle(getStringValue(FIELD_TITLE));
    return t;
  }

}
