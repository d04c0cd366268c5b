/*
 * Supplies query names from enum constants, returning each constant's name unchanged.
 */
package com.tortaro.query.previousversion;

import com.tortaro.query.QueryName;

public enum PreviousVersionDocsQueryType implements QueryName
{
    RETRIEVE_PREVIOUS_VERSION_MEETING_DOCUMENTS;

    @Override
    public String getName()
    {
        return name();
    }

}
