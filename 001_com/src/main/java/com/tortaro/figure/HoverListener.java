/*
 * Mouse-motion listener for TooltipController: hovering shows the tooltip and consumes the event,
 * and leaving the figure hides the tooltip through the controller's field.
 */
package com.tortaro.figure;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class HoverListener extends MouseMotionListener.Stub {
    final TooltipController controller;

    HoverListener(TooltipController ctrl) {
        super();
        controller = ctrl;
    }

    @Override
    public void mouseExited(MouseEvent me) {
        controller.tooltip.setVisible(false);
    }

    @Override
    public void mouseHover(MouseEvent me) {
        controller.showTooltip();
        me.consume();
    }
}
