/*
 * One listener handles the invitation popup's mouse-up, paint and traverse events. A left-button
 * release inside the close-button rectangle hides the popup, and so does an Escape traversal. Each
 * paint draws the given image at the position held in its image data.
 */
package com.tortaro.anywherepad.meeting;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PaintClickListener implements Listener {
    final Image image;
    final ImageData imageData;
    final InvitationPopup dialog;

    /**
     * @param dialog
     * @param image
     * @param imageData
     */
    PaintClickListener(InvitationPopup dialog, Image image, ImageData imageData) {
        this.dialog = dialog;
        this.image = image;
        this.imageData = imageData;
    }

    @Override
    public void handleEvent(Event e) {
        if (e.type == SWT.MouseUp && e.button == 1) {
            if (e.x >= InvitationPopup.CLOSE_BUTTON_START_X && e.x <= InvitationPopup.CLOSE_BUTTON_END_X && e.y >= InvitationPopup.CLOSE_BUTTON_START_Y
                    && e.y <= InvitationPopup.CLOSE_BUTTON_END_Y) {
                InvitationPopup.hide();
            }
        } else if (e.type == SWT.Paint) {
            e.gc.drawImage(image, imageData.x, imageData.y);
        } else if (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE) {
            InvitationPopup.hide();
            // Clearing doit consumes Escape so SWT skips its default traversal handling.
            e.doit = false;
        }
    }
}
