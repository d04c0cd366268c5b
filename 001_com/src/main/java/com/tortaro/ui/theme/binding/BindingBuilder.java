package com.tortaro.ui.theme.binding;

import java.util.List;

import org.eclipse.swt.widgets.Control;

import com.tortaro.ui.theme.Refreshable;

/**
 * BindingBuilder is a class for creating and setting up Binding objects that
 * handle the updating and positioning of SWT controls
 */
public class BindingBuilder {

	//
	// Members
	//
	private Control control;
	private IntegerSupplier x, y, width;
	private int height;

	//
	// Constructor
	//
	/**
	 * Creates a new BindingBuilder for a control. The x, y and width suppliers
	 * default to 0, and the height is 0
	 *
	 * @param control the control to bind
	 */
	public BindingBuilder(Control control) {
		super();
		this.control = control;
		// x and width share one lambda returning 0, so an unchanged builder gives bounds (0, 0, 0,
		// 0).
		this.x = this.width = () -> 0;
		this.y = () -> 0;
		this.height = 0;
	}

	//
	// Builder methods
	//
	/**
	 * Sets the IntegerSupplier and Height for the built Binding
	 *
	 * @param y the IntegerSupplier that gets the updated Y
	 * @param height the updated height
	 *
	 * @return the BindingBuilder
	 */
	public BindingBuilder setYAndHeight(IntegerSupplier y, int height) {
		this.y = y;
		this.height = height;
		return this;
	}

	/**
	 * Sets the IntegerSupplier for the built Binding
	 *
	 * @param x the IntegerSupplier for x
	 *
	 * @return the BindingBuilder
	 */
	public BindingBuilder setX(IntegerSupplier x) {
		this.x = x;
		return this;
	}

	/**
	 * Sets the IntegerSupplier for the built Binding
	 *
	 * @param width the IntegerSupplier for width
	 *
	 * @return the BindingBuilder
	 */
	public BindingBuilder setWidth(IntegerSupplier width) {
		this.width = width;
		return this;
	}

	/**
	 * Builds a BoundsBinding, refreshes it and adds it to the list; the binding
	 * is removed from the list again when the control is disposed
	 *
	 * @param list the list to attach the Binding to
	 *
	 * @return the BoundsBinding that is attached
	 */
	public BoundsBinding attachTo(List<Refreshable> list) {
		BoundsBinding binding = build();
		// Refreshed before it is added, so the control gets its bounds at once rather than on the
		// next list refresh.
		binding.refreshUI();
		list.add(binding);
		// Removing the binding on dispose keeps a disposed control out of later refreshes. The
		// list must support remove.
		control.addDisposeListener(event -> list.remove(binding));

		return binding;
	}

	/**
	 * Builds a BoundsBinding with the parameters specified
	 *
	 * @return the built BoundsBinding
	 */
	public BoundsBinding build() {
		// The suppliers are passed on as they are, so each built binding reads the same suppliers.
		// Height is fixed here.
		return new BoundsBinding(control, x, y, width, height);
	}
}
