/*
 * Maps each meeting type to its short RPC code and back again.
 */
package com.tortaro.conversations.net.rpc.api;

/**
 * Enumeration of the supported meeting types at Global Level
 *
 */
public enum MeetingType {

    Meeting("MTG"),
    ReviewRoom("RVW"),
    Resolution("RLN");

    public final String rpcValue;

    MeetingType(String rpcValue){
        this.rpcValue = rpcValue;
    }

    /**
     * Matching ignores case, so "mtg" returns Meeting. A code that matches nothing, or null,
     * returns null.
     */
    public static MeetingType getMeetingTypeOf(String rpcValue){

        MeetingType result = null;
        for(MeetingType value: values()){
            if(value.rpcValue.equalsIgnoreCase(rpcValue)){
                result = value;
                break;
            }
        }
        return result;
    }
}
