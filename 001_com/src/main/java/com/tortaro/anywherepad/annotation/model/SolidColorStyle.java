/*
 * Minimal ColorStyle for a colour outside any palette: it returns the wrapped colour, an empty
 * name and index -1.
 */
package com.tortaro.anywherepad.annotation.model;

import com.tortaro.anywherepad.annotation.ColorStyle;

import org.eclipse.swt.graphics.Color;

final class SolidColorStyle implements ColorStyle
{
	final Color color;

	SolidColorStyle(Color color)
	{
		this.color = color;
	}

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	public Color getColor()
	{
		return color;
	}

	@Override
	public int getIndex()
	{
		return -1;
	}
}
