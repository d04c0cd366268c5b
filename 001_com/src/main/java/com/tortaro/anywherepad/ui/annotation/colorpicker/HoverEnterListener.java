package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverEnterListener implements Listener {

	final HighlightableComposite owner;
	
	HoverEnterListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	
	@Override
	public void handleEvent(Event e) {
		// Enter events from child controls must not re-run the highlight for an item that was
		// already entered.
		if ( owner.hovered ) {
			return;
		}
		
		// Check that we are really over the item.
		if ( e.widget instanceof Control ) {
			// Maps the event point into owner coordinates. A point counts as inside when 0 <= x <
			// width and 0 <= y < height. Events from non-control widgets skip this test and leave
			// hovered unchanged.
			Point local = e.widget.getDisplay().map( (Control) e.widget, owner, e.x, e.y );
			Rectangle localBounds = owner.getBounds();
			if ( local.x >= 0 && local.x < localBounds.width
					&& local.y >= 0 && local.y < localBounds.height ) {
				owner.hovered = true;
				owner.onMouseEnter( e );
			}
		} else {
			owner.onMouseEnter( e );
		}

	}

}
