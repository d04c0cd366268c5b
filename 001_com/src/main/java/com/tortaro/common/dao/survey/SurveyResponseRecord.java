/*
 * Records when a response to a survey was submitted, in SURVEY_RESPONSE keyed by SURVEY_ID.
 * fromModel writes the submit date along with the request context, and toModel copies it back only
 * when the column has text.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Response;

import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

public class SurveyResponseRecord extends SurveyBaseRecord {
	public static final String COL_SUBMIT_DT = "SUBMIT_DT";
	
	
	@Override
	public String getTableName() {
		return "SURVEY_RESPONSE";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_SUBMIT_DT, Types.TIMESTAMP);
	}
	
	public void fromModel(Response m, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_SUBMIT_DT, m.getSubmitDate());
	}
	
	public Response toModel() {
		Response r = new Response();
		// A blank value leaves the Response's submit date unset instead of converting it through
		// getTimestampMillis.
		if (!StringUtils.isBlank(getStringValue(COL_SUBMIT_DT))) {
			r.setSubmitDate(getTimestampMillis(COL_SUBMIT_DT));
		}
		return r;
	}
}
