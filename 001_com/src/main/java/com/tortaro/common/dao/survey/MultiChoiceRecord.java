/*
 * Maps a multiple-choice question definition to a row of SURVEY_MULTI_CHOICE, keyed by survey and
 * MC_ID. fromModel copies a Choice and the request context into the columns, toModel builds a
 * Choice back from them, and getMcId reads the key as an Integer.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Choice;

import java.sql.Types;

public class MultiChoiceRecord extends SurveyBaseRecord {
	
	public static final String COL_MC_ID = "MC_ID";
	public static final String COL_NAME = "NAME";
	public static final String COL_MC_TYPE = "MC_TYPE";
	public static final String COL_MULTI_SELECT = "MULTI_SELECT";
	public static final String COL_HAS_REMARKS = "HAS_REMARKS";
	public static final String COL_LBL_REMARKS = "LBL_REMARKS";
	
	
	@Override
	public String getTableName() {
		return "SURVEY_MULTI_CHOICE";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_MC_ID, Types.NUMERIC);
		setFieldType(COL_NAME, Types.VARCHAR);
		setFieldType(COL_MC_TYPE, Types.VARCHAR);
		setFieldType(COL_MULTI_SELECT, Types.VARCHAR);
		setFieldType(COL_HAS_REMARKS, Types.VARCHAR);
		setFieldType(COL_LBL_REMARKS, Types.VARCHAR);
		addPKField(COL_MC_ID);
	}
	
	public void fromModel(Choice mc, SurveyRequest qry) {
		fromContext(qry);
		// MC_ID takes the Choice's own id, whereas option rows in MultiChoiceOptionRecord take
		// theirs from the request's question number.
		setValue(COL_MC_ID, mc.getChoiceId());
		setValue(COL_NAME, mc.getName());
		setValue(COL_MC_TYPE, mc.getType());
		setValue(COL_MULTI_SELECT,  mc.getMultiSelect());
		setValue(COL_HAS_REMARKS,  mc.getHasRemarks());
		setValue(COL_LBL_REMARKS,  mc.getRemarksLabel());
	}
	
	/**
	 * Returns an Integer through getInteger, while toModel reads the same NUMERIC column as a
	 * string for setChoiceId.
	 */
	public Integer getMcId() {
		return getInteger(COL_MC_ID);
	}
	
	/**
	 * Every column written by fromModel is read back here, each as a string, so MULTI_SELECT and
	 * HAS_REMARKS keep whatever flag text was stored.
	 */
	public Choice toModel() {
		Choice q = new Choice();
		q.setChoiceId(getStringValue(COL_MC_ID));
		q.setType(getStringValue(COL_MC_TYPE));
		q.setHasRemarks(getStringValue(COL_HAS_REMARKS));
		q.setRemarksLabel(getStringValue(COL_LBL_REMARKS));
		q.setMultiSelect(getStringValue(COL_MULTI_SELECT));
		q.setName(getStringValue(COL_NAME));
		return q;
	}
}
