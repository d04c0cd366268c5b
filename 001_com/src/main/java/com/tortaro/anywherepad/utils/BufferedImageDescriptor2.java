package com.tortaro.anywherepad.utils;

import java.awt.image.BufferedImage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

final class BufferedImageDescriptor2 extends ImageDescriptor {
	final BufferedImage image;
	
	BufferedImageDescriptor2(BufferedImage image) {
		this.image = image;
	}
    @Override
    public ImageData getImageData() 
    {
        // Converts the image again on every call. The BufferedImage is held by reference, so later
        // changes to it show in later calls.
        return ImageConverter.toImageData(image);
    }

}
