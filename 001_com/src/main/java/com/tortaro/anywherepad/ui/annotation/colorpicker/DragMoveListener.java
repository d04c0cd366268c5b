package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DragMoveListener implements Listener {
	
	final HighlightableComposite owner;
	
	DragMoveListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	
	@Override
	public void handleEvent( Event e ) {
		// While any item is pressed, a move clears this item's highlight. Once nothing is pressed,
		// the first move turns hover highlighting back on for all items.
		if ( HighlightableComposite.isAnyPressed() ) {
			owner.unhighlight();
		} else {
			owner.highlightSuppressed = false;
		}

		// Handle drag move.
		if ( owner.pressed ) {
			owner.dragged = true;
			// Scrolls opposite to the pointer. With origin y 100, start y 40 and current y 10: 100
			// + 40 - 10 = 130, so dragging up 30 scrolls down 30.
			int x = owner.scrollOriginAtDrag.x + owner.dragStart.x - e.x;
			int y = owner.scrollOriginAtDrag.y + owner.dragStart.y - e.y;
			
			Composite agendaContainer = owner.getParent().getParent();
									
			if ( agendaContainer != null && !(agendaContainer instanceof ScrolledComposite) ) {
				agendaContainer = agendaContainer.getParent();
			}
			
			if ( agendaContainer != null && agendaContainer instanceof ScrolledComposite ) {
				ScrolledComposite scroller = (ScrolledComposite) agendaContainer;
				scroller.setOrigin( x, y );
				// Keeps the origin the scroller actually applied, which the next move uses as its
				// base.
				owner.scrollOriginAtDrag = scroller.getOrigin();
			}
		}
	}
}
