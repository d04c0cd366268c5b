/*
 * Mouse listener for TooltipController: pressing the figure shows the tooltip and marks the event
 * consumed.
 */
package com.tortaro.figure;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class PressListener extends MouseListener.Stub {
    final TooltipController controller;

    PressListener(TooltipController ctrl) {
        super();
        controller = ctrl;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        controller.showTooltip();
        me.consume();
    }
}
