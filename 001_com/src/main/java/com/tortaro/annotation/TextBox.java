/*
 * Text annotation box: int position and size, hex colour, size as text, a session meeting id and
 * the text itself. DocumentDigester builds one through the no-arg constructor and attribute
 * setters. The other constructor copies a TextAnnotation record. Output helpers give XML-escaped
 * text and the date as epoch milliseconds.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.LocalDateTime;

import org.unbescape.xml.XmlEscape;

public class TextBox extends Annotation implements Marker {
 
	private int posX;
	private int posY;
	private int width;
	private int height;
	private String hexColor;
	private String size;

	private String sessionMeetingId;
	private String text;

	/**
	 * Copies the fields of a text annotation. Position, size, color, privacy and text
	 * are copied only when {@code skipPositioning} is false.
	 * @param legacyProtocolAnnotation source {@link TextAnnotation TextAnnotation}
	 */
	public TextBox(TextAnnotation legacyProtocolAnnotation, boolean skipPositioning)
	{
		super();
		this.setGuid(legacyProtocolAnnotation.getAnnotationId());
		this.setCreateBy(legacyProtocolAnnotation.getCreateBy());
		this.setCreateByName(legacyProtocolAnnotation.getAuthorName());
		this.setMeetingId(legacyProtocolAnnotation.getMeetingId());
		this.setChangeCount(legacyProtocolAnnotation.getChangeCount());
		this.setAnnotationDate(legacyProtocolAnnotation.getCreateDate());
		this.setSessionMeetingId(legacyProtocolAnnotation.getSessionMeetingId());
		// When skipPositioning is true, only identity, author, meeting, change count, date and
		// session fields are copied. Position and size stay 0, and colour, privacy and text keep
		// their defaults.
		if (!skipPositioning)
		{
			this.setPosX(legacyProtocolAnnotation.getPosX());
			this.setPosY(legacyProtocolAnnotation.getPosY());
			this.setWidth(legacyProtocolAnnotation.getWidth());
			this.setHeight(legacyProtocolAnnotation.getHeight());
			this.setHexColor(legacyProtocolAnnotation.getColor());
			// The numeric size is stored as its decimal string, so 12 becomes "12".
			this.setSize(String.valueOf(legacyProtocolAnnotation.getSize()));
			this.setPrivateInd(legacyProtocolAnnotation.getPrivateFlag());
			// Runs after setPrivateInd and overwrites the flag from the visibility, so the privacy
			// mode decides the final value. A null mode throws NullPointerException.
			this.setPrivacyMode(legacyProtocolAnnotation.getPrivacyMode());
			this.setText(legacyProtocolAnnotation.getText());
		}
	}

	public TextBox()
	{
		super();
	}



    public int getPosX() {
		return this.posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return this.posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getHexColor() {
		return this.hexColor;
	}

	public void setHexColor(String hexColor) {
		this.hexColor = hexColor;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSessionMeetingId() {
		return this.sessionMeetingId;
	}

	public void setSessionMeetingId(String sessionMeetingId) {
		this.sessionMeetingId = sessionMeetingId;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getXMLEscapedText() {
		return XmlEscape.escapeXml10(this.text);
	}

	public String getAnnotationInUnixTime()
	{
		// The inherited getter returns the current time when no date is set. In that case this
		// method yields the current epoch milliseconds.
		LocalDateTime annotationDate = this.getAnnotationDate();
		if (annotationDate == null)
			return "";
		else
			return String.valueOf(DateTimeUtil.toEpochMillis(annotationDate));
	}
}
