package com.tortaro.anywherepad.ui;

/**
 * An object that can be one of the contents shown in the presentation layer, and disposed with it.
 */
public interface Displayable {
    void dispose();
}
