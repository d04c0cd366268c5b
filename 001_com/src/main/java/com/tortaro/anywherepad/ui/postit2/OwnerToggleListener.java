/*
 * On mouse release, asks the dialog to confirm deletion; a false answer puts focus back in the
 * text area, and a true one calls the handler's deletePostIt.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OwnerToggleListener extends MouseAdapter
{
    final PostItDialog owner;

    OwnerToggleListener(PostItDialog postItDialog)
    {
        super();
        owner = postItDialog;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        if(!owner.confirmDelete())
        {
            owner.focusTextArea();
        } else
        {
            owner.context.getPostItHandler().deletePostIt();
        }
    }
}
