package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverExitListener implements Listener {

	final HighlightableComposite owner;
	
	HoverExitListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	
	@Override
	public void handleEvent(Event e) {

		// Only an item that was entered can exit, so exit events from child controls are ignored
		// until then.
		if ( !owner.hovered ) {
			return;
		}
		
		// Check that the pointer really left the item.
		if ( e.widget instanceof Control ) {
			Point local = e.widget.getDisplay().map( (Control) e.widget, owner, e.x, e.y );
			Rectangle localBounds = owner.getBounds();
			// Here a point on the top or left edge (x or y equal to 0) counts as outside, while
			// the enter test counts it as inside.
			if ( local.x <= 0 || local.x >= localBounds.width
					|| local.y <= 0 || local.y >= localBounds.height ) {
				owner.onMouseExit( e );
				owner.hovered = false;
			}
		} else {
			owner.onMouseExit( e );
		}		

	}

}
