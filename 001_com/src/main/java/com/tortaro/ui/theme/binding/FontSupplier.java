/*
 * Names a Supplier of SWT Font for the bindings' font sources.
 */
package com.tortaro.ui.theme.binding;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Font;

public interface FontSupplier extends Supplier<Font> {
}
