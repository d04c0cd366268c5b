/*
 * CLabel tagged with PrivacyItemMarker, which PrivacyChoiceList treats as an excluded widget.
 */
package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class PrivacyLabel extends CLabel implements PrivacyItemMarker {

    public PrivacyLabel(Composite parent, int style) {
        super(parent, style);
    }
}
