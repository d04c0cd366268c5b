package com.tortaro.anywherepad.ui.dialog;

/**
 * Implement this interface on a widget that should not be interpreted as an
 * out-of-shell event source when it is clicked.
 */
public interface ClickExempt {
}
