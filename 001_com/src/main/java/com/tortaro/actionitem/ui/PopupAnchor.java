package com.tortaro.actionitem.ui;

/**
 * Marker for controls on which a mouse down immediately hides the
 * highlight shown by {@link HoverPanel}.
 */
public interface PopupAnchor {
	
}
