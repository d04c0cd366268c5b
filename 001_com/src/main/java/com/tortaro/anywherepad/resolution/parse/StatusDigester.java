package com.tortaro.anywherepad.resolution.parse;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import org.apache.commons.digester3.Digester;

public class StatusDigester extends Digester {
    public StatusDigester() {
        this.setValidating(false);

        // <eim>
        addObjectCreate("eim", ErrorResponse.class);
        addBeanPropertySetter("eim/status", "status");
        addSetProperties("eim/message", "code", "code");
        addBeanPropertySetter("eim/message", "message");

    }

}
