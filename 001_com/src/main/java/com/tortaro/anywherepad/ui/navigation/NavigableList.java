package com.tortaro.anywherepad.ui.navigation;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A list of {@code T} items that can be navigated with keyboard events.
 * @param <T> The type of the list items.
 */
public interface NavigableList<T> extends Listener {
	/** 
	 * @return The list of items managed by the navigator. 
	 */
	List<T> getItems();
	/**
	 * Both act on one item in response to the given key event; ListNavigator ignores a null node.
	 */
	void clickControl(T node, Event event);
	void hoverControl(T node, Event event);
}
