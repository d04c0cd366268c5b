/*
 * On mouse release over the back icon, builds a BACK navigation request and hands it to navigate,
 * which passes it to each registered navigation listener in order.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.navigation.NavigationDirection;
import com.tortaro.anywherepad.navigation.NavigationRequest;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NavigateBackListener extends MouseAdapter {
    final ConversationNavigator navigator;

    NavigateBackListener(ConversationNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        NavigationRequest request = new NavigationRequest(NavigationDirection.BACK);
        navigator.navigate(request);
    }
}
