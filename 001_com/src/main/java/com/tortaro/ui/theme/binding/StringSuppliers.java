package com.tortaro.ui.theme.binding;

import org.apache.commons.lang3.StringUtils;

public class StringSuppliers {

	//
	// Constants
	//
	public static final StringSupplier EMPTY = () -> ""; //$NON-NLS-1$

	/** The supplier used where there is no text of its own: the empty one. */
	public static final StringSupplier DEFAULT = EMPTY;

	//
	// Constructor
	//
	private StringSuppliers() {}

	//
	// Public methods
	//
	public static SerializableStringSupplier serializable(StringSupplier supplier) {
		return new StringSupplierWrapper(supplier);
	}

	public static boolean isEmpty(StringSupplier supplier) {
		// A null supplier counts as empty, and so does a null or zero-length result.
		return supplier == null || StringUtils.isEmpty(supplier.get());
	}
}
