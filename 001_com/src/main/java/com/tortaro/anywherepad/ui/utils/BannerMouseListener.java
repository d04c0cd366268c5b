/*
 * Switches the banner to the hand cursor while the pointer is over the close icon, and back to the
 * default cursor when it leaves. It uses the same rectangle that BannerEventListener hit-tests and
 * paints.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class BannerMouseListener implements MouseMoveListener {

    final BannerPopup banner;

    BannerMouseListener(BannerPopup banner) {
        this.banner = banner;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        int x = banner.getSize().x - BannerPopup.closeIconWidth;
        int y = (banner.getSize().y - BannerPopup.getCloseIconHeight()) / 2;
        boolean overCloseArea = (e.x >= x && e.x <= (x + BannerPopup.closeIconWidth)) &&
                (e.y >= y && e.y <= y + BannerPopup.getCloseIconHeight());

        if (overCloseArea) {
            // The cursor is only set when it actually changes. Only the hand cursor is reset to
            // null, so any other cursor set on the banner is left alone.
            if (banner.hoverCursor != banner.getCursor()) {
                banner.setCursor(banner.hoverCursor);
            }
        } else {
            if (banner.getCursor() == banner.hoverCursor) {
                banner.setCursor(null);
            }
        }
    }
}
