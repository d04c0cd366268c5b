package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.speechbubble.TextSpeechBubble;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;

import org.eclipse.swt.widgets.Shell;

/**
 * Popup menu that highlights its bound bubble while it is shown.
 */
public class MessageContextMenu extends PopupMenu
{
    private TextSpeechBubble bubble;

    public MessageContextMenu(Shell shell, TextSpeechBubble bubble)
    {
        super(shell);
        this.bubble = bubble;
    }

    /**
     * Rebinding lets one menu be reused for different bubbles.
     */
    public void setBubble(TextSpeechBubble bubble)
    {
        this.bubble = bubble;
    }

    @Override
    protected void createControls()
    {
        super.createControls();
        // With no bubble bound, nothing is highlighted or un-highlighted.
        if (bubble != null)
        {
            bubble.setHighlighted(true);
        }
    }

    @Override
    protected void onHide()
    {
        super.onHide();
        if (bubble != null)
        {
            bubble.setHighlighted(false);
        }
    }
}
