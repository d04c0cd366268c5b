package com.tortaro.autocomplete;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/** Helper object to connect the elements and their presenters to the text box */
final class PopupHost implements SuggestionLayout {
	final AutoCompleteField owner;

	PopupHost(AutoCompleteField owner) {
		this.owner = owner;
	}

	@Override
	public int getColumnWidth() {
		// The popup column is as wide as the whole field.
		return owner.getSize().x;
	}

	@Override
	public Point getSize() {
		Composite inputRow = owner.inputRow.getParent();

		// the point just below the input row, mapped to shell coordinates
		Point xSize = inputRow.getLocation();
		xSize.y += inputRow.getSize().y;
		return owner.getDisplay().map(inputRow.getParent(), owner.getShell(), xSize);
	}

	@Override
	public Point getMinSize() {
		Composite inputRow = owner.inputRow.getParent();
		// Top-left of the input row in shell coordinates, without the row height that getSize
		// adds.
		return owner.getDisplay().map(inputRow.getParent(), owner.getShell(), inputRow.getLocation());
	}

	@Override
	public List getItems() {
		String text = owner.inputRow.getInput().getText();
		// Asks the provider again on every call, with the current text.
		return owner.provider.findMatches(text);
	}

	@Override
	public void select(Object selected) {
		owner.provider.select(selected);
	}

	@Override
	public Composite createView(Object item, Composite parent) {
		return owner.provider.createView(item, parent);
	}
}
