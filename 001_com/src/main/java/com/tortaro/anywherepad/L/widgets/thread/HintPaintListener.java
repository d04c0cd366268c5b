/*
 * Forwards every paint event of its ConversationHintPanel to the panel's paintBubble, which draws
 * the rounded bubble behind the hint content.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class HintPaintListener implements PaintListener {

    final ConversationHintPanel owner;

    HintPaintListener(ConversationHintPanel panel) {
        owner = panel;
    }

    @Override
    public void paintControl(PaintEvent e) {
        owner.paintBubble(e);
    }

}
