package com.tortaro.anywherepad.ui.annotation;

/**
 * Marker interface for widgets whose presses {@link ItemPopup} does not treat as outside clicks.
 */
public interface PopupMarker {

}
