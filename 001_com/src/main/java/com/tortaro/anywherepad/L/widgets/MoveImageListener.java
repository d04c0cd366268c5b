/*
 * Reapplies the selected image on a mouse hover event, so an icon stays highlighted while the
 * pointer rests on it.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class MoveImageListener implements Listener {
    final Label label;
    final Image image;
    final ConversationNavigator navigator;

    MoveImageListener(
        ConversationNavigator navigator,
        Label label, Image image) {
        this.navigator = navigator;
        this.label = label;
        this.image = image;
    }

    @Override
    public void handleEvent(Event event) {
        // Disabled labels are left alone so their disabled image is not replaced.
        if (label.isEnabled()) {
            label.setImage(image);
        }
    }
}
