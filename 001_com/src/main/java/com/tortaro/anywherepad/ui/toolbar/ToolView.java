package com.tortaro.anywherepad.ui.toolbar;

import org.eclipse.swt.graphics.Point;

public interface ToolView {
	/**
	 * Implementers that don't track selection are treated as always selected.
	 */
	public default boolean isSelected(){
		return true;
	}
	/**
	 * A persistent view leaves the collapsed list of the toolbar when it fits again, but the
	 * toolbar does not show it (ToolbarPanel.fitItemsToWidth); no view is persistent unless it
	 * says so.
	 */
	public default boolean isPersistent(){
		return false;
	}
	public boolean isEnabled() ;
	public Point getSize();
	public boolean isVisible();
}
