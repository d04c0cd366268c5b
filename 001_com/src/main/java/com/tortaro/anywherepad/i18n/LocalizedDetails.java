package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for list of objects extended from {@link LocalizedItem} reference.
 * 
 * @see LocalizedItem
 */
public class LocalizedDetails<F extends LocalizedItem> extends LocalizedFieldFinder<F> implements Marker {

	/**
	 * Stays null until the first add, so the list getter returns null when no items were added.
	 */
	private List<F> items;

	@Override
	public List<F> getLocalizedFieldList() {
		return items;
	}

	public void add(final F locale) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		this.items.add(locale);
	}

}
