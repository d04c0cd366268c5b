/*
 * A string supplier that is also Serializable, as produced by StringSuppliers.serializable.
 */
package com.tortaro.ui.theme.binding;

import java.io.Serializable;

public interface SerializableStringSupplier extends StringSupplier, Serializable {
}
