/*
 * Maps each annotation kind to its one-letter database code and its record class, and looks kinds
 * up from either. fromRecordClass needs an exact class match, so a subclass of a record class is
 * rejected with IllegalArgumentException. fromCode returns null for an unknown or null code.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;

import org.apache.commons.lang3.StringUtils;

public enum AnnotationType
{
    FREEHAND("F", Freehand.class),
    HIGHLIGHT("H", Highlight.class),
    // Post-It
    POST_IT_ANYWHERE("P", PostIt.class),
    SIGNATURE("S", AnnotationSignatureTable.class),
    TEXT_BOX("T", TextAnnotation.class);

    private final String code;
    private final Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> recordClass;

    private AnnotationType(String code, Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> recordClass)
    {
        this.code = code;
        this.recordClass = recordClass;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * Uses the record's runtime class, so a null record throws NullPointerException.
     */
    public static AnnotationType fromRecord(com.tortaro.anywherepad.sql.entity.Annotation record)
    {
        return fromRecordClass(record.getClass());
    }

    public static AnnotationType fromRecordClass(Class<? extends com.tortaro.anywherepad.sql.entity.Annotation> recordClass)
    {
        for(AnnotationType type : AnnotationType.values())
        {
            if(type.recordClass.equals(recordClass))
            {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid record. Record is not for annotations.");
    }

    /**
     * Example: "H" gives HIGHLIGHT; the lookup is case-sensitive, so "h" gives null.
     */
    public static AnnotationType fromCode(String code)
    {
        for(AnnotationType type : AnnotationType.values())
        {
            if(StringUtils.equals(type.code, code))
            {
                return type;
            }
        }
        return null;
    }
}
