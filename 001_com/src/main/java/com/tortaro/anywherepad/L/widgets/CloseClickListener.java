/*
 * Turns a mouse release on the navigator's close icon into a close action delivered to every
 * listener registered through addCloseListener.
 */
package com.tortaro.anywherepad.L.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CloseClickListener extends MouseAdapter {
    final ConversationNavigator navigator;

    CloseClickListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        navigator.fireCloseAction();
    }
}
