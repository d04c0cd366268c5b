/*
 * Couples this spinner with the presenter's minutesPicker so both can never be zero together.
 * While minutes reads 0, this spinner's minimum is 1. When this spinner's text is 0, the minutes
 * minimum becomes 1. Each check is skipped if the other spinner is null or disposed.
 */
package com.tortaro.anywherepad.timer;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

/**
 * Number spinner whose minimum depends on the minutes spinner.
 * 
 *
 */
class FirstFieldToggle extends NumberSpinner {
    private final TimerMenu       presenter;

    FirstFieldToggle(final TimerMenu presenter, final Composite parent, final int style) {
        super(parent, style);
        this.presenter = presenter;
    }

    @Override
    public void onVerify() {

        // Example: minutes shows 0, so this spinner's minimum becomes 1; once minutes is 3, the
        // minimum drops back to 0.
        if (presenter.minutesPicker != null && !presenter.minutesPicker.isDisposed()) {

            if (presenter.minutesPicker.getNumber() == 0) { // If minutes is 0
                                                  // then set the minimum value
                                                  // to "1".
                this.setMin(1);
            } else {
                this.setMin(0);
            }
        }
    }

    @Override
    public void onTextChanged(final String widgetText) {

        // Empty text is skipped, because there is no number to compare while the field is being
        // cleared.
        if (!StringUtils.isEmpty(widgetText) && presenter.minutesPicker != null
                && !presenter.minutesPicker.isDisposed()) {

            // BigInteger parses digit strings of any length without overflow; "0" and "00" both
            // have signum 0.
            if (new BigInteger(widgetText).signum() == 0) { // If this value is 0 then
                                                     // the minutes minimum
                                                     // is "1".
                presenter.minutesPicker.setMin(1);
            } else {
                presenter.minutesPicker.setMin(0);
            }
        }
    }
}
