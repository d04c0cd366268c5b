/*
 * Maps SYS_PAR rows, which hold a text VALUE for each pair of server and parameter CODE; that pair
 * forms the primary key. getSysParAsInt looks up one parameter and parses its value as an int.
 * getLoginRetryLimit is that same lookup for the LOGIN_RETRY_LIMIT code.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class SysParRecord extends OwlpadDBRecord {

    public static final String TABLE_NAME           = "SYS_PAR";

    public static final String SERVER_ID            = "SERVER_ID";

    public static final String CODE                 = "CODE";
    public static final String VALUE                = "VALUE";

    private static final String CODE_LOGIN_RETRY_LIMIT  = "LOGIN_RETRY_LIMIT";

    /**
     * Fallback that getSysParAsInt returns for any code whose lookup or parse fails, not only for
     * the login retry limit.
     */
    private static final int DEFAULT_MAX_LOGIN_TRY  = 3;

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#getTableName()
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#initItems()
     */
    @Override
    public void initItems() {
        addItem(SERVER_ID, Types.VARCHAR);
        addItem(CODE, Types.VARCHAR);
        addItem(VALUE, Types.VARCHAR);

        addPKField(SERVER_ID);
        addPKField(CODE);
    }

    public static int getSysParAsInt(Connection conn, String serverId, String sysParCode)
            throws SQLException {
        try {
            SysParRecord sysParRec = new SysParRecord();
            sysParRec.setField(SERVER_ID, serverId);
            sysParRec.setField(CODE, sysParCode);
            sysParRec.retrieve(conn);

            // The VALUE field is cast to String and parsed. A stored "5" gives 5, while a null
            // value, non-numeric text such as "abc", or any exception from retrieve lands in the
            // catch below and yields 3.
            return Integer.parseInt((String) sysParRec.getField(VALUE));
        }
        catch (Exception e) {
            // Every exception is caught here, including SQLException, so callers receive 3 rather
            // than an error.
            return DEFAULT_MAX_LOGIN_TRY;
        }
    }
    
    public static int getLoginRetryLimit(Connection conn, String serverId)
            throws SQLException {
        return getSysParAsInt(conn, serverId, CODE_LOGIN_RETRY_LIMIT);
    }


    public void setServerId(String serverId) {
        setField(SERVER_ID, serverId);
    }

    public void setCode(String code) {
        setField(CODE, code);
    }

    public void setValue(String value) {
        setField(VALUE, value);
    }

    public String getServerId() {
        return getString(SERVER_ID);
    }

    public String getCode() {
        return getString(CODE);
    }

    public String getValue() {
        return getString(VALUE);
    }

}
