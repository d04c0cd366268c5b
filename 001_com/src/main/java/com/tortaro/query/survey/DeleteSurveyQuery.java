/*
 * Deletes the survey record itself, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY;
    }
    
    
}
