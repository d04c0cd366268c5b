/*
 * The two kinds of change a ChangeRequest can carry: adding or deleting.
 */
package com.tortaro.anywherepad.conversation.changes;

public enum ChangeType
{
    ADD,
    DELETE;
}
