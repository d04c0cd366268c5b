/*
 * Click listener for the header row; it flips the resolve box, whose checked listeners run first,
 * and then fires the owner's actions, which see the new state.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.mouse.SimpleClickListener;

class ResolveToggleListener extends SimpleClickListener
{
    final ConversationHeader owner;
    
    ResolveToggleListener(ConversationHeader owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick()
    {
        owner.resolveCheckBox.setChecked(!owner.resolveCheckBox.isChecked());
        owner.fireActions();
    }
}
