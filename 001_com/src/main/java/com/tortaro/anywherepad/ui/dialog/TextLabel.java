/*
 * A CLabel that stores a string value apart from its visible text and implements ClickExempt;
 * getValue never returns null, giving an empty string when no value or an empty one was set.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class TextLabel extends CLabel implements ClickExempt {
    private String value;
    final LoginScreen owner;

    public TextLabel(LoginScreen owner, Composite composite, int style) {
        super(composite, style);
        value = null;
        this.owner = owner;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return StringUtils.defaultIfEmpty(value, "");
    }
}
