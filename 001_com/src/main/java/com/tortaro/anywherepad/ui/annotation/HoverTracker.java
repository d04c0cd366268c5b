/*
 * Passes the popup highlighter's activate and deactivate events to its entry after the base
 * handling, so the entry can swap between its hovered and plain check icon.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.mouse.PopUpHighlighter;

import org.eclipse.swt.widgets.Composite;

class HoverTracker extends PopUpHighlighter {

    final PrivacyEntry entry;

    HoverTracker(PrivacyEntry entry, Composite surface) {
        super(surface);
        this.entry = entry;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        entry.onHoverStart();
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        entry.onHoverEnd();
    }

}
