/*
 * Value key for the ImageBuilder cache, holding the six build properties; two builds share an
 * entry only when image, color, both bounds, shape and interpolation all match. hashCode and
 * equals read the same six fields, which the HashMap lookup in ImageBuilder depends on. The
 * rectangles are kept as passed in, and SWT rectangles are mutable, so changing one after it has
 * been used as a key changes the hash of a stored entry.
 */
package com.tortaro.anywherepad.ui.utils;

import java.awt.Color;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Caching key for image object</p>
 * Modify if ImageBuilder parameters have changed</p>
 * 
 */
public class ImageCacheKey {

	private final Image image;
	private final Color color;
	private final Rectangle destBounds;
	private final Rectangle srcBounds;
	private final MaskShape shape;
	private final Interpolation interpolation;
	
	ImageCacheKey( Image image, Color color, Rectangle destBounds, Rectangle srcBounds,
			MaskShape shape, Interpolation interpolation) {
		this.image = image;
		this.color = color;
		this.destBounds = destBounds;
		this.srcBounds = srcBounds;
		this.shape = shape;
		this.interpolation = interpolation;
	}
	
	/**
	 * ImageBuilder reads and writes the cache only for keys where this is true.
	 */
	boolean isOval() {
		return MaskShape.OVAL.equals( this.shape);
	}

	@Override
	public int hashCode() {
		// Folds each field hash with the multiplier 31, counting a null field as 0; e.g. a key
		// whose fields are all null hashes to 31^6.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((shape == null) ? 0 : shape.hashCode());
		result = prime * result + ((destBounds == null) ? 0 : destBounds.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((interpolation == null) ? 0 : interpolation.hashCode());
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		result = prime * result + ((srcBounds == null) ? 0 : srcBounds.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj) {
		if( this == obj)
			return true;
		if( obj == null)
			return false;
		if( getClass() != obj.getClass())
			return false;
		ImageCacheKey other = (ImageCacheKey) obj;
		// Enum fields are compared with != since each constant exists once.
		if( shape != other.shape)
			return false;
		if( destBounds == null) {
			if( other.destBounds != null)
				return false;
		} else if( !destBounds.equals(other.destBounds))
			return false;
		if( image == null) {
			if( other.image != null)
				return false;
		} else if( !image.equals(other.image))
			return false;
		if( interpolation != other.interpolation)
			return false;
		if( color == null) {
			if( other.color != null)
				return false;
		} else if( !color.equals(other.color))
			return false;
		if( srcBounds == null) {
			if( other.srcBounds != null)
				return false;
		} else if( !srcBounds.equals(other.srcBounds))
			return false;
		return true;
	}
	
	
}
