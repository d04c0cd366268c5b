/*
 * Maps MEETING_TYPE, which holds a display VALUE per meeting type code and locale, scoped to a
 * creator and server. The static lookups build a keyed record from the logged-in user's server ID
 * and user ID, load it through Database.execute and return its VALUE. getLocalizedValue chains
 * these lookups, and lookupAnyLocale narrows the key so that the locale no longer takes part in
 * the match.
 */
package com.tortaro.anywherepad.dao.tables;

import lombok.SneakyThrows;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlFunction;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.sysparam.SysPar;

public class MeetingTypeTable extends TableRecord {
    public static final String TABLE_NAME = "MEETING_TYPE";

    public static final String CREATE_BY_COLUMN = "CREATE_BY";
    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String CODE_COLUMN = "CODE";
    public static final String LOCALE_COLUMN = "LOCALE";
    public static final String VALUE_COLUMN = "VALUE";

    @Override
    public void defineFields() {
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(CODE_COLUMN, Types.VARCHAR);
        setFieldType(LOCALE_COLUMN, Types.VARCHAR);
        setFieldType(VALUE_COLUMN, Types.VARCHAR);
        // LOCALE is part of the key, so one code can hold a separate value for each locale under
        // the same creator and server.
        addPKFields(CREATE_BY_COLUMN, SERVER_ID_COLUMN, CODE_COLUMN, LOCALE_COLUMN);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void setServerId(String serverId) {
        setValue(SERVER_ID_COLUMN, serverId);
    }

    public String getServerId() {
        return getStringValue(SERVER_ID_COLUMN);
    }

    public void setCreateBy(String createBy) {
        setValue(CREATE_BY_COLUMN, createBy);
    }

    public String getCreateBy() {
        return getStringValue(CREATE_BY_COLUMN);
    }

    public void setCode(String code) {
        setValue(CODE_COLUMN, code);
    }

    public String getCode() {
        return getStringValue(CODE_COLUMN);
    }

    /**
     * This overload of the inherited two-argument setValue writes only the VALUE column.
     */
    public void setValue(String value) {
        setValue(VALUE_COLUMN, value);
    }

    public String getValue() {
        return getStringValue(VALUE_COLUMN);
    }

    public void setLocale(String locale) {
        setValue(LOCALE_COLUMN, locale);
    }

    public String getLocale() {
        return getStringValue(LOCALE_COLUMN);
    }

    public static String getLocalizedValue(String code) {
        // Current locale first, then the default language, then any locale
        String localizedValue = MeetingTypeTable.lookupValue(code, AppContext.getLocale().toString());
        // A blank value triggers the fallback as well as an absent one. For example, with current
        // locale fr_FR and only a blank VALUE stored for it, the lookup retries with
        // SysPar.DEFAULT_LANG.
        if (StringUtils.isBlank(localizedValue)) {
            localizedValue = MeetingTypeTable.lookupValue(code, SysPar.DEFAULT_LANG.getValue());
        }
        if (StringUtils.isBlank(localizedValue)) {
            localizedValue = lookupAnyLocale(code);
        }
        // The result can still be blank when all three lookups give a blank value.
        return localizedValue;
    }

    @SneakyThrows
    public static String lookupValue(String code, String locale) {
        String serverId = AppContext.getLoginUser().getServerId();
        String userId = AppContext.getLoginUser().getUserId();
        MeetingTypeTable meetingTypeTable = new MeetingTypeTable();
        meetingTypeTable.setLocale(locale);
        meetingTypeTable.setServerId(serverId);
        meetingTypeTable.setCreateBy(userId);
        meetingTypeTable.setCode(code);
        // The Boolean that load returns is discarded. The method returns whatever VALUE the record
        // holds after the load.
        Database.execute((SqlFunction<Boolean>) meetingTypeTable::load);
        return meetingTypeTable.getValue();
    }

    @SneakyThrows
    public static String lookupAnyLocale(String code) {
        String serverId = AppContext.getLoginUser().getServerId();
        String userId = AppContext.getLoginUser().getUserId();
        MeetingTypeTable meetingTypeTable = new MeetingTypeTable();
        // Key without LOCALE so that a row in any locale matches
        meetingTypeTable.clearPKFields();
        // Replaces this instance's key with three columns, and LOCALE is never set. The load
        // therefore matches on creator, server and code alone.
        meetingTypeTable.addPKFields(CREATE_BY_COLUMN, SERVER_ID_COLUMN, CODE_COLUMN);

        meetingTypeTable.setServerId(serverId);
        // CREATE_BY is the logged-in user ID, as in lookupValue. Codes stored under another
        // creator are not found by either lookup.
        meetingTypeTable.setCreateBy(userId);
        meetingTypeTable.setCode(code);
        Database.execute((SqlFunction<Boolean>) meetingTypeTable::load);
        return meetingTypeTable.getValue();
    }

}
