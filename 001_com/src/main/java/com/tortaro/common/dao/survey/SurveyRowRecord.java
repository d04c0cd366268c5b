/*
 * Maps one question row of a survey to SURVEY_ROW, keyed by survey and row id. fromModel writes a
 * Row and the request context. toModel reads the columns back as strings.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Row;

import java.sql.Types;

public class SurveyRowRecord extends SurveyBaseRecord {
	
	public static final String COL_SURVEY_ROW_ID = "SURVEY_ROW_ID";
	public static final String COL_ROW_TEXT = "ROW_TEXT";
	public static final String COL_ROW_TYPE = "ROW_TYPE";
	public static final String COL_MC_ID = "MC_ID";
	public static final String COL_MANDATORY = "MANDATORY";
	public static final String COL_SEQ_ID = "SEQ_ID";
	public static final String COL_LAST_MOD_BY = "LAST_MOD_BY";
	public static final String COL_LAST_MOD_DT = "LAST_MOD_DT"; 

	@Override
	public String getTableName() {
		return "SURVEY_ROW";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_SURVEY_ROW_ID, Types.NUMERIC);
		setFieldType(COL_ROW_TEXT, Types.VARCHAR);
		setFieldType(COL_ROW_TYPE, Types.VARCHAR);
		setFieldType(COL_MC_ID, Types.NUMERIC);
		setFieldType(COL_MANDATORY, Types.VARCHAR);
		setFieldType(COL_SEQ_ID, Types.NUMERIC);
		setFieldType(COL_LAST_MOD_BY, Types.VARCHAR);
		setFieldType(COL_LAST_MOD_DT, Types.TIMESTAMP);
		// With SURVEY_ID from the base class, each row id appears once per survey.
		addPKField(COL_SURVEY_ROW_ID);
	}
	
	public void fromModel(Row r, SurveyRequest qry) {
		fromContext(qry);	
		setValue(COL_SURVEY_ROW_ID, r.getRowId());
		setValue(COL_ROW_TEXT, r.getText());
		setValue(COL_ROW_TYPE, r.getRowType());
		// Stores the Row's choice id in a column named like the key MultiChoiceRecord fills from
		// Choice.getChoiceId.
		setValue(COL_MC_ID, r.getChoiceId());
		setValue(COL_MANDATORY, r.getMandatoryFlag());
		setValue(COL_SEQ_ID, r.getSequence());
		setValue(COL_LAST_MOD_BY, r.getLastModifiedBy());
		setValue(COL_LAST_MOD_DT,  r.getLastModifiedDate());
		
	}
	
	/**
	 * LAST_MOD_DT is written by fromModel but not restored here, so the Row gets LAST_MOD_BY only,
	 * and the mandatory flag is passed on as stored text.
	 */
	public Row toModel() {
		Row r = new Row();
		r.setChoiceId(getStringValue(COL_MC_ID));
		r.setMandatory(getStringValue(COL_MANDATORY));
		r.setLastModifiedBy(getStringValue(COL_LAST_MOD_BY));
		r.setRowId(getStringValue(COL_SURVEY_ROW_ID));
		r.setRowType(getStringValue(COL_ROW_TYPE));
		r.setSequence(getStringValue(COL_SEQ_ID));
		r.setText(getStringValue(COL_ROW_TEXT));
		return r;
	}
}
