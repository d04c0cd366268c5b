/*
 * Deletes a survey's choice options, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyChoiceOptionsQuery extends SurveyDeleteQuery
{
    
    public DeleteSurveyChoiceOptionsQuery(String surveyId)
    {
        super(surveyId);
    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_CHOICE_OPTIONS;
    }

}
