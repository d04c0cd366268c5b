/*
 * A Supplier of Boolean values that adds no methods of its own.
 */
package com.tortaro.anywherepad.utils;

import java.util.function.Supplier;

public interface FlagSupplier extends Supplier<Boolean> {}
