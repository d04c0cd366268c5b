package com.tortaro.actionitem.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;

public class AlphaLabel extends Label {
    
    private Integer alpha = null;
    
    /**
     * @see org.eclipse.draw2d.Label#paintFigure(org.eclipse.draw2d.Graphics).
     */
    @Override
    protected void paintFigure(Graphics graphics) {
        // Set before super paints, so text and icon are both drawn translucent. Null leaves the
        // graphics alpha unchanged.
        if (alpha != null) {
            graphics.setAlpha(alpha);
        }
        super.paintFigure(graphics);
    }
    
    /**
     * Setter for default alpha. Valid values are 0 - 255.
     * @param alpha - value determining the transluscency of this label. Alpha of 0 means the whole label will not be painted. 
     * If the value is null alpha will not be used.
     */
    public void setAlpha(Integer alpha) {
        // Repaints only on a change. Passing null when an alpha is set clears it.
        if (this.alpha != null) {
            if (!this.alpha.equals(alpha)) {
                this.alpha = alpha;
                repaint();
            }
        } else if (alpha != null) {
            this.alpha = alpha;
            repaint();
        }
    }

    /**
     * Setter for alpha. Valid values are 0 - 255.
     * @param alpha - value determining the transluscency of this label. Alpha of 0 means the whole label will not be painted.
     */
    public void setAlpha(int alpha) {
        // A plain int argument resolves to this overload, never to the Integer one.
        if (this.alpha != null) {
            if (this.alpha.intValue() != alpha) {
                this.alpha = alpha;
                repaint();
            }
        } else {
            this.alpha = alpha;
            repaint();
        }
    }
    
}
