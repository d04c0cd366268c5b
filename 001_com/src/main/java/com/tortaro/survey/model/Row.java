/*
 * One question row of a survey form, bound to a "row" element with its id, sequence, question
 * type, the id of the choice set it uses, a mandatory flag and the question text. Attributes stay
 * as strings; getters parse numbers and dates on demand, map the type through QuestionType and
 * read the flag through YesNoUtils. It converts into a SurveyRowRecord for a request context.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.common.dao.survey.SurveyRowRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.form.QuestionType;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "row", strict = false)
public class Row implements RecordFactory, Serializable {
	private static final long serialVersionUID = 617471165535144121L;

	@Attribute(name = "rowId", required = false)
	private String rowId;
	
	@Attribute(name = "seq", required = false)
	private String sequence;
	
	@Attribute(name = "rowType", required = false)
	private String rowType;
	
	/**
	 * Refers to a Choice by the same mcId that the survey's choices carry; Survey.getChoiceById
	 * resolves it.
	 */
	@Attribute(name = "mcId", required = false)
	private String choiceId;
	
	@Attribute(name = "mandatory", required = false)
	private String mandatory;
	
	@Attribute(name = "lastModBy", required = false)
	private String lastModifiedBy;
	
	@Attribute(name = "lastModDt", required = false)
	private String lastModifiedDate;
	
	@Text(required = false)
	private String text;
	
	public Row() { }

	public Integer getRowId() {
		return TimeUtils.parseIntegerOrNull(rowId);
	}

	public Integer getSequence() {
		return TimeUtils.parseIntegerOrNull(sequence);
	}

	/** The row's place in the survey form (its sequence). */
	public int getOrder() {
		// A null sequence gives 0 instead of null, so callers always get a plain int.
		Integer seq = getSequence();
		return seq == null ? 0 : seq;
	}

	public String getRowType() {
		return rowType;
	}

	public Integer getChoiceId() {
		return TimeUtils.parseIntegerOrNull(choiceId);
	}

	/**
	 * Returns the raw yes/no string; isMandatory gives its boolean reading.
	 */
	public String getMandatoryFlag() {
		return mandatory;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public LocalDateTime getLastModifiedDate() {
		return DateTimeUtil.parseDateTime(lastModifiedDate);
	}

	public String getText() {
		// Replaces a null text with an empty string and keeps it, so this getter never returns
		// null.
		if (text == null) text = "";
		return text;
	}

	/**
	 * Package-private raw date string, left unparsed.
	 */
	String getLastModifiedDateRaw() {
		return lastModifiedDate;
	}

	public SurveyRowRecord toModel(SurveyRequest context) {
		SurveyRowRecord model = new SurveyRowRecord();
		model.fromModel(this, context);
		return model;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setRowType(String rowType) {
		this.rowType = rowType;
	}

	public void setChoiceId(String choiceId) {
		this.choiceId = choiceId;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Maps the raw rowType string through QuestionType.fromString on every call.
	 */
	public QuestionType getRowTypeEnum() {
		return QuestionType.fromString(this.rowType);
	}
	
	public boolean isMandatory() {
		return YesNoUtils.isYes(this.mandatory);
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
