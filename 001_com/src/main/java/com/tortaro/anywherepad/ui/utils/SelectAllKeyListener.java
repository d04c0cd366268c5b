/*
 * Selects all text in one widget when the inherited shortcut handling reports the a key. The
 * constructor accepts only Text, StyledText or BaseTextComposite, so the handler only has to
 * dispatch among those three types and reaches the last one through its text field.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import com.tortaro.anywherepad.mouse.ShortcutKeyListener;
import com.tortaro.autocomplete.BaseTextComposite;

/**
 * 
 * A KeyListener that handles the select all shortcut (A key) for text components. Supported components are <code>Text</code>, <code>StyledText</code>,
 * and <code>BaseTextComposite</code>.
 *
 */
public class SelectAllKeyListener extends ShortcutKeyListener {
	
	private Widget widget;
	
	public SelectAllKeyListener( Widget widget) {
		validateWidget( widget);
		
		this.widget = widget;
	}
	
	private void validateWidget( Widget widget) {
		boolean isValid = false;
		
		// The non-short-circuit | is harmless here because instanceof has no side effects; a null
		// widget matches none of the three types and is rejected.
		isValid |= widget instanceof Text
				| widget instanceof StyledText
				| widget instanceof BaseTextComposite;
		
		if( !isValid)
			throw new IllegalArgumentException("Supplied widget is not valid nor supported.");
	}
	
	@Override
	protected final void onKeyShortcut( KeyEvent keyEvent) {
		// SWT reports letter keys as the lowercase character, so 'a' matches whether or not Shift
		// is held.
		if( keyEvent.keyCode != 'a')
			return;
		
		if( widget instanceof Text) {
			Text text = (Text)widget;
			text.selectAll();
		} else
		if( widget instanceof StyledText) {
			StyledText styledText = (StyledText)widget;
			styledText.selectAll();
		} else
		if( widget instanceof BaseTextComposite) {
			BaseTextComposite textComposite = (BaseTextComposite)widget;
			// The selection goes to the composite's inner text field.
			textComposite.getTextField().selectAll();
		}
	}
}
