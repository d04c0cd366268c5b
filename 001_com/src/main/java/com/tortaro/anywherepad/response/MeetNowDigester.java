/*
 * Parses an eim reply into a MeetNowResponse: status and message from element text, plus
 * attributes of message and meetnow as bean properties.
 */
package com.tortaro.anywherepad.response;

import org.apache.commons.digester3.Digester;

public class MeetNowDigester extends Digester {
    public MeetNowDigester() {
        this.setValidating(false);
        this.addObjectCreate("eim", MeetNowResponse.class);
        this.addBeanPropertySetter("eim/status");
        this.addSetProperties("eim/message");
        this.addBeanPropertySetter("eim/message");
        this.addSetProperties("eim/params/meetnow");
    }
}
