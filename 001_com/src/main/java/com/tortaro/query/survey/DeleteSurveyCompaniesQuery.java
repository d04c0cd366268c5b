/*
 * Deletes a survey's company links, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyCompaniesQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyCompaniesQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_COMPANIES;
    }

}
