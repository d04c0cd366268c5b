/*
 * Listener that, on any event it is registered for, asks its scrolled composite to repaint its
 * whole area.
 */
package com.tortaro.anywherepad.utils;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RedrawListener implements Listener
{
	final ScrolledComposite composite;

	RedrawListener(final ScrolledComposite composite)
	{
		this.composite = composite;
	}

	/**
	 * @see Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(final Event event)
	{
		// Covers the composite's full bounds size from origin 0,0, and the true flag also repaints
		// its children.
		this.composite.redraw(0, 0, this.composite.getBounds().width,
		    this.composite.getBounds().height, true);
	}
}
