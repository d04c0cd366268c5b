package com.tortaro.autocomplete;

import java.util.Collections;
import java.util.List;

/** Interface supplying the autocomplete field with its elements
 *
 * @param <E> the element type of the autocomplete field */
public interface AutoCompleteProvider<E> extends ItemPresenter<E> {
	/** Find all matches of this autocomplete field
	 * @param text the text to find autocomplete matches on
	 * @return a list of elements that are matched to this text */
	List<E> findMatches(String text);

	/** List all elements. The default implementation yields no elements. */
	@Override
	default List<E> getItems() {
		// The empty list is immutable, so callers must not add to it. PopupHost lists suggestions
		// through findMatches instead.
		return Collections.emptyList();
	}

	/** Commit a string value to the target object, if supported
	 * @param text the textual value to commit  */
	void commit(String text);
}
