/*
 * Maps a survey participant to a row of SURVEY_PARTICIPANT, keyed by survey and user id. It has
 * the same shape as OrganiserRecord but without the primary flag. fromModel writes a Participant
 * and the request context, and toModel reads each column back, numbers as strings and the
 * modification time as milliseconds.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Participant;

import java.sql.Types;

public class ParticipantRecord extends SurveyBaseRecord {
	
	public static final String COL_USER_ID = "USER_ID";
	public static final String COL_TITLE = "TITLE";
	public static final String COL_NAME = "NAME";
	public static final String COL_SEQ_ID = "SEQ_ID";
	public static final String COL_LAST_MOD_BY = "LAST_MOD_BY";
	public static final String COL_LAST_MOD_DT = "LAST_MOD_DT";

	@Override
	public String getTableName() {
		return "SURVEY_PARTICIPANT";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_USER_ID, Types.NUMERIC);
		setFieldType(COL_TITLE, Types.VARCHAR);
		setFieldType(COL_NAME, Types.VARCHAR);
		setFieldType(COL_SEQ_ID, Types.NUMERIC);
		setFieldType(COL_LAST_MOD_BY, Types.VARCHAR);
		setFieldType(COL_LAST_MOD_DT, Types.TIMESTAMP);
		// With SURVEY_ID from the base class, the key is survey plus user, so a user appears once
		// per survey.
		addPKField(COL_USER_ID);
	}
	
	public void fromModel(Participant par, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_USER_ID, par.getUserId());
		setValue(COL_TITLE, par.getTitle());
		setValue(COL_NAME,  par.getName());
		setValue(COL_SEQ_ID, par.getSequence());
		setValue(COL_LAST_MOD_BY, par.getLastModifiedBy());
		setValue(COL_LAST_MOD_DT, par.getLastModifiedDate());
	}
	
	/**
	 * LAST_MOD_DT is converted through getTimestampMillis, and the other columns, including the
	 * numeric USER_ID and SEQ_ID, come back as strings.
	 */
	public Participant toModel() {
		Participant p = new Participant();
		p.setLastModifiedBy(getStringValue(COL_LAST_MOD_BY));
		p.setLastModifiedDate(getTimestampMillis(COL_LAST_MOD_DT));
		p.setName(getStringValue(COL_NAME));
		p.setSequence(getStringValue(COL_SEQ_ID));
		p.setTitle(getStringValue(COL_TITLE));
		p.setUserId(getStringValue(COL_USER_ID));
		return p;
	}
}
