package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener for the Font Size menu items.
 * <p>
 * This listener changes the font size of the text annotation
 * and updates the editor to reflect the selected size.
 * </p>
 * <p>
 * It extends the SWT {@link SelectionAdapter} and associates the
 * menu item with a {@link FontSize} value.
 * </p>
 */
class FontSizeListener extends SelectionAdapter {
	final MenuItem menuItem;
	final FontSize size;
	final TextBoxContextMenu menu;

	FontSizeListener(TextBoxContextMenu menu, MenuItem menuItem, FontSize size) {
		this.menu = menu;
		this.menuItem = menuItem;
		this.size = size;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		menu.logAction(String.format("%s - %s", menuItem.getText(), size.getLabel()));
		// Reads the menu's annotation at selection time and commits a changed copy.
		TextAnnotation anno = menu.annotation.copy();
		// The enum's int size is widened to the Float the annotation stores.
		Float fontSize = (float) size.getSize();
		anno.setFontSize(fontSize);;
		// The editor's font size is set before the commit and focus clear, in that order.
		menu.editor.setFontSize(fontSize.floatValue());
		menu.editor.commitAnnotation(anno);
		menu.editor.clearFocus();
	}
}
