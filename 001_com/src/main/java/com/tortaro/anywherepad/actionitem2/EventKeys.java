/*
 * String keys under which refresh events store their flags.
 */
package com.tortaro.anywherepad.actionitem2;

public class EventKeys 
{
    public static final String MANUAL_REFRESH = "manualRefresh";
    public static final String BACKGROUND_BOOLEAN = "backgroundBoolean";
}
