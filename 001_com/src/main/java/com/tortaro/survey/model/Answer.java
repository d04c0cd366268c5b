/*
 * Holds one answer to a survey row, read from and written to an "ans" XML element by the Simple
 * XML framework. It carries the row id, a yes/no remarks flag, an optional x/y position and the
 * answer text. The row id and the flag are stored as strings so they bind straight to attributes,
 * and typed getters and setters convert on the way in and out. As a RecordFactory it turns itself
 * into a SurveyAnswerRecord for a given SurveyRequest.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyAnswerRecord;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.io.Serializable;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "ans", strict = false)
public class Answer implements RecordFactory, Serializable {
	private static final long serialVersionUID = -307030705284394753L;
	
	@Attribute(name = "rowId")
	private String rowId;
	
	@Attribute(name = "remarks", required = false)
	private String remarks;
	
	// position marking
	@Attribute(name="x", required=false)
	private String answerX;
	
	@Attribute(name="y", required=false)
	private String answerY;
	
	@Text(required = false)
	private String text;
	
	/**
	 * Not annotated, so it is not part of the XML; it travels only with the object and with Java
	 * serialisation.
	 */
	private Instant timestamp;
	
	public Answer() { }
	
	public Answer(int rowId, String text) {
		this.rowId = String.valueOf(rowId);
		this.text = text;
	}
	
	public Answer(int rowId, String text, String remarks) {
		this.rowId = String.valueOf(rowId);
		this.text = text;
		this.remarks = remarks;
	}
	
	public int getRowId() {
		return TimeUtils.parseIntegerOrNull(rowId);
	}
	
	/**
	 * Reads the remarks attribute as a yes/no flag, pairing with setRemarks(boolean), which writes
	 * it through YesNoUtils.toYesNo.
	 */
	public boolean hasRemarks() {
		return YesNoUtils.isYes(remarks);
	}

	public String getText() {
		return text;		
	}
	
	public void setRowId(int rowId) {
		this.rowId = String.valueOf(rowId);
	}

	public void setRemarks(boolean remarks) {
		this.remarks = YesNoUtils.toYesNo(remarks);
	}

	public void setText(String text) {
		this.text = text;
	}

	public SurveyAnswerRecord toModel(SurveyRequest context) {
		SurveyAnswerRecord model = new SurveyAnswerRecord();
		model.fromModel(this, context);
		return model;
	}

	public String getAnswerX() {
		return answerX;
	}

	public String getAnswerY() {
		return answerY;
	}

	public void setAnswerX(String answerX) {
		this.answerX = answerX;
	}

	public void setAnswerY(String answerY) {
		this.answerY = answerY;
	}
	
	/**
	 * Both coordinates must be non-empty, so an x without a y counts as no position.
	 */
	public boolean hasPosition() {
		return StringUtils.isNotEmpty(answerX) && StringUtils.isNotEmpty(answerY);
	}
	
	public Instant getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Instant timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
