package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

/**
 * Marker interface for widgets that the color picker popup excludes.
 * 
 *
 */
public interface SelectableMarker {

}
