/*
 * Deletes a survey's rows, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyRowsQuery extends SurveyDeleteQuery
{
    public DeleteSurveyRowsQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_ROWS;
    }
}
