package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles MouseUp. Fires the click action only if no move happened while pressed, then ends the
 * drag and frees the shared press flag.
 */
class CursorResetListener implements Listener {
	
	final HighlightableComposite owner;
	
	CursorResetListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	
	@Override
	public void handleEvent( Event e ) {
		// Only a press without drag counts as a click.
		if ( owner.clickAction != null && !owner.dragged ) {
			owner.clickAction.run();
		}
		
		// The click action may dispose the owner, so only the cursor call is guarded.
		if ( !owner.isDisposed() ) {
			owner.setCursor( null );
		}
		owner.pressed = false;
		owner.scrollOriginAtDrag = null;
		HighlightableComposite.anyPressed = false;
	}
}
