/*
 * Draws one item of the presenter menu: a centered text label on a fixed 165 by 35 preferred size,
 * filled white or, while its hover flag is set, with the bundle's highlighted color. The flag is
 * only stored here; the owning menu sets it from mouse events and then repaints.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.owlpad.ui.screen.viewer.color.ColorBundle;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.SwingConstants;

public class PresenterMenuItem extends ToolbarPopupMenuItem {

    private static final long serialVersionUID = 7329583184356804028L;

    /**
     * One bundle is shared by all items; its highlighted color is the hover fill.
     */
    private static final ColorBundle COLOR_BUNLE = new ColorBundle(
        Color.BLACK, new Color(180,180,180), Color.BLACK);

    private boolean hover;
    
    public PresenterMenuItem(int index, String item,
            boolean checkable, boolean selectable, boolean speakerable) {
        super(index, item, checkable, selectable, speakerable, COLOR_BUNLE);
    }

    public PresenterMenuItem(int index, String text) {
        // Short form: not checkable, selectable, not speakerable.
        super(index, text, false, true, false, COLOR_BUNLE);
    }
    
    @Override
    protected void addComponents() {
        getTextLabel().setHorizontalAlignment(SwingConstants.CENTER);
        add(getTextLabel(), BorderLayout.CENTER);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(hover ? COLOR_BUNLE.getColorHighlighted() : Color.WHITE);
        // The fill is drawn after the base painting and inset 2 px on each side, so a 165 by 35
        // item is filled 161 by 31 from (2,2). Child components such as the label paint
        // afterwards, so the text stays on top.
        g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Fixed size, whatever the label length.
        d.width = 165;
        d.height = 35;
        return d;
    }

    public boolean isHover() {
        return hover;
    }

    @Override
    public void setHover(boolean hover) {
        this.hover = hover;
    }
    
}
