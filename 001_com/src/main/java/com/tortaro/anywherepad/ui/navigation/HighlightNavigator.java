package com.tortaro.anywherepad.ui.navigation;

import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A {@link ListNavigator} over the children of the scrolled content, picking the child whose data marks it as
 * highlighted.
 */
public class HighlightNavigator extends ListNavigator<Control> {
	
	/**
	 * Kept here as well because the base class field is private.
	 */
	private final ScrolledComposite scroller;
	
	/**The composite that contains the content to be navigated.*/
	public HighlightNavigator(ScrolledComposite scroller) {
		super(scroller);
		this.scroller = scroller;
	}
	
	/**
	 * Finds the first item whose {@code POP_UP_HIGHLIGHTED_KEY} data is {@code true}.
	 */
	@Override
	protected OptionalInt findHighlightedIndex(List<Control> list) {
		return IntStream.range(0, list.size())
			.filter(i -> {
				Object data = list.get(i).getData("POP_UP_HIGHLIGHTED_KEY");
				// Only a Boolean true counts; missing data or other types are skipped, and the
				// first match wins.
				return data instanceof Boolean && (boolean) data;
			})
			.findFirst();
	}

	@Override
	public List<Control> getItems() {
		// Items are the direct children of the scroller content, read fresh on each call. The
		// content must be a Composite, or the cast throws ClassCastException.
		final Composite root = (Composite) scroller.getContent();
		return Arrays.asList(root.getChildren());
	}

}
