/*
 * On mouse release over the next icon, builds a NEXT navigation request and passes it through
 * navigate to each registered navigation listener.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.navigation.NavigationDirection;
import com.tortaro.anywherepad.navigation.NavigationRequest;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NextClickListener extends MouseAdapter {
    final ConversationNavigator navigator;

    NextClickListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        NavigationRequest request = new NavigationRequest(NavigationDirection.NEXT);
        navigator.navigate(request);
    }
}
