package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The agenda page's attachment menu: a popup menu that hides on a click outside it (auto dismiss)
 * and, with dismiss on select, after an item's action. Items are collected at their index and
 * placed into the menu when it opens.
 */
public class AutoDismissPopup {

	private final PopupMenu menu;
	private final List<ComboBoxItem> items = new ArrayList<>();
	private boolean dismissOnSelect;
	private int anchorTop = -1;
	private int anchorBottom = -1;
	private int x = -1;
	private int y = -1;

	public AutoDismissPopup(Shell parent) {
		menu = new PopupMenu(parent);
	}

	public void setAutoDismiss(boolean autoDismiss) {
		menu.setAutoHide(autoDismiss);
	}

	public void setDismissOnSelect(boolean dismissOnSelect) {
		this.dismissOnSelect = dismissOnSelect;
	}

	/** Inserts the item at the index of the list (0 puts it first). */
	public void addItem(ComboBoxItem item, int index) {
		items.add(index, item);
	}

	/** The menu's top and bottom limits, as PopupMenu.setAnchor takes them. */
	public void setVerticalBounds(int top, int bottom) {
		anchorTop = top;
		anchorBottom = bottom;
	}

	/** The menu's top left corner. */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void open() {
		for (ComboBoxItem item : items) {
			final ActionHandler action = item.getLabelAction();
			if (dismissOnSelect && action != null) {
				item.setLabelAction(() -> {
					action.handleAction();
					close();
				});
			}
			menu.addCustomItem(item, 0);
		}
		menu.setAnchor(anchorTop, anchorBottom);
		menu.setPosition(x, y);
		menu.show();
	}

	public void close() {
		if (!menu.isDisposed() && menu.isVisible()) {
			menu.hide();
		}
	}

	public boolean isOpen() {
		return !menu.isDisposed() && menu.isVisible();
	}
}
