/*
 * Deletes a survey's responses, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyResponseQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyResponseQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_RESPONSE;
    }

}
