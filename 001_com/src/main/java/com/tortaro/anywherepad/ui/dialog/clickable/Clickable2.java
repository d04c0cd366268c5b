/*
 * Single action that ClickHandler invokes when a press ends without movement.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

@FunctionalInterface
public interface Clickable2 {
    void click();
}
