/*
 * Maps a DIRECTORY_LISTING row: a listed object with its parent folder, folder name and adapter
 * name, all stored as text.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class DirectoryListingTable extends AutoFieldEntity {

    public static final String TABLE_NAME = "DIRECTORY_LISTING";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String PARENT_FOLDER_ID = "PARENT_FOLDER_ID";
    public static final String ADAPTER_NAME = "ADAPTER_NAME";
    public static final String FOLDER_NAME = "FOLDER_NAME";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {

        setFieldType(OBJECT_ID, Types.VARCHAR);
        setFieldType(PARENT_FOLDER_ID, Types.VARCHAR);
        setFieldType(ADAPTER_NAME, Types.VARCHAR);
        setFieldType(FOLDER_NAME, Types.VARCHAR);
        setFieldType(CREATE_BY, Types.VARCHAR);

        // The key pairs OBJECT_ID with CREATE_BY, so the same object can be listed once for each
        // creator.
        addPKFields(OBJECT_ID, CREATE_BY);
    }

}
