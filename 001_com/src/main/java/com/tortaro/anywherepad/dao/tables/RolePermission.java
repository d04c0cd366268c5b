/*
 * Maps the ROLE_PERMISSION table, in which each row ties one permission to one role on one server
 * and holds ALLOWED and HIDE as text. It declares only the columns and the three-part key.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

/**
 * Database access for "ROLE_PERMISSION" table.
 * 
 */
public class RolePermission extends AutoFieldEntity {
    private final static String ROLE_PERMISSION_TABLE_NAME = "ROLE_PERMISSION";
    public static final String PERMISSION_ID_COLUMN = "PERMISSION_ID";
    public static final String ROLE_ID_COLUMN = "ROLE_ID";
    public static final String ALLOWED_COLUMN = "ALLOWED";
    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String HIDE_COLUMN = "HIDE";

    @Override
    public String getTableName () {
        return ROLE_PERMISSION_TABLE_NAME;
    }

    @Override
    public void defineFields () {
        setFieldType(PERMISSION_ID_COLUMN, Types.VARCHAR);
        setFieldType(ROLE_ID_COLUMN, Types.VARCHAR);
        setFieldType(ALLOWED_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(HIDE_COLUMN, Types.VARCHAR);
        // Because the key spans permission, role and server, the same permission-role pair can
        // carry a different setting on each server.
        addPKFields(PERMISSION_ID_COLUMN, ROLE_ID_COLUMN, SERVER_ID_COLUMN);
    }
}
