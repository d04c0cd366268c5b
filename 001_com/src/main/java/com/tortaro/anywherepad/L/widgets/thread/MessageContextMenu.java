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

    /**
     * Called when the thread scrolls or the shell is resized while the menu is open: its bubble
     * has moved away from where the menu was placed, so the menu closes (the bubble is
     * un-highlighted in onHide); the next tap on a bubble places it again.
     */
    public void reposition()
    {
        if (!isDisposed())
        {
            hide();
        }
    }
}
