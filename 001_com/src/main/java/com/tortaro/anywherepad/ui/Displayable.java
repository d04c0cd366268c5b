package com.tortaro.anywherepad.ui;

/**
 * Marker interface to indicate that an object can be one of the content that needs display in the presentation layer.
 */
public interface Displayable {
    void dispose();
}
