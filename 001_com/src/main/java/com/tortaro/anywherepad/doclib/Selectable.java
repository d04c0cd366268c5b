package com.tortaro.anywherepad.doclib;

/**
 * What the library's refresh loop watches: it stops once the view is selected (left or closed)
 * and restarts its countdown while the view is highlighted (navigated).
 */
public interface Selectable {

	boolean isSelected();

	boolean isHighlighted();
}
