/*
 * Integer source for the bindings, whose getValue unboxes and throws if get returns null.
 */
package com.tortaro.ui.theme.binding;

import java.util.function.Supplier;

public interface IntegerSupplier extends Supplier<Integer> {
	
	default int getValue() {
		return get().intValue();
	}
}
