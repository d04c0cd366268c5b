/*
 * Maps five subscription kinds to short RPC codes, with a case-insensitive lookup from code back
 * to constant.
 */
package com.tortaro.conversations.net.rpc.api;

/**
 * Enumeration of the supported subscription types at Global Level
 *
 */
public enum SubscriptionType {

    MEETING("MTG"),
    REVIEW_ROOM("RVW"),
    RESOLUTION("RLN"),
    CONVERSATION("CVN"),
    OVERVIEW("OVW");

    public final String rpcValue;

    SubscriptionType(String rpcValue){
        this.rpcValue = rpcValue;
    }

    /**
     * For example, "cvn" and "CVN" both return CONVERSATION. An unknown or null code returns null
     * rather than throwing.
     */
    public static SubscriptionType getSubscriptionTypeOf(String rpcValue){

        SubscriptionType result = null;
        for(SubscriptionType value: values()){
            if(value.rpcValue.equalsIgnoreCase(rpcValue)){
                result = value;
                break;
            }
        }
        return result;
    }
}
