/*
 * Deletes the answers within a survey's responses, relying on the user, server and survey
 * parameters from SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyResponseAnswersQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyResponseAnswersQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_RESPONSE_ANSWERS;
    }

}
