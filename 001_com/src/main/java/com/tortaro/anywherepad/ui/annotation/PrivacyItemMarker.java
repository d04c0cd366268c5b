package com.tortaro.anywherepad.ui.annotation;

/**
 * Marks a widget of a privacy choice list that is not one of its entries, such as a label.
 */
public interface PrivacyItemMarker {
}
