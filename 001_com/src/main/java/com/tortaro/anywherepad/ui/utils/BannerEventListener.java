/*
 * Paints the banner's close icon at the right edge, centered vertically, and hides the banner when
 * the left mouse button is pressed on it. Both event types use the same icon rectangle, which is
 * recomputed from the banner's current size on each event.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.tortaro.anywherepad.config.Theme;

class BannerEventListener implements Listener {

    final BannerPopup banner;

    BannerEventListener(BannerPopup banner) {
        this.banner = banner;
    }

    @Override
    public void handleEvent(Event e) {
        // Example: a 400x40 banner with a 16x16 icon gives x = 400 - 16 = 384 and y = (40 - 16) /
        // 2 = 12.
        int x = banner.getSize().x - BannerPopup.closeIconWidth;
        int y = (banner.getSize().y - BannerPopup.getCloseIconHeight()) / 2;
        if (e.type == SWT.MouseDown) {
            if (e.button == 1) {
                // Both bounds are inclusive, so the clickable area is one pixel wider and taller
                // than the icon.
                if (e.x >= x && e.x <= (x + BannerPopup.closeIconWidth)) {
                    if (e.y >= y && e.y <= y + BannerPopup.getCloseIconHeight()) {
                        banner.hide();
                    }
                }
            }
        }

        if (e.type == SWT.Paint) {
            e.gc.setForeground(Theme.labelColor.getColor());
            e.gc.setFont(BannerPopup.font);

            e.gc.drawImage(BannerPopup.closeIcon.getImage(), x, y);
        }
    }
}
