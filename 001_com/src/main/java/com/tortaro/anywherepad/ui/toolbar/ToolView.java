package com.tortaro.anywherepad.ui.toolbar;

import org.eclipse.swt.graphics.Point;

public interface ToolView {
	/**
	 * Implementers that don't track selection are treated as always selected.
	 */
	public default boolean isSelected(){
		return true;
	}
	public boolean isEnabled() ;
	public Point getSize();
	public boolean isVisible();
}
