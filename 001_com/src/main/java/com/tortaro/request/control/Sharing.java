/*
 * Scope of a request. BOTH counts as both local and shared, so isLocal and isShared each return
 * true for it.
 */
package com.tortaro.request.control;

public enum Sharing
{
    LOCAL,
    SHARED,
    BOTH;

    public boolean isLocal()
    {
        return LOCAL.equals(this) || isBoth();
    }

    public boolean isShared()
    {
        return SHARED.equals(this) || isBoth();
    }

    public boolean isBoth()
    {
        return BOTH.equals(this);
    }
}
