package com.tortaro.anywherepad.ui.dialog;

/**
 * Marker interface to group all login screens.
 */
public interface LoginScreenMarker {

}
