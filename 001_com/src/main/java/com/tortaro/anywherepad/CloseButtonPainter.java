/*
 * Handles mouse, paint and traverse events for the meeting-type dialog shell. Releasing the left
 * button inside a fixed box closes the shared MeetingTypeDialog.shell. Painting draws the
 * background image at its ImageData offset and, while the shared highlighted flag is set, adds a
 * dashed gray rectangle. Traverse events are allowed to proceed.
 */
package com.tortaro.anywherepad;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CloseButtonPainter implements Listener {

    final Image image;
    final ImageData imageData;
    final MeetingTypeDialog owner;
    
    CloseButtonPainter(MeetingTypeDialog owner, Image image, ImageData imageData) {
        this.owner = owner;
        this.image = image;
        this.imageData = imageData;
    }
    
    @Override
    public void handleEvent(Event e) {

        // If MouseUp
            if (e.type == SWT.MouseUp && e.button == 1) {
                // Both bounds are inclusive: a release at (600, 20) closes the shell, while one at
                // (630, 20) or (600, 45) does not.
                if (e.x >= 587 && e.x <= 628 && e.y >= 5 && e.y <= 44) {
                     MeetingTypeDialog.shell.close();
                }
            }
            // If Paint
            if (e.type == SWT.Paint) {

                e.gc.drawImage(image, imageData.x, imageData.y);
                // The focus listeners set this flag and redraw the shell, so the dashed rectangle
                // follows keyboard focus.
                if (MeetingTypeDialog.highlighted) {
                    e.gc.setLineStyle(SWT.LINE_DASH);
                    e.gc.setLineWidth(1);
                    e.gc.setForeground(CursorFactory.getSystemColor(SWT.COLOR_GRAY));
                    e.gc.drawRectangle(596, 12, 25, 24);
                }
            }
            // If Traverse
            if (e.type == SWT.Traverse) {
                e.doit = true;
            }
            
    }
    
}
