/*
 * Base of the survey table records shown here. It adds SURVEY_ID as a text key column. fromContext
 * copies server, user and survey id from a request, and each subclass's fromModel calls it first.
 * configureKeys swaps the key for SERVER_ID, SURVEY_ID and CREATE_BY.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.anywherepad.dao.tables.ServerUserRecord;
import com.tortaro.survey.SurveyRequest;

import java.sql.Types;

public abstract class SurveyBaseRecord extends ServerUserRecord {
	public static final String COL_SURVEY_ID = "SURVEY_ID";	
	
	@Override
	public void defineFields() {
		setFieldType(COL_SURVEY_ID, Types.VARCHAR);
		addPKFields(COL_SURVEY_ID);
	}
	
	/**
	 * Clearing first drops the subclass keys added in defineFields, such as MC_ID or TITLE.
	 */
	public void configureKeys() {
		clearPKFields();
		addPKFields("SERVER_ID", COL_SURVEY_ID, "CREATE_BY");
	}
	
	/**
	 * Sets server, user and survey id from the request.
	 * @param q
	 */
	public void fromContext(SurveyRequest q) {
		setServerAndUser(q.getServerId(), q.getUserId());
		setValue(COL_SURVEY_ID, q.getSurveyId());
	}
	
	public String getSurveyId() {
		return getStringValue(COL_SURVEY_ID);
	}
	
	
	
	
	
	
	
}
