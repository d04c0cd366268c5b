/*
 * Digester that, without validation, builds a TimeParams for each eim/params/time element and
 * copies its value attribute into the time property.
 */
package com.tortaro.anywherepad.retention;

import org.apache.commons.digester3.Digester;

public class TimeParamsParser extends Digester {

    public TimeParamsParser() {
        super();
        setValidating(false);
        addObjectCreate("eim/params/time", TimeParams.class);
        addSetProperties("eim/params/time", "value", "time");
    }
}
