package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.Theme;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DragStartListener implements Listener {
	
	final HighlightableComposite owner;
	
	DragStartListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	@Override
	public void handleEvent( Event e ) {
		// Only button 1 starts a drag. Any other button clears pressed, so later moves don't
		// scroll.
		owner.pressed = e.button == 1;
		
		// Initialize drag.
		if ( owner.pressed ) {
			owner.dragged = false;
			owner.dragStart.x = e.x;
			owner.dragStart.y = e.y;
			
			// Looks for a ScrolledComposite two or three levels up. If none is found,
			// scrollOriginAtDrag keeps its previous value and the cursor is not changed.
			Composite agendaContainer = owner.getParent().getParent();
									
			if ( agendaContainer != null && !(agendaContainer instanceof ScrolledComposite) ) {
				agendaContainer = agendaContainer.getParent();
			}
			if ( agendaContainer != null && agendaContainer instanceof ScrolledComposite ) {
				ScrolledComposite scroller = (ScrolledComposite) agendaContainer;
				owner.scrollOriginAtDrag = scroller.getOrigin();
				owner.setCursor( Theme.focusPanDraggingCursor );
			}
			
			owner.highlight();
		}
	}
}
