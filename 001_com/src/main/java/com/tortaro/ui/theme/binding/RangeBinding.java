/*
 * Extends the Draw2d label binding for a WrappingLabel, adding two optional integer sources that
 * are applied after the parent's colors, text and font.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;
import java.util.function.Supplier;

import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.ui.theme.resource.ColorResource;

public class RangeBinding extends Draw2dLabelBinding {

	//
	// Members
	//
	private final WrappingLabel control;
	private final Supplier<Integer> minimum;
	private final Supplier<Integer> maximum;

	//
	// Constructor
	//
	public RangeBinding(WrappingLabel control, ColorResource foreground, ColorResource background,
			StringSupplier text, FontSupplier font,
			Supplier<Integer> minimum, Supplier<Integer> maximum) {
		super(control, foreground, background, text, font);
		// This typed reference reaches the WrappingLabel setters, because the parent's field is a
		// private plain Label.
		this.control = Objects.requireNonNull(control);
		this.minimum = minimum;
		this.maximum = maximum;
	}

	//
	// Supplier<Integer> not mandatory
	//
	@Override
	public void refreshUI() {
		super.refreshUI();

		// minimum feeds setMinimum and maximum feeds setHorizontalInset, and either one is skipped
		// when null.
		if (minimum != null)
			control.setMinimum(minimum.get());
		if (maximum != null)
			control.setHorizontalInset(maximum.get());
	}
}
