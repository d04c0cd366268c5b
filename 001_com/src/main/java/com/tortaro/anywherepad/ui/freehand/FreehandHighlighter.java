/*
 * A freehand highlighter setting whose default stroke size is 20. The three-argument constructor
 * passes opacity, size and color to the inherited setters, and opacity support follows the
 * isDisabled result of a SysPar flag.
 */
package com.tortaro.anywherepad.ui.freehand;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;

public class FreehandHighlighter extends FreehandSettingData{
	private static final float DEFAULT_WIDTH = 20;
	
	public FreehandHighlighter() {
	}
	
	public FreehandHighlighter(Float opacity,Float size,HighlightColor colorChoice){
		setOpacity(opacity);
		setSize(size);
		setColorChoice(colorChoice);
	}
	
	
	@Override
	protected float getDefaultSize() {
		return DEFAULT_WIDTH;
	}

	@Override
	public boolean supportsOpacity() {
		return SysPar.ENABLE_FREEHAND_HIGHLIGHT_OPAC.isDisabled();
	}
}
