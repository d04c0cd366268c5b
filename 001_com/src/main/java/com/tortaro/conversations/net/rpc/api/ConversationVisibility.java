/*
 * Maps the two conversation visibilities to their short RPC codes, with a lookup from code back to
 * constant.
 */
package com.tortaro.conversations.net.rpc.api;

/**
 * Enumeration of the supported conversation visibility at Global Level
 *
 */
public enum ConversationVisibility {

    private_visibility("PRI"),
    meeting("MTG");

    public final String rpcValue;

    ConversationVisibility(String rpcValue){
        this.rpcValue = rpcValue;
    }

    /**
     * Matching is case-sensitive, so "pri" finds nothing. An unknown or null code returns null
     * instead of throwing.
     */
    public static ConversationVisibility getConversationVisibilityOf(String rpcValue){

        ConversationVisibility result = null;
        for(ConversationVisibility value: values()){
            if(value.rpcValue.equals(rpcValue)){
                result = value;
                break;
            }
        }
        return result;
    }
}
