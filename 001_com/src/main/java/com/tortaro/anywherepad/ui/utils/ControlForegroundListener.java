/*
 * On any event it sets the foreground of each listed control to the color its resource supplies at
 * that moment, skipping null and disposed entries.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.tortaro.ui.theme.resource.ColorResource;

/**
 * {@link Listener} for changing multiple controls foreground color.
 */
final class ControlForegroundListener implements Listener {

    final Control[] controls;

    /**
     * Asked for its color on every event, so later color changes reach the controls.
     */
    final ColorResource colorSource;

    ControlForegroundListener(Control[] controls, ColorResource colorSource) {
        this.controls = controls;
        this.colorSource = colorSource;
    }

    @Override
    public void handleEvent(Event event) {
        for (Control control : controls) {
            if (control == null || control.isDisposed()) {
                continue;
            }
            // A null resource resets each control to its default foreground.
            if (colorSource == null) {
                control.setForeground(null);
            } else {
                control.setForeground(colorSource.getColor());
            }
        }
    }
}
