/*
 * Builds a popup menu with Cut, Copy and Paste items for an EditableTextFlow. show stores the
 * target before making the menu visible at the mouse cursor. Each item's listener reads that field
 * when the item is chosen, so it acts on the figure the menu was last shown for. Items are enabled
 * from the target's selection and from the current clipboard text.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.tortaro.anywherepad.config.UiText;

class TextContextMenu {

	private final Menu menu;
	private final MenuItem copyItem;
	private final MenuItem cutItem;
	private final MenuItem pasteItem;

	/**
	 * Set by updateItems and read by the three item listeners. While it is null, all items are
	 * disabled and the listeners do nothing.
	 */
	EditableTextFlow target;

	TextContextMenu(Shell shell) {
		menu = new Menu(shell);

		cutItem = new MenuItem(menu, SWT.PUSH);
		cutItem.setText(UiText.SURVEY_CONTEXT_CUT.getText());
		cutItem.addSelectionListener(new CutSelectionListener(this));

		copyItem = new MenuItem(menu, SWT.PUSH);
		copyItem.setText(UiText.SURVEY_CONTEXT_COPY.getText());
		copyItem.addSelectionListener(new CopySelectionListener(this));

		pasteItem = new MenuItem(menu, SWT.PUSH);
		pasteItem.setText(UiText.SURVEY_CONTEXT_PASTE.getText());
		pasteItem.addSelectionListener(new PasteSelectionListener(this));
	}


	final void show(EditableTextFlow target) {
		updateItems(target);

		// The menu is placed at the mouse cursor position on screen.
		Point location = Display.getDefault().getCursorLocation();
		menu.setLocation(location);
		menu.setVisible(true);
	}

	private void updateItems(EditableTextFlow target) {
		this.target = target;

		if (target == null) {
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
			pasteItem.setEnabled(false);
		} else {
			// Cut and Copy need a non-empty selection. Paste needs only text on the clipboard,
			// which is checked again at each show.
			boolean selectionExists = target.hasSelection();
			cutItem.setEnabled(selectionExists);
			copyItem.setEnabled(selectionExists);
			pasteItem.setEnabled(hasClipboardText());
		}
	}

	private boolean hasClipboardText() {
		// Opens and disposes a clipboard for each check; any non-null text result enables Paste.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		return text != null;
	}
}
