/*
 * Holds the action items table name as a shared static string.
 */
package com.tortaro.anywherepad.actionitem;

public class ActionItemKeys
{
    public static String tableName = "ACTION_ITEMS";
}
