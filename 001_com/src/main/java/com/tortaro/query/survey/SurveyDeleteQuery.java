/*
 * Base for survey delete statements: the constructor binds CREATE_BY and SERVER_ID from the
 * current login user and SURVEY_ID from the caller, so each subclass only picks the query name. A
 * login user must be set in AppContext at construction.
 */
package com.tortaro.query.survey;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.database.NamedParam;
import com.tortaro.query.WriteQuery;

import java.sql.Types;

public abstract class SurveyDeleteQuery extends WriteQuery
{
    protected String userId;
    protected String serverId;
    protected String surveyId;
    
    public SurveyDeleteQuery(String surveyId)
    {
        this.surveyId = surveyId;
        
        User loginUser = AppContext.getLoginUser();
        userId = loginUser.getUserId();
        serverId = loginUser.getServerId();
        
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("SURVEY_ID", this.surveyId, Types.VARCHAR));
    }
    
}
