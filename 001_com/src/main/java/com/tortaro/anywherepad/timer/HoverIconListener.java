/*
 * Swaps a navigation label's image to the hover image when the pointer enters and back to the
 * normal image when it leaves.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

import com.tortaro.ui.theme.resource.ImageResource;

class HoverIconListener extends MouseTrackAdapter {
    private final CLabel         label;
    private final ImageResource normalIcon;
    private final ImageResource hoverIcon;

    private final AgendaNavigationBar bar;

    HoverIconListener(final AgendaNavigationBar bar, final CLabel label, final ImageResource normalIcon, final ImageResource hoverIcon) {
        this.bar = bar;
        this.label = label;
        this.normalIcon = normalIcon;
        this.hoverIcon = hoverIcon;
    }

    @Override
    public void mouseExit(final MouseEvent e) {

        // The check is skipped while the label is disabled, so the disabled image set by the bar
        // is not replaced on hover.
        if (label.isEnabled()) {
            label.setImage(normalIcon.getImage());
        }
    }

    @Override
    public void mouseEnter(final MouseEvent e) {

        if (label.isEnabled()) {
            label.setImage(hoverIcon.getImage());
        }
    }
}
