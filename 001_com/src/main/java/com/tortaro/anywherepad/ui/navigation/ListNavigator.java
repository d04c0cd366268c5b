package com.tortaro.anywherepad.ui.navigation;

import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A listener that keeps track of key events to manage the selected index.<br>
 * Enter, ArrowUp, and ArrowDown are handled by {@link #handleEvent(Event)}.
 *
 * @param <T> The type of the items in the list.
 */
public abstract class ListNavigator<T extends Control> implements NavigableList<T> {
	private final ScrolledComposite scroller;
	private final AtomicInteger selectedIndex;

	/**
	 * @param scroller The composite that contains the content to be navigated.
	 */
	ListNavigator(ScrolledComposite scroller) {
		this.scroller = scroller;
		// -1 means no selection; hasSelection and reset rely on this value.
		this.selectedIndex = new AtomicInteger(-1);
	}

	/**
	 * Selects the target by setting the button index on the {@code event} param and notifying the MouseUp event on
	 * the node.
	 */
	@Override
	public void clickControl(T node, Event event) {
		if (node != null) {
			// Button 1 makes MouseUp listeners see a primary-button release. doit = false stops
			// further processing of the key event.
			event.button = 1;
			node.notifyListeners(SWT.MouseUp, event);
			event.doit = false;
		}
	}

	/**
	 * Hovers over the target by sending MouseExit to all nodes, revealing the node into the scrolled composite, and
	 * notifying the MouseEnter event listeners on the node.
	 */
	@Override
	public void hoverControl(T node, Event event) {
		if (node != null) {
			// Every item gets MouseExit first, so only the target is left in the hover state.
			notifyFocusListeners(event);
			reveal(node);
			node.notifyListeners(SWT.MouseEnter, event);
			event.doit = false;
		}
	}

	@Override
	public void handleEvent(Event event) {
		final List<T> list = getItems();
		final int count = list.size();

		// The highlighted item reported by the subclass overrides the stored index before each
		// key, keeping mouse hover and keyboard in step.
		updateSelection(list);

		final int prevIndex = selectedIndex.get();
		if (count == 0) {
			return;
		}
		switch (event.keyCode) {
		case SWT.CR:
		case SWT.KEYPAD_CR:
			final T currentNode = prevIndex >= 0 ? list.get(prevIndex) : null;
			clickControl(currentNode, event);
			break;
		case SWT.ARROW_UP:
			// Wraps to the last item: with 3 items, Up at index 0 or -1 sets 3, then decrements to
			// 2.
			if (prevIndex <= 0) {
				selectedIndex.set(count);
			}
			final T prevNode = list.get(selectedIndex.decrementAndGet());
			hoverControl(prevNode, event);
			break;
		case SWT.ARROW_DOWN:
			// Wraps to the first item: with 3 items, Down at index 2 sets -1, then increments to
			// 0; from -1 it also lands on 0.
			if (prevIndex >= count - 1) {
				selectedIndex.set(-1);
			}
			final T nextNode = list.get(selectedIndex.incrementAndGet());
			hoverControl(nextNode, event);
			break;
		}
	}

	private void updateSelection(List<T> list) {
		findHighlightedIndex(list).ifPresent(selectedIndex::set);
	}

	/**
	 * @return The index of the node to be selected on the list. or {@link OptionalInt#empty()}.
	 */
	protected abstract OptionalInt findHighlightedIndex(List<T> list);

	/**
	 * Notifies all nodes of a MouseExit event.
	 */
	private void notifyFocusListeners(Event event) {
		final List<T> nodes = getItems();
		nodes.forEach(n -> n.notifyListeners(SWT.MouseExit, event));
	}

	/**
	 * Scrolls to the node.
	 * @param node The node. Should not be {@code null}.
	 */
	private void reveal(T node) {
		scroller.showControl(node);
	}

	/**
	 * Re-sets the selection, allowing a new {@code selectedIndex} to be mapped via {@link #findHighlightedIndex(List)}.
	 */
	public void reset() {
		// After reset, the next key takes its index from findHighlightedIndex or starts from an
		// end of the list. A fresh Event is used because no key event is at hand.
		selectedIndex.set(-1);
		notifyFocusListeners(new Event());
	}

	public boolean hasSelection() {
		return selectedIndex.get() != -1;
	}
}
