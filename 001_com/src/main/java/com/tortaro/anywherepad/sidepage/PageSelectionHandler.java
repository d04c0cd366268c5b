package com.tortaro.anywherepad.sidepage;

import java.util.Set;
import java.util.TreeSet;

/**
 * The pages picked in the side page list while it is in multi-select mode. A click on a page
 * (PageMouseListener) selects it, a second click on the same page deselects it.
 */
public class PageSelectionHandler {

	private final Set<Integer> selectedPages = new TreeSet<>();

	public synchronized void handleSelection(int row, int pageIndex) {
		if (!selectedPages.remove(Integer.valueOf(pageIndex))) {
			selectedPages.add(Integer.valueOf(pageIndex));
		}
	}
}
