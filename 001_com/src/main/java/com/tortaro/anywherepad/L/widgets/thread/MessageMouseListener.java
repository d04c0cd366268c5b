/*
 * Reacts to mouse clicks on a panel's message bubble, reading the bubble's state through the
 * panel's package-visible field.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.mouse.DrawClickListener;
import com.tortaro.anywherepad.speechbubble.BubbleState;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;

class MessageMouseListener
    extends DrawClickListener
{
    final ConversationThreadPanel panel;

    MessageMouseListener(ConversationThreadPanel threadPanel)
    {
        panel = threadPanel;
    }

    @Override
    public void onClick(MouseEvent me)
    {
        // A plain click only notifies tap listeners, and only for UNSUPPORTED bubbles.
        if (BubbleState.UNSUPPORTED.equals(panel.messageBubble.getState()))
        {
            panel.notifyTap();
        }
    }

    @Override
    public void onContextClick(MouseEvent me)
    {
        BubbleState state = panel.messageBubble.getState();
        // Because && binds tighter than ||, the menu opens for a failed send, or for a supported
        // bubble with non-blank text. It appears at the click point.
        if (state.isSendingFailed() || !state.isUnsupported() && !StringUtils.isBlank(panel.messageBubble.getText()))
        {
            ConversationThreadPanel.showPopupFor(panel, new Point(me.x, me.y));
        }
    }
}
