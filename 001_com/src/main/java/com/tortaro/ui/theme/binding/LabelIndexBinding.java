/*
 * Extends the Draw2d label binding for a NoteLabel, so that a refresh also sets its horizontal
 * inset from an optional integer supplier.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;
import java.util.function.Supplier;

import com.tortaro.actionitem.figures.NoteLabel;
import com.tortaro.ui.theme.resource.ColorResource;

public class LabelIndexBinding extends Draw2dLabelBinding {

	//
	// Members
	//
	private final NoteLabel control;
	private final Supplier<Integer> index;

	//
	// Constructor
	//
	public LabelIndexBinding(NoteLabel control, ColorResource foreground, ColorResource background, StringSupplier text,
			FontSupplier font, Supplier<Integer> index) {
		super(control, foreground, background, text, font);
		// Keeps its own NoteLabel-typed reference because the parent's label field is private and
		// typed as a plain Label.
		this.control = Objects.requireNonNull(control);
		this.index = index;
	}

	//
	// Supplier<Integer> not mandatory
	//
	@Override
	public void refreshUI() {
		super.refreshUI();

		if (index != null)
			control.setHorizontalInset(index.get());
	}
}
