/*
 * Maps a row of DIRECTORY_LISTING that records an object's parent folder, adapter name and folder
 * name for a creating user. The class declares only columns and a key, with no accessors, so
 * fields are read and written by column name.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table DIRECTORY_LISTING.
 * 
 *
 */
public class DirectoryListingRecord extends OwlpadDBRecord {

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
    public void initItems() {
        addItem(OBJECT_ID, Types.VARCHAR);
        addItem(PARENT_FOLDER_ID, Types.VARCHAR);
        addItem(ADAPTER_NAME, Types.VARCHAR);
        addItem(FOLDER_NAME, Types.VARCHAR);
        
        addItem(CREATE_BY, Types.VARCHAR);
        
        // The key is OBJECT_ID plus CREATE_BY, so the same object id can be listed once for each
        // user.
        addPKFields(OBJECT_ID, CREATE_BY);
    }

}
