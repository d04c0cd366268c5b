/*
 * On any event it gives each listed control the theme's link hover color as foreground, read at
 * event time; null and disposed entries are skipped, since SWT throws when a disposed control is
 * changed.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.tortaro.anywherepad.config.Theme;

/**
 * {@link Listener} for setting the theme's link hover color as foreground of multiple controls.
 */
final class ThemeForegroundListener implements Listener {

    final Control[] controls;

    ThemeForegroundListener(Control[] controls) {
        this.controls = controls;
    }

    @Override
    public void handleEvent(Event event) {
        for (Control control : controls) {
            if (control == null || control.isDisposed()) {
                continue;
            }
            control.setForeground(Theme.linkHoveredColor.getColor());
        }
    }
}
