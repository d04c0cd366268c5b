/*
 * On mouse release, takes the post-it handler from the dialog's context, clears its suppressed
 * state and then opens the next post-it, in that order.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.ui.postit.PostItModalHandler;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OwnerCloseListenerA extends MouseAdapter
{
    final PostItDialog owner;

    OwnerCloseListenerA(PostItDialog audioMode)
    {
        super();
        owner = audioMode;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        PostItModalHandler handler = owner.context.getPostItHandler();
        handler.setSuppressed(false);
        handler.openNextPostIt();
    }
}
