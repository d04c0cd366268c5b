package com.tortaro.conversations.net.rpc.api.params;

/**
 * Defines the parameters to the delete conversation request
 * 
 */
public class ConversationDeleteParams {
    /**
     * The ID of the conversation to be deleted
     */
    public final String conv_id;

    /**
     * No check is made on conv_id; a null ID is stored and printed as null.
     */
    public ConversationDeleteParams(String conv_id) {
        super();
        this.conv_id = conv_id;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConversationDeleteParams [conv_id=").append(conv_id).append("]").toString();
    }
}
