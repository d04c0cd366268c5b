/*
 * Maps one agenda entry of a scheduled meeting to the MEETING_SCHED_AGENDA table, holding title,
 * timing, presenter, minutes, link and information-class columns in the base entity's field store.
 * A row can be addressed two ways. The first is by meeting, item number, creator and server, the
 * key that defineFields sets up. The second is by meeting, agenda id, creator and server, after
 * useAgendaIdKey swaps the key. findAgendaItem uses the second form with the logged-in user's
 * identity to look up one item, and the info-class accessors convert between an Annotation and its
 * stored label.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.account2.User;

import java.sql.Connection;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingAgendaItem extends AutoFieldEntity {
	private static final Logger LOGGER = LoggerFactory.getLogger(MeetingAgendaItem.class);

	public static final String TABLE_NAME	                  =	"MEETING_SCHED_AGENDA";	

	public static final String MEETING_ID_FIELD				  = "MEETING_ID";
	public static final String ITEM_NO_FIELD                  = "ITEM_NO";
	
	public static final String DISPLAY_NO_FIELD               = "DISPLAY_NO";
	public static final String INDENT_LEVEL_FIELD             = "INDENT_LEVEL";
	public static final String TITLE_FIELD                    = "TITLE";
	public static final String DURATION_FIELD                 = "DURATION";
	public static final String LEAD_PRESENTER_ID_FIELD        = "LEAD_PRESENTER_ID";
	public static final String LEAD_PRESENTER_DISPLAY_FIELD   = "LEAD_PRESENTER_DISPLAY";

	public static final String RESTRICTED_IND_FIELD           = "RESTRICTED_IND";
	public static final String CREATE_BY_FIELD                = "CREATE_BY";
	public static final String SERVER_ID_FIELD				  = "SERVER_ID";
	public static final String LAST_UPD_DT_FIELD              = "LAST_UPD_DT";

	private static final String PURPOSE_FIELD                 = "purpose";
	private static final String SEPARATOR_FIELD               = "separator"; /* Boolean field */
	public static final String MTG_AGENDA_ID_FIELD            = "MTG_AGENDA_ID";
	public static final String MINUTES_FIELD                  = "minutes";
	public static final String TIMER_ELAPSED_TIME_FIELD       = "TIMER_ELAPSED_TIME";
	public static final String TIMER_DURATION_FIELD           = "TIMER_DURATION";
	public static final String URL_FIELD                      = "URL";
	public static final String INFO_CLASS_FIELD                      = "INFO_CLASS";
	public static final String INFO_CLASS_HEADER_NOTE_FIELD                      = "INFO_CLASS_HEADER_NOTE";
	public MeetingAgendaItem() { }
	
	/**
	 * Fills the values of the default item-number key. The literal column names match
	 * MEETING_ID_FIELD, ITEM_NO_FIELD, CREATE_BY_FIELD and SERVER_ID_FIELD, so renaming a constant
	 * means changing these too.
	 */
	public MeetingAgendaItem( String meetingId, int itemNo, String createBy, String serverId ) {
		setValue("MEETING_ID", meetingId);
		setValue("ITEM_NO", itemNo);
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);
	}
	
	/**
	 * Fills the values for the agenda-id form of the key; the key field list itself switches to
	 * MTG_AGENDA_ID only through useAgendaIdKey.
	 */
	public MeetingAgendaItem( String meetingId, String mtgAgendaId, String createBy, String serverId ) {
		setValue("MEETING_ID", meetingId);
		setValue("MTG_AGENDA_ID", mtgAgendaId);
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		addField(MEETING_ID_FIELD, Types.VARCHAR);
		addField(ITEM_NO_FIELD, Types.VARCHAR);
		
		addField(DISPLAY_NO_FIELD, Types.VARCHAR);
		addField(INDENT_LEVEL_FIELD, Types.VARCHAR);
		addField(TITLE_FIELD, Types.VARCHAR);
		addField(DURATION_FIELD, Types.VARCHAR);
		addField(LEAD_PRESENTER_ID_FIELD, Types.VARCHAR);
		addField(LEAD_PRESENTER_DISPLAY_FIELD, Types.VARCHAR);
		
		addField(RESTRICTED_IND_FIELD, Types.VARCHAR);
		addField(CREATE_BY_FIELD, Types.VARCHAR);
		addField(SERVER_ID_FIELD, Types.VARCHAR);
		addField(LAST_UPD_DT_FIELD, Types.VARCHAR);
		
		addField(PURPOSE_FIELD, Types.VARCHAR);	
		addField(SEPARATOR_FIELD, Types.INTEGER);
		addField(MTG_AGENDA_ID_FIELD, Types.VARCHAR);
		addField(MINUTES_FIELD, Types.VARCHAR);
		// CREATE_DATE is registered by its literal name; this class has no constant or accessor
		// for it.
		addField("CREATE_DATE", Types.VARCHAR);
		addField(TIMER_ELAPSED_TIME_FIELD, Types.VARCHAR);
		addField(TIMER_DURATION_FIELD, Types.VARCHAR);
		addField(URL_FIELD, Types.VARCHAR);
		addField(INFO_CLASS_FIELD, Types.VARCHAR);
		addField(INFO_CLASS_HEADER_NOTE_FIELD, Types.VARCHAR);
		
		// Default key: one row per item number within a meeting, for each creator and server.
		addPKFields( MEETING_ID_FIELD, ITEM_NO_FIELD, CREATE_BY_FIELD, SERVER_ID_FIELD );
	}
	
	/**
	 * Replaces the whole key list rather than adding to it. Clearing first keeps ITEM_NO out, so
	 * matching uses only the four fields listed.
	 */
	public void useAgendaIdKey() {
		this.clearPKFields();
		addPKFields( MEETING_ID_FIELD, MTG_AGENDA_ID_FIELD, CREATE_BY_FIELD, SERVER_ID_FIELD );
	}
	
	public String getPurpose() {
		return getStringValue(PURPOSE_FIELD);
	}

	public void setPurpose(String value) {
		setValue(PURPOSE_FIELD, value);
	}
	
	public void setUrl(String value) {
		setValue(URL_FIELD, value);
	}

	public String getUrl() {
		return getStringValue(URL_FIELD);
	}
	
	public boolean isSeparator() {
		return getBoolean(SEPARATOR_FIELD);
	}
	
	public void setSeparator( boolean value ) {
		setValue(SEPARATOR_FIELD, value);
	}
	
	public String getMinutes() {
		return getStringValue(MINUTES_FIELD);
	}

	public void setMinutes( String value ) {
		setValue(MINUTES_FIELD, value);
	}

	public String getMtgAgendaId() {
		return getStringValue(MTG_AGENDA_ID_FIELD);
	}

	public String getTimerElapsedTime() {
		return getStringValue(TIMER_ELAPSED_TIME_FIELD);
	}

	public String getTimerDuration() {
		return getStringValue(TIMER_DURATION_FIELD);
	}
	public int getItemNo() {
		return getInteger(ITEM_NO_FIELD);
	}
	/**
	 * Returns null when either id is null or empty, or when no row matches. Otherwise it returns
	 * the filter object itself, now filled by retrieveIfExists. Creator and server come from the
	 * logged-in user, so only that user's own copy of the item can be found.
	 */
	public static MeetingAgendaItem findAgendaItem( Connection conn, String meetingId, String mtgAgendaId ) {
		if( !StringUtils.isEmpty(meetingId) && !StringUtils.isEmpty(mtgAgendaId) ) {
			User currentUser = AppContext.getLoginUser();
			String userId =  currentUser.getUserId();
			String serverId = currentUser.getServerId();
			MeetingAgendaItem filterObject = new MeetingAgendaItem();
			// Clearing the default key first means the four values set below form the whole match,
			// with MTG_AGENDA_ID in place of ITEM_NO.
			filterObject.clearPKFields();
			filterObject.setPKValue(MeetingAgendaItem.MEETING_ID_FIELD, meetingId);
			filterObject.setPKValue(MeetingAgendaItem.MTG_AGENDA_ID_FIELD, mtgAgendaId);
			filterObject.setPKValue(MeetingAgendaItem.SERVER_ID_FIELD, serverId);
			filterObject.setPKValue(MeetingAgendaItem.CREATE_BY_FIELD, userId);
			boolean exists = filterObject.retrieveIfExists(conn);
			if( exists ) {
				return filterObject;
			}
		}
		return null;
	}

	/**
	 * Set the information class of the meeting agenda item
	 * @param infoClass
	 */
	public void setInfoClass(Annotation infoClass) {
		// Stores only the annotation's label, so infoClass must not be null. getInfoClass rebuilds
		// the value through Annotation.of.
		setValue(INFO_CLASS_FIELD, infoClass.getLabel());
	}

	/**
	 * Set the information class header note of the meeting agenda item
	 * @param text
	 */
	public void setInfoClassHeaderNote(String text) {
		setValue(INFO_CLASS_HEADER_NOTE_FIELD, text);
	}

	/**
	 * @return information class of the meeting agenda item
	 */
	public Annotation getInfoClass() {
		// Reads the stored label and maps it back through Annotation.of, the reverse of
		// setInfoClass.
		String val = getStringValue(INFO_CLASS_FIELD);
		return Annotation.of(val);
	}
	
	/**
	 * @return information class header note of the meeting agenda item
	 */
	public String getInfoClassHeaderNote() {
		return getStringValue(INFO_CLASS_HEADER_NOTE_FIELD);
	}
}
