/*
 * Contract for building a concrete survey record from a request.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.survey.SurveyRequest;

public interface RecordFactory {
	public SurveyBaseRecord create(SurveyRequest rq);
}
