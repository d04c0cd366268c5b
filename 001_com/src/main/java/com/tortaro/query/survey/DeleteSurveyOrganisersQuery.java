/*
 * Deletes a survey's organisers, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyOrganisersQuery extends SurveyDeleteQuery
{
    public DeleteSurveyOrganisersQuery(String surveyId)
    {
        super(surveyId);
    }
    
    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_ORGANISERS;
    }
}
