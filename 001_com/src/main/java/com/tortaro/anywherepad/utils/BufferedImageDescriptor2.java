/*
 * Wraps an AWT BufferedImage as a JFace ImageDescriptor and converts it to SWT ImageData through
 * ImageConverter whenever getImageData is called, optionally forcing how transparency is
 * converted.
 */
package com.tortaro.anywherepad.utils;

import java.awt.image.BufferedImage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

final class BufferedImageDescriptor2 extends ImageDescriptor {
	final BufferedImage image;
	/** Null converts with the default transparency handling. */
	private final Boolean translucent;
	
	BufferedImageDescriptor2(BufferedImage image) {
		this(image, null);
	}

	BufferedImageDescriptor2(BufferedImage image, Boolean translucent) {
		this.image = image;
		this.translucent = translucent;
	}
    @Override
    public ImageData getImageData() 
    {
        // A non-null flag selects the two-argument converter overload, and the conversion runs
        // again on every call.
        return translucent == null ? ImageConverter.toImageData(image) : ImageConverter.toImageData(image, translucent);
    }

}
