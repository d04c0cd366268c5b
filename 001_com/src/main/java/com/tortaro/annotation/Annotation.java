/*
 * Base class for the metadata that every annotation type carries: id, colour, private flag, action
 * code, author id and name, change count, meeting id, date and mode. The freehand stroke,
 * highlight, signature and text box classes extend it. Dates arrive as text through
 * setAnnotationDateString, which accepts a timestamp string or epoch milliseconds. The private
 * flag and the mode are set together by setPrivacyMode.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.security.Timestamp2;

import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.xml.XmlEscape;

/**
 * Provides annotation info
 */
public class Annotation {
	private static final Logger logger = LoggerFactory.getLogger(Annotation.class);

	private String guid;
	private int color;
	/**
	 * Stored as an int; isPrivate treats any non-zero value as private.
	 */
	private int privateInd;
	private String action;
	private long createBy;
	private String createByName;
	private int changeCount;
	private String meetingId;
	private LocalDateTime annotationDate;
	private String annotMode;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getColor() {
		return color;
	}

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
	 * Is this annotation private?
	 * @return private yes/no
	 */
	public boolean isPrivate() {
		// BooleanUtils maps zero to false and every other value to true, so 2 also reads as
		// private.
		return BooleanUtils.toBoolean(privateInd);
	}

	public String getAction() {
		return action;
	}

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
		// A null or empty name yields a fixed placeholder name. Any other name is escaped for XML
		// 1.0, so "A&B" becomes "A&amp;B".
		if (StringUtils.isEmpty(createByName))
			return "AnywherePad User";
		else
			return XmlEscape.escapeXml10(createByName);
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}

	public int getChangeCount() {
		return changeCount;
	}

	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}

	public String getMeetingId() {
		return this.meetingId;
	}

	public void setMeetingId(String meetingId) {
		// A null argument is stored as "", so after any call to this setter the getter never
		// returns null. Before the first call the field is still null.
		this.meetingId = (meetingId == null ? "" : meetingId);
	}

	public LocalDateTime getAnnotationDate() {
		// An unset date falls back to the current time on each call, so two calls can return
		// different values.
		if (this.annotationDate == null)
			return LocalDateTime.now();
		else
			return this.annotationDate;
	}
	public String getAnnotationDateString() {
        // Reads the field rather than the getter, so an unset date gives "" instead of the current
        // time.
        if (this.annotationDate == null)
            return "";
        
        return TimeUtils.formatUploadDate(getAnnotationDate());
	}

	public void setAnnotationDateString(String annotDt) {
		if (StringUtils.isEmpty(annotDt))
			this.annotationDate = null;
		else {
			try {
				// First tries the Timestamp2 format. Only a NumberFormatException triggers the
				// fallback that reads the text as epoch milliseconds; other exceptions propagate
				// to the caller.
				this.annotationDate = DateTimeUtil.toLocalDateTime(Timestamp2.parse(annotDt).getInstant());
			} catch (NumberFormatException e) {
				try {
					this.annotationDate = DateTimeUtil.fromEpochMillis(Long.parseLong(annotDt));
				} catch (NumberFormatException e2) {
					// Both formats failed. The date is cleared and a warning is logged instead of
					// throwing, so the rest of the parse can continue.
					logger.warn("Unparsable annotDt. Setting annotation date to null.", e2);
					this.annotationDate = null;
				}
			}
		}
	}

	public void setAnnotationDate(LocalDateTime annotationDate) {
		this.annotationDate = annotationDate;
	}

    public String getAnnotMode() {
        return this.annotMode;
    }

    public void setAnnotMode(String annotMode) {
        this.annotMode = annotMode;
    }

    public void setPrivacyMode(AnnotationVisibility visibility)
	{
		// requireNonNull throws before either field changes, so the mode and the private flag
		// never get out of step.
		this.annotMode = Objects.requireNonNull(visibility).getCode();
		// Yields 1 when the visibility is private and 0 otherwise.
		this.privateInd = BooleanUtils.toInteger(visibility.isPrivate());
	}
	
}
