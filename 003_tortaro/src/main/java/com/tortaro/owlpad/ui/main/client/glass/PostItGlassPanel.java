/*
 * Paints a dimmed snapshot of the owner window: the captured image first, then a half-transparent
 * fill over it, then normal panel painting.
 */
package com.tortaro.owlpad.ui.main.client.glass;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * <p>
 * <code>PostItGlassPanel</code>.
 * </p>
 */
class PostItGlassPanel extends PadPanel {

    private static final long serialVersionUID = 5502976857666540292L;

    /**
     * Screen capture assigned by the post-it glass pane before showing; when null, only the
     * dimming fill is drawn.
     */
    Image bg;

    protected void paintComponent(Graphics g) {
        if (bg != null) {
            g.drawImage(bg, 0, 0, null);
        }

        // dim the background with a half transparent fill
        Graphics2D g2d = (Graphics2D) g;
        Composite composite = g2d.getComposite();

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2d.fill(this.getBounds());
        // Restores the saved composite so later painting on this Graphics is not half transparent.
        g2d.setComposite(composite);

        super.paintComponent(g);
    }
}
