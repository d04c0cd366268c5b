/*
 * Maps one answer option of a multiple-choice question to a row of SURVEY_MULTI_CHOICE_OPTION,
 * keyed by survey, question number and option text. fromModel fills every column from an Option
 * plus the request. toModel rebuilds an Option from the row. fromOptionContext sets up a record
 * keyed by question alone.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Option;

import java.sql.Types;

public class MultiChoiceOptionRecord extends SurveyBaseRecord {
	public static final String COL_MC_ID = "MC_ID";
	public static final String COL_TITLE = "TITLE";
	public static final String COL_SEQ_ID = "SEQ_ID";
	public static final String COL_NUMBERING = "NUMBERING";
	
	@Override
	public String getTableName() {
		return "SURVEY_MULTI_CHOICE_OPTION";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_MC_ID, Types.NUMERIC);
		setFieldType(COL_TITLE, Types.VARCHAR);
		setFieldType(COL_SEQ_ID, Types.NUMERIC);
		setFieldType(COL_NUMBERING, Types.VARCHAR);
		addPKField(COL_MC_ID);
		addPKField(COL_TITLE);
	}
	
	/**
	 * MC_ID comes from the request's question number, not from the Option, so the request must
	 * name the question before options are written.
	 */
	public void fromModel(Option o, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_MC_ID, qry.getQuestionNumber());
		setValue(COL_TITLE, o.getText());
		setValue(COL_SEQ_ID,  o.getSequence());
		setValue(COL_NUMBERING,  o.getNumbering());
	}
	
	/**
	 * configureKeys replaces the key with SERVER_ID, SURVEY_ID and CREATE_BY, then MC_ID is added,
	 * so the key names the question but no longer any option title.
	 */
	public void fromOptionContext(SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_MC_ID, qry.getQuestionNumber());
		configureKeys();
		addPKField(COL_MC_ID);	
	}
	
	public String getTitle() {
		return getStringValue(COL_TITLE);
	}
	
	/**
	 * MC_ID is left out, so the Option carries only sequence, text and numbering.
	 */
	public Option toModel() {
		Option o = new Option();
		o.setSequence(getStringValue(COL_SEQ_ID));
		o.setText(getStringValue(COL_TITLE));
		o.setNumbering(getStringValue(COL_NUMBERING));
		return o;
	}
}
