/*
 * Shows the current frame of an AnimatedImageLabel inside a Draw2D figure. The constructor
 * registers a RepaintListener on the label, so each label action repaints the figure, and painting
 * draws the label's current icon at the figure's location.
 */
package com.tortaro.anywherepad.ui.widgets;

import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class AnimatedGifFigure extends Figure {

    private final AnimatedImageLabel gifLabel;
    private final ActionListener repaintListener;
  
    public AnimatedGifFigure(AnimatedImageLabel gifLabel) {
        if (gifLabel==null)
            throw new IllegalArgumentException("gifLabel must not be null.");
        this.gifLabel = gifLabel;
        repaintListener = new RepaintListener(this);
        this.gifLabel.addActionListener(repaintListener);
    }

    @Override
    protected void paintFigure(org.eclipse.draw2d.Graphics graphics) {
        graphics.drawImage(gifLabel.getIcon(), getLocation());
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Rectangle bounds = gifLabel.getIconBounds();
        return bounds.getSize().getCopy();
    }
    
    /**
     * Must be called when the figure is discarded, because until then the label holds the
     * listener, which keeps the figure reachable and repainting.
     */
    public void dispose() {
        gifLabel.removeActionListener(repaintListener);
    }
}
