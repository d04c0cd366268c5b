/*
 * Three kinds of request, each with a predicate that tests for that constant alone.
 */
package com.tortaro.request.control;

public enum ControlKind
{
    REQUEST_CONTROL,
    CONTROL,
    FOCUS;

    public boolean isRequestControl()
    {
        return REQUEST_CONTROL.equals(this);
    }

    public boolean isControl()
    {
        return CONTROL.equals(this);
    }

    public boolean isFocus()
    {
        return FOCUS.equals(this);
    }
}
