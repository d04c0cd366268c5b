/*
 * Mirror of FirstFieldToggle, coupled to the presenter's hoursPicker so this spinner and hours are
 * never both zero. While hours reads 0, this spinner's minimum is 1. When this spinner's text is
 * 0, the hours minimum becomes 1. Each check is skipped if hoursPicker is null or disposed.
 */
package com.tortaro.anywherepad.timer;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

/**
 * Number spinner whose minimum depends on the hours spinner.
 * 
 * 
 */
class SecondFieldToggle extends NumberSpinner {
    private final TimerMenu presenter;

    SecondFieldToggle(final TimerMenu presenter, final Composite parent, final int style) {
        super(parent, style);
        this.presenter = presenter;
    }

    @Override
    public void onVerify() {

        if (presenter.hoursPicker != null && !presenter.hoursPicker.isDisposed()) {

            // Example: hours shows 0, so the minimum becomes 1; with hours at 2, it is 0.
            if (presenter.hoursPicker.getNumber() == 0) { // If hours is 0
                                                // then set the minimum value to
                                                // "1".
                this.setMin(1);
            } else {
                this.setMin(0);
            }
        }
    }

    @Override
    public void onTextChanged(final String widgetText) {

        // Empty text is ignored, so clearing the field leaves the hours minimum unchanged.
        if (!StringUtils.isEmpty(widgetText) && presenter.hoursPicker != null
                && !presenter.hoursPicker.isDisposed()) {

            // Parsing with BigInteger avoids overflow for long digit strings; "00" counts as zero.
            if (new BigInteger(widgetText).signum() == 0) { // If this value is 0 then
                                                     // the hours minimum
                                                     // is "1".
                presenter.hoursPicker.setMin(1);
            } else {
                presenter.hoursPicker.setMin(0);
            }
        }
    }
}
