/*
 * Names each retrieve query. getName returns the constant's own identifier, for example
 * RETRIEVE_EMAIL_OF_EXTERNAL_USER, so renaming a constant changes the name the query layer
 * receives.
 */
package com.tortaro.query.retrieve;

import com.tortaro.query.QueryName;

public enum RetrieveQueryType implements QueryName {

    RETRIEVE_AI_DEFAULT_ACCOUNTS,
    RETRIEVE_AI_NON_DEFAULT_ACCOUNTS,

    RETRIEVE_AI_DISPLAYED_COMPANY,
    RETRIEVE_AI_DISPLAYED_RELATED_COMPANY,
    RETRIEVE_AI_ASSIGNED_TO_LIST,
    RETRIEVE_EMAIL_OF_EXTERNAL_USER,
    RETRIEVE_UNNOTIFIED_ASSIGNEES,
    RETRIEVE_UNPROMPTED_ASSIGNEES;

    @Override
    public String getName() {
        return name();
    }
}
