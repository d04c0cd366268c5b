/*
 * Event data carrying one message string, which the constructor stores and the getter returns
 * unchanged.
 */
package com.tortaro.anywherepad;

import com.tortaro.azelf.event.data.EventData;

/**
 * Message Event data
 * 
 *
 */
public class MessageEventData extends EventData {

    private static final long serialVersionUID = 380792023443966698L;
    private String message;
    
    public MessageEventData(String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }
}
