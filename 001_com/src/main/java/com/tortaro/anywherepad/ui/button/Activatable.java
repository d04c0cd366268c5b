package com.tortaro.anywherepad.ui.button;

/**
 * A figure that shows an active (hovered or pressed) look while the item holding it is active.
 */
public interface Activatable {

    /** Shows the active look. */
    void activate();

    /** Returns to the normal look. */
    void deactivate();
}
