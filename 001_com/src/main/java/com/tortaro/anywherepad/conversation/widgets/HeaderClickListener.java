/*
 * Click listener for the resolve box itself; it only fires the owner's actions, since the box's
 * own mouse handler does the toggling.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.mouse.SimpleClickListener;

class HeaderClickListener extends SimpleClickListener
{
    final ConversationHeader owner;
    
    HeaderClickListener(ConversationHeader owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * @see com.tortaro.anywherepad.mouse.SimpleClickListener#onClick()
     */
    @Override
    public void onClick()
    {
        owner.fireActions();
    }
}
