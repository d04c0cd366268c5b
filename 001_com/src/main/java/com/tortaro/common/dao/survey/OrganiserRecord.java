/*
 * Maps a survey organiser to a row of SURVEY_ORGANISER, keyed by survey and user id. fromModel
 * copies an Organiser and the request context into the columns. toModel reverses this, reading the
 * numeric and flag columns back as strings and the modification time as milliseconds.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Organiser;

import java.sql.Types;

public class OrganiserRecord extends SurveyBaseRecord {
	
	public static final String COL_USER_ID = "USER_ID";
	public static final String COL_TITLE = "TITLE";
	public static final String COL_NAME = "NAME";
	/**
	 * Stored as text, so the Organiser's primary flag is written and read without conversion.
	 */
	public static final String COL_IS_PRIMARY = "IS_PRIMARY";
	public static final String COL_SEQ_ID = "SEQ_ID";
	public static final String COL_LAST_MOD_BY = "LAST_MOD_BY";
	public static final String COL_LAST_MOD_DT= "LAST_MOD_DT";

	@Override
	public String getTableName() {
		return "SURVEY_ORGANISER";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_USER_ID, Types.NUMERIC);
		setFieldType(COL_TITLE, Types.VARCHAR);
		setFieldType(COL_NAME, Types.VARCHAR);
		setFieldType(COL_IS_PRIMARY, Types.VARCHAR);
		setFieldType(COL_SEQ_ID, Types.NUMERIC);
		setFieldType(COL_LAST_MOD_BY, Types.VARCHAR);
		// Read back through getTimestampMillis, so the Organiser receives this time in
		// milliseconds.
		setFieldType(COL_LAST_MOD_DT, Types.TIMESTAMP);
		// Together with SURVEY_ID from the base class, the key allows one organiser row per user
		// per survey.
		addPKField(COL_USER_ID);
	}
	
	public void fromModel(Organiser org, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_USER_ID, org.getUserId());
		setValue(COL_TITLE, org.getTitle());
		setValue(COL_NAME,  org.getName());
		setValue(COL_IS_PRIMARY, org.getPrimary());
		setValue(COL_SEQ_ID, org.getSequence());
		setValue(COL_LAST_MOD_BY, org.getLastModifiedBy());
		setValue(COL_LAST_MOD_DT, org.getLastModifiedDate());
	}
	
	/**
	 * Every column written by fromModel is restored here, including both modification fields.
	 */
	public Organiser toModel() {
		Organiser o = new Organiser();
		o.setLastModifiedBy(getStringValue(COL_LAST_MOD_BY));
		o.setLastModifiedDate(getTimestampMillis(COL_LAST_MOD_DT));
		o.setName(getStringValue(COL_NAME));
		o.setPrimary((getStringValue(COL_IS_PRIMARY)));
		o.setSequence(getStringValue(COL_SEQ_ID));
		o.setTitle(getStringValue(COL_TITLE));
		o.setUserId(getStringValue(COL_USER_ID));
		return o;
	}
}
