/*
 * Repaints its AnimatedGifFigure on each label action, but only while that figure is showing, so
 * hidden figures skip painting work.
 */
package com.tortaro.anywherepad.ui.widgets;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;

class RepaintListener implements ActionListener {
    final AnimatedGifFigure owner;
    
    RepaintListener(AnimatedGifFigure owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.isShowing())
            owner.repaint();
    }
}
