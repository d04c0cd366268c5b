/*
 * Query names for resolutions, each returned as its enum constant's name unchanged.
 */
package com.tortaro.query.resolution;

import com.tortaro.query.QueryName;

public enum ResolutionQueryType implements QueryName
{
    RETRIEVE_RESOLUTIONS,
    RETRIEVE_RESOLUTION_ORGANISERS;

    @Override
    public String getName()
    {
        return name();
    }
}
