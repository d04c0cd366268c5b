package com.tortaro.ui.theme.binding;

import java.util.function.Supplier;

/**
 * StringSupplier is an interface that extends Java 8's Supplier<String>
 */
public interface StringSupplier extends Supplier<String> {
}
