/*
 * Content panel of the post-it glass pane. It draws bg at the origin when set, then fills its
 * whole area with the dimming colour before the normal panel painting. The colour has alpha 130,
 * or is fully transparent on Mac.
 */
package com.tortaro.owlpad.ui.main.client.glass;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.ui.PadPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

class PostItGlassPanel extends PadPanel{
    private static final long serialVersionUID = 5502976857666540292L;
    Image bg;
    final Color transparentColor = new Color(0, 0, 0, 130);
    final Color macTransparentColor = new Color(0, 0, 0, 0);
    
    @Override
    protected void paintComponent(Graphics g) {
        if(bg != null){
            g.drawImage(bg, 0, 0, null);
        }
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(AnywherePadEngine.isMac() ? macTransparentColor : transparentColor);
        // Uses the current bounds, so the overlay covers whatever size the glass pane gave this
        // panel.
        g2d.fillRect(0, 0, getBounds().width, getBounds().height); //draw transparent overlay
        
        super.paintComponent(g);
    }
}
