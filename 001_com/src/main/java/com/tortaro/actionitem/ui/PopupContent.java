package com.tortaro.actionitem.ui;

/**
 * Marker for controls on which a mouse down outside the action item row
 * hides the highlight shown by {@link HoverPanel} after a delay.
 */
public interface PopupContent {
}
