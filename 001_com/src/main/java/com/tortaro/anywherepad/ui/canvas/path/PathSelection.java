/*
 * Caches a location computed for one page; isTarget holds only while selected and the page is the
 * same instance.
 */
package com.tortaro.anywherepad.ui.canvas.path;

import com.tortaro.pad.page.index.Page;

import org.eclipse.draw2d.geometry.Point;

/**
 * <p>To maintain the selected point of a {@link PathShape} instance.</p>
 *
 *
 */
class PathSelection
{
	private boolean selected;
	private Point location;
	private Page target;
	
	final void clear()
	{
		this.target = null;
		this.location = null;
	}

	final void select(final Page target, final Point location)
	{
		this.target = target;
		this.location = location;
		this.selected = true;
	}

	/**
	 * Only resets the flag, keeping target and location; clear does the reverse, leaving selected
	 * unchanged.
	 */
	final void deselect()
	{
		this.selected = false;
	}

	final boolean isTarget(final Page page) 
	{
		return this.selected && this.target == page;
	}

	final Point getLocation()
	{
		return this.location;
	}

}
