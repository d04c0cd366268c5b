/*
 * On mouse release over the previous icon, builds a PREV navigation request and passes it through
 * navigate to each registered navigation listener.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.navigation.NavigationDirection;
import com.tortaro.anywherepad.navigation.NavigationRequest;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PreviousClickListener extends MouseAdapter {
    final ConversationNavigator navigator;

    PreviousClickListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        NavigationRequest request = new NavigationRequest(NavigationDirection.PREV);
        navigator.navigate(request);
    }
}
