/*
 * Immutable pairing of a ChangeType operation with the Conversation it targets; both fields are
 * final, set once in the constructor and not null-checked.
 */
package com.tortaro.anywherepad.conversation.changes;

import com.tortaro.anywherepad.conversation.Conversation;

public class ChangeRequest
{
    private final ChangeType operation;
    private final Conversation conversation;
    
    public ChangeRequest(ChangeType operation, Conversation target)
    {
        this.operation = operation;
        this.conversation = target;
    }
    
    public ChangeType getOperation()
    {
        return operation;
    }
    
    public Conversation getConversation()
    {
        return conversation;
    }
}
