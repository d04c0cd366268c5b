/*
 * Deletes a survey's choices, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyChoicesQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyChoicesQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_CHOICES;
    }

}
