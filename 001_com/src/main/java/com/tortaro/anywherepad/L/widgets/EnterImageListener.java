/*
 * Shows the selected image given at construction when the mouse enters a navigator icon label,
 * giving the hover highlight.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class EnterImageListener implements Listener {
    final Label label;
    final Image image;
    final ConversationNavigator navigator;

    EnterImageListener(
        ConversationNavigator navigator,
        Label label, Image image) {
        this.navigator = navigator;
        this.label = label;
        this.image = image;
    }

    @Override
    public void handleEvent(Event event) {
        // The enabled check keeps a disabled icon showing the disabled image its setter installed.
        if (label.isEnabled()) {
            label.setImage(image);
        }
    }
}
