/*
 * Tracks mouse movement over the invitation popup and swaps its shell cursor depending on whether
 * the pointer is inside the close-button rectangle, whose bounds are static on InvitationPopup and
 * inclusive on every edge.
 */
package com.tortaro.anywherepad.meeting;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

import com.tortaro.ui.theme.CursorFactory;

class CursorMoveListener implements MouseMoveListener {

    final InvitationPopup dialog;

    CursorMoveListener(InvitationPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        boolean inX = e.x >= InvitationPopup.CLOSE_BUTTON_START_X && e.x <= InvitationPopup.CLOSE_BUTTON_END_X;
        boolean inY = e.y >= InvitationPopup.CLOSE_BUTTON_START_Y && e.y <= InvitationPopup.CLOSE_BUTTON_END_Y;
        boolean mouseHover = inX && inY;

        if (mouseHover) {
            if (dialog.handCursor != dialog.popupShell.getCursor()) {
                dialog.popupShell.setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
            }
        } else {
            // Only a cursor identical to the popup's handCursor is cleared; null gives the shell
            // its default cursor.
            if (dialog.popupShell.getCursor() == dialog.handCursor) {
                dialog.popupShell.setCursor(null);
            }
        }

    }
}
