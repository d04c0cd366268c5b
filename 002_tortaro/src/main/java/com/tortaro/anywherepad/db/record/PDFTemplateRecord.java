/*
 * Declares the PDF_TEMPLATE table layout for the generic record base class. initItems registers
 * its seven columns with their JDBC types and makes TEMPLATE_ID the primary key. No typed
 * accessors are defined, so values are read and written through the inherited field methods.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class PDFTemplateRecord extends OwlpadDBRecord {

    public static String TABLE_NAME = "PDF_TEMPLATE";
    
    public static String TEMPLATE_ID = "TEMPLATE_ID";
    public static String TEMPLATE_FILE_PATH = "TEMPLATE_FILE_PATH";
    public static String TEMPLATE_TYPE = "TEMPLATE_TYPE";
    public static String CREATE_DATE = "CREATE_DATE";
    public static String CREATE_BY = "CREATE_BY";
    public static String LAST_MOD = "LAST_MOD";
    public static String LAST_MOD_BY_USER = "LAST_MOD_BY_USER";
    
    /**
     * Codes for the TEMPLATE_TYPE column: "M" marks a meeting cover template and "A" an agenda
     * cover template.
     */
    public static String TEMPLATE_TYPE_MEETING_COVER = "M";
    public static String TEMPLATE_TYPE_AGENDA_COVER = "A";
    
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void initItems() {
        addItem(TEMPLATE_ID, Types.VARCHAR);
        addItem(TEMPLATE_FILE_PATH, Types.VARCHAR);
        addItem(TEMPLATE_TYPE, Types.VARCHAR);
        addItem(CREATE_DATE, Types.TIMESTAMP);
        addItem(CREATE_BY, Types.VARCHAR);
        addItem(LAST_MOD, Types.VARCHAR);
        addItem(LAST_MOD_BY_USER, Types.VARCHAR);
        
        addPKField(TEMPLATE_ID);
    }

}
