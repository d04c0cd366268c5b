/*
 * Deletes a survey's participants, relying on the user, server and survey parameters bound by
 * SurveyDeleteQuery.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public class DeleteSurveyParticipantsQuery extends SurveyDeleteQuery
{

    public DeleteSurveyParticipantsQuery(String surveyId)
    {
        super(surveyId);

    }

    @Override
    protected QueryName queryName()
    {
        return SurveyDeleteQueryType.DELETE_SURVEY_PARTICIPANTS;
    }
    
}
