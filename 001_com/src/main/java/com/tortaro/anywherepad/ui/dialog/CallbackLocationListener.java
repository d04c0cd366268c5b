package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.action.UriHandler;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;

/**
 * Catches navigation to the callback scheme. The prefix check ignores case.
 */
class CallbackLocationListener extends LocationAdapter {

    final WebLoginBrowser owner;

    CallbackLocationListener(WebLoginBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void changing(LocationEvent event) {
        if (!event.location.toLowerCase().startsWith("hqhh://")) {
            return;
        }

        // Cancels the navigation, so the browser never tries to load the custom scheme itself.
        event.doit = false;
        // The browser is closed before the URI is stored and handled. The original letter case of
        // the URI is kept.
        owner.completeLoad();
        UriHandler.setLastUri(event.location);
        UriHandler.handleLastUri();
    }
}
