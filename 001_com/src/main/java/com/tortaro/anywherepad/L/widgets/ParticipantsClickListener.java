/*
 * Turns a mouse release anywhere in the participants area into fireParticipantsAction, notifying
 * each registered participants listener.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ParticipantsClickListener extends MouseAdapter {
    final ConversationNavigator navigator;

    ParticipantsClickListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        navigator.fireParticipantsAction();
    }
}
