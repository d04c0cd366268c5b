/*
 * Puts back the normal image given at construction when the mouse leaves a navigator icon label,
 * ending the hover highlight.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class ExitImageListener implements Listener {
    final Label label;
    final Image image;
    final ConversationNavigator navigator;

    ExitImageListener(
        ConversationNavigator navigator,
        Label label, Image image) {
        this.navigator = navigator;
        this.label = label;
        this.image = image;
    }

    @Override
    public void handleEvent(Event event) {
        // Skipping disabled labels keeps their disabled image instead of restoring the normal one.
        if (label.isEnabled()) {
            label.setImage(image);
        }
    }
}
