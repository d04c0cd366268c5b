package com.tortaro.anywherepad.ui.tooltip;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Hides every tooltip of its TooltipLayer on any event it receives; the layer installs it as a
 * display-wide mouse-down filter.
 */
class DismissListener implements Listener {

    final TooltipLayer owner;

    DismissListener(TooltipLayer owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        this.owner.hideAll();
    }

}
