/*
 * Stores one answer to one survey row in SURVEY_RESP_ANS, keyed by survey, row id and ANS_MC.
 * applyAnswer sends the answer text to ANS_TEXT for remarks, or otherwise to ANS_MC with an
 * optional X and Y position. It also writes the optional timestamp as ISO-8601 text. toModel and
 * getAnswerValue read the answer back by checking which column holds the value.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Answer;

import java.sql.Types;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;

public class SurveyAnswerRecord extends SurveyBaseRecord {
	public static final String COL_SURVEY_ROW_ID = "SURVEY_ROW_ID";
	public static final String COL_ANS_MC = "ANS_MC";
	
	public static final String COL_ANS_TEXT = "ANS_TEXT";
	public static final String COL_SIGNATURE = "SIGNATURE";
	public static final String COL_X = "X";
	public static final String COL_Y = "Y";
	
	/**
	 * ISO-8601 instant text, as produced by {@link Instant#toString()}.
	 */
	public static final String COL_ANSWER_DATE = "ANSWER_DATE";
	
	public SurveyAnswerRecord() {
		super();
	}
	
	public SurveyAnswerRecord(Answer a, SurveyRequest qry) {
		super();
		fromModel(a, qry);
	}
	
	@Override
	public String getTableName() {
		return "SURVEY_RESP_ANS";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_SURVEY_ROW_ID, Types.NUMERIC);
		setFieldType(COL_ANS_MC, Types.VARCHAR);
		setFieldType(COL_ANS_TEXT, Types.VARCHAR);
		setFieldType(COL_SIGNATURE, Types.VARCHAR);
		setFieldType(COL_X, Types.NUMERIC);
		setFieldType(COL_Y, Types.NUMERIC);
		setFieldType(COL_ANSWER_DATE, Types.VARCHAR);
		addPKField(COL_SURVEY_ROW_ID);
		addPKField(COL_ANS_MC);
		
		// ANS_MC is part of the key, but applyAnswer never writes it for remarks, so it starts as
		// an empty string rather than null.
		initDefaults();
	}
	
	private void initDefaults() {
		setValue(COL_ANS_MC, "");
	}

	public void fromModel(Answer answer, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_SURVEY_ROW_ID, answer.getRowId());
		applyAnswer(answer);
	}
	
	/**
	 * The result of getInteger is unboxed to int, so a record with no row id throws
	 * NullPointerException here.
	 */
	public int getSurveyRowId() {
		return getInteger(COL_SURVEY_ROW_ID);
	}
	
	/**
	 * Returns answer value either from <code>ANS_MC</code> or <code>ANS_TEXT</code>
	 * 
	 * @return answer value
	 */
	public String getAnswerValue() {
		String v =  getStringValue(COL_ANS_MC);
		
		if (v == null || "".equals(v)) {
			v = getStringValue(COL_ANS_TEXT);
		}
		
		return v;
	}
	
	public Answer toModel() {
		Answer a = new Answer();
		a.setRowId(getInteger(COL_SURVEY_ROW_ID));
		
		String ansText = getStringValue(COL_ANS_TEXT);
		// A non-empty ANS_TEXT marks a remarks answer and returns at once, so ANSWER_DATE is not
		// read for such answers.
		if (StringUtils.isNotEmpty(ansText)) {
			a.setText(ansText);
			a.setRemarks(true);
			return a;
		}
		
		String ansX = getStringValue(COL_X);
		if (StringUtils.isNotEmpty(ansX)) {
			a.setAnswerX(ansX);
			a.setAnswerY(getStringValue(COL_Y));
		    a.setText(getStringValue(COL_SIGNATURE));
		}
		
		a.setText(getStringValue(SurveyAnswerRecord.COL_ANS_MC));
		a.setRemarks(false);
		
		// Instant.parse accepts the Instant.toString text written by applyAnswer, which restores
		// the same instant.
		String ansDateText = getStringValue(SurveyAnswerRecord.COL_ANSWER_DATE);
		if (StringUtils.isNotEmpty(ansDateText)) {
			a.setTimestamp(Instant.parse(ansDateText));
		}
		return a;
	}

	public void applyAnswer(Answer answer) {
		String val = answer.getText();

		Instant timestamp = answer.getTimestamp();
		// When there is no timestamp, ANSWER_DATE keeps any value the record already held.
		if (timestamp != null) { // timestamp is optional
			setValue(COL_ANSWER_DATE, timestamp.toString());
		}
		
		// Remarks take priority over position, because this check returns before ANS_MC, X or Y
		// are set.
		if (answer.hasRemarks()) {
			setValue(COL_ANS_TEXT, val); // Full remarks to ANS_TEXT
			return;
		}
		
		if (answer.hasPosition()) {
			setValue(COL_ANS_MC, val);
			setValue(COL_X, answer.getAnswerX());
			setValue(COL_Y, answer.getAnswerY());
		} else {
			setValue(COL_ANS_MC, val); // Straight up mapping to ANS_MC
		}
	}

}
