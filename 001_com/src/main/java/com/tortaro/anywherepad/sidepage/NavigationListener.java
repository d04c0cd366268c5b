package com.tortaro.anywherepad.sidepage;

import com.tortaro.pad.page.index.NavigationStep;

/**
 * Listener that is notified when one of the navigation buttons on the side viewer
 * is pressed.
 */
public interface NavigationListener {
    /** Callback executed when a navigation button requests a step. */
    void onNavigate(NavigationStep step);
}
