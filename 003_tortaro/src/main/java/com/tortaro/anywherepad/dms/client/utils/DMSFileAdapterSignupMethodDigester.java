package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

/**
 * The main Digester class. The digester contains a set of rules which indicate what objects would be
 * created from the XML feed. The rules applied below will create a DMSFileAdapterSignupMethod object, which
 * will encapsulate the response message from the WS backend.
 *
 */
public class DMSFileAdapterSignupMethodDigester extends Digester {
    /**
     * Constructs a DMSFileAdapterSignupMethodDigester object.
     */
    public DMSFileAdapterSignupMethodDigester() {
        super();
        setValidating(false);
        addObjectCreate("eim", DMSFileAdapterSignupMethod.class);
        addBeanPropertySetter("eim/status", "status");
        addSetProperties("eim/message", "code", "code");
        addBeanPropertySetter("eim/message", "message");

        // The element name must match in upper case exactly, because Digester pattern matching is
        // case-sensitive.
        addObjectCreate("eim/params/SIGNUPDATA", DMSAdapterSignUpData.class);
        addSetProperties("eim/params/SIGNUPDATA", "signUpMethod", "signUpMethod");
        addSetProperties("eim/params/SIGNUPDATA", "signUpUrl", "signUpUrl");
        // Attaches the sign-up data to its parent when the element ends; removing this rule leaves
        // signUpData null.
        addSetNext("eim/params/SIGNUPDATA", "setSignUpData");
    }
}
