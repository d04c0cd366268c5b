/*
 * Source of an SWT Image that also reports whether that image is disposed.
 */
package com.tortaro.ui.theme.resource;

import org.eclipse.swt.graphics.Image;

public interface ImageSource {
    Image getImage();

    boolean isDisposed();
}
