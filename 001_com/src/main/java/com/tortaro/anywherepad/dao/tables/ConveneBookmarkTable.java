/*
 * Maps a CONVENE_BOOKMARK row, keyed by record id, record type, creator and server. The row
 * records where a bookmark points: a section type code, a section id and a page number.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.watermark.SectionType;

public class ConveneBookmarkTable extends AutoFieldEntity {

    public static final String TABLE_NAME = "CONVENE_BOOKMARK";
    public static final String REC_ID = "REC_ID";
    public static final String REC_TYPE = "REC_TYPE";
    public static final String BM_TYPE = "BM_TYPE";
    public static final String BM_ID = "BM_ID";
    public static final String BM_PAGE_NO = "BM_PAGE_NO";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String SERVER_ID = "SERVER_ID";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        setFieldType(REC_ID, Types.VARCHAR);
        setFieldType(REC_TYPE, Types.VARCHAR);
        setFieldType(BM_TYPE, Types.VARCHAR);
        setFieldType(BM_ID, Types.VARCHAR);
        // The only numeric column; it is read through getBookmarkPageNo.
        setFieldType(BM_PAGE_NO, Types.INTEGER);
        setFieldType(CREATE_BY, Types.VARCHAR);
        setFieldType(SERVER_ID, Types.VARCHAR);
        addPKFields(REC_ID, REC_TYPE, CREATE_BY, SERVER_ID);
    }

    public SectionType getSectionType() {
        String section = getStringValue(BM_TYPE);
        // BM_TYPE holds a code, which SectionType.fromCode turns into the enum value.
        return SectionType.fromCode(section);
    }

    public int getBookmarkPageNo() {
        Integer pageNo = getInteger(BM_PAGE_NO);
        // A missing page number reads as 0, so an unset page looks the same as page 0 to callers.
        return pageNo == null ? 0 : pageNo;
    }

    public String getBookmarkId() {
        return getStringValue(BM_ID);
    }

    /** The bookmarked page's number (see getBookmarkPageNo). */
    public int getPageNumber() {
        return getBookmarkPageNo();
    }

    /** The id of the bookmarked section (see getBookmarkId). */
    public String getSectionId() {
        return getBookmarkId();
    }
}
