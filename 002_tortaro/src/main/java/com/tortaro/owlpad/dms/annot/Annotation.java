package com.tortaro.owlpad.dms.annot;

import com.tortaro.anywherepad.utils.ConverterUtils;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class Annotation {

    // annotation reference no. identity.
    private String guid;
    private int color;
    private int privateInd;
    private String action;
    private long createBy;
    private String createByName;
    private int changeCount;
    private String meetingId;
    private String annotationDateString;
    private Date annotationDate;

    /**
     * Get annotation reference no., to identify the highlight or freehand
     * within a page.
     *
     * @return Reference no. of the annotation.
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Set annotation reference no.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Get user specified color for annotation.
     *
     * @return Color of annotation.
     */
    public int getColor() {
        return color;
    }

    /**
     * Set user specified color for annotation.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getPrivateInd() {
        return privateInd;
    }

    public void setPrivateInd(int privateInd) {
        this.privateInd = privateInd;
    }

    /**
     * Get the status of annotation, whether add, modify or delete annotation
     * from document.
     *
     * @return Action of the annotation.
     */
    public String getAction() {
        return action;
    }

    /**
     * Set the status of annotation, whether add, modify or delete annotation
     * from document.
     *
     * @param action Action type by the owner.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getXMLEscapedCreateByName() {
        // An empty or null name gets a fixed display label; any other name is escaped so it can be
        // written inside XML.
        if (StringUtils.isEmpty(createByName)) {
            return "AnywherePad User";
        } else {
            return StringEscapeUtils.escapeXml(createByName);
        }
    }

    public void setCreateByName(String createByName) {
        // Only logs a stack trace to show who passed the empty name; the empty value is still
        // stored.
        if (StringUtils.isEmpty(createByName)) {
            System.out.println("Empty Create name of user " + createBy);
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.createByName = createByName;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        // Null is stored as an empty string, so getMeetingId never returns null once set.
        this.meetingId = meetingId == null ? "" : meetingId;
    }

    public Date getAnnotationDate() {
        // Without a parsed date the current time is returned, and a fresh value on each call.
        if (annotationDate == null) {
            return new Date();
        }
        return annotationDate;
    }

    public String getAnnotationDateString() {
        // Unlike getAnnotationDate, an unset date gives an empty string rather than the current
        // time.
        if (annotationDate == null) {
            return "";
        }
        return ConverterUtils.convertToUploadDate(getAnnotationDate());
    }

    /**
     * The lowercase 'a' is the setter name the digester resolves for the annotationDt attribute;
     * renaming it breaks that mapping.
     */
    public void setannotationDateString(String annotationDate) {
        this.annotationDateString = annotationDate;
        // The raw string is kept alongside the parsed date, which getAnnotationDateString does not
        // read back.
        this.annotationDate = ConverterUtils.parseStringToDate(annotationDate);
    }

    public void setAnnotationDate(Date annotationDate) {
        this.annotationDate = annotationDate;
    }

}    // end of class
