/*
 * Shared annotation style constants: a mid-gray colour and an alpha of 0.3, whose 0–255 level, 255
 * × 0.3 = 76.5, is truncated to 76.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.graphics.Color;

public class AnnotationStyle {

    public static final Color GRAY = CursorFactory.fromRgb(128, 128, 128);

    public static final float ALPHA = 0.3f;

    public static final int ALPHA_LEVEL = (int) (255 * ALPHA);

}
