/*
 * Cancels input while a guide is getting ready. This happens only while the toolbar is shown and
 * the guide's tooltips are busy but not yet showing. Then any event aimed at a widget inside the
 * guide is logged and has its type set to SWT.None, so it is dropped.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class GuideEventBlocker implements Listener {

    final MainMenuPad guide;

    GuideEventBlocker(MainMenuPad mainMenuPad) {
        guide = mainMenuPad;
    }

    @Override
    public void handleEvent(Event e) {
        if (!SwtUtils.isToolbarShown())
            return;

        if (guide.tooltips.isBusy() && !guide.tooltips.isShowing() && SwtUtils.containsWidget(e.widget, (Control) guide)) {
            MainMenuPad.LOG.warn("Event {} blocked until guide is started", e.type);
            e.type = SWT.None;
            return;
        }
    }
}
