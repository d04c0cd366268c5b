/*
 * Single-method source of an SWT Color, read when it is needed.
 */
package com.tortaro.ui.theme.resource;

import org.eclipse.swt.graphics.Color;

public interface ColorSource {
    Color getColor();
}
