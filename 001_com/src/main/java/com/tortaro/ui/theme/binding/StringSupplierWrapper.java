/*
 * Adapts any StringSupplier to the serializable form and delegates each get to the wrapped
 * supplier.
 */
package com.tortaro.ui.theme.binding;

final class StringSupplierWrapper implements SerializableStringSupplier {

	private static final long serialVersionUID = -5372976652080940685L;
	final StringSupplier supplier;

	StringSupplierWrapper(StringSupplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * Reads the wrapped supplier again on every call.
	 */
	public String getString() {
		return supplier.get();
	}

	@Override
	public String get() {
		return getString();
	}
}
