/*
 * Turns a mouse release on the delete icon into a call to fireDeleteAction, which notifies every
 * registered delete listener in order.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DeleteClickListener extends MouseAdapter {
    final ConversationNavigator navigator;

    DeleteClickListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        navigator.fireDeleteAction();
    }
}
