/*
 * Names the survey delete queries; getName returns each constant's name unchanged, so renaming a
 * constant changes the query name it selects.
 */
package com.tortaro.query.survey;

import com.tortaro.query.QueryName;

public enum SurveyDeleteQueryType implements QueryName
{
    DELETE_SURVEY,
    DELETE_SURVEY_ORGANISERS,
    DELETE_SURVEY_PARTICIPANTS,
    DELETE_SURVEY_ROWS, 
    DELETE_SURVEY_CHOICES, 
    DELETE_SURVEY_CHOICE_OPTIONS, 
    DELETE_SURVEY_RESPONSE,
    DELETE_SURVEY_RESPONSE_ANSWERS,
    DELETE_SURVEY_COMPANIES;

    @Override
    public String getName()
    {
        return this.name();
    }
}
