package com.tortaro.ui.theme.binding;

import org.eclipse.swt.widgets.Control;

import com.tortaro.ui.theme.Refreshable;

/**
 * BoundsBinding is a class that allows the updating of a SWT Control's bounds
 *
 * it can be attached to a list using BindingBuilder.attachTo() and can be
 * refreshed with the refreshUI() method if manual updates are needed
 */
public class BoundsBinding implements Refreshable {

	//
	// Members
	//
	private final Control control;
	private final IntegerSupplier x, y, width;
	private final int height;

	//
	// Constructor
	//
	/**
	 * Creates a new Binding for the given SWT control which updates x, y, width and
	 * height based on IntegerSuppliers and an int
	 *
	 * @param control the SWT control to deal with
	 * @param x       the IntegerSupplier getting the x value
	 * @param y       the IntegerSupplier getting the y value
	 * @param width   the IntegerSupplier getting the width value
	 * @param height  the height value
	 */
	public BoundsBinding(Control control, IntegerSupplier x, IntegerSupplier y, IntegerSupplier width, int height) {
		super();
		this.control = control;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void refreshUI() {
		// x, y and width are read again on every refresh; height stays as built. Example:
		// suppliers giving 10, 20 and 300 with height 24 set bounds (10, 20, 300, 24).
		control.setBounds(x.get(), y.get(), width.get(), height);
	}
}
