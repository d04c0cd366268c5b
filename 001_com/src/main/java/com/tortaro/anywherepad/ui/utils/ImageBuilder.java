/*
 * Renders an SWT image through a fluent builder: the setters record color, mask, bounds, shape and
 * interpolation, and build fills in missing bounds, turns an oval shape into a corner mask,
 * resamples the source to the destination size and paints the mask over it in the chosen color.
 * Oval results are kept in the shared map of ImageUtils under a key made of every builder
 * property, so an equal later build returns the same undisposed image. Build writes the default
 * bounds and the oval mask into the builder's own fields, so a second build of one oval builder
 * throws, because the mask is then already set.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.utils.ImageConverter;
import com.mortennobel.imagescaling.ResampleFilters;
import com.mortennobel.imagescaling.ResampleOp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class ImageBuilder {
	
	private final Image source;
	/**
	 * AWT copy of the source, converted once here; it supplies the default bounds and is the input
	 * to resampling.
	 */
	private final BufferedImage bufferedSource;
	
	private Color color;
	private Area mask;
	/**
	 * Only width and height shape the rendered image; x and y take part in the cache key alone.
	 */
	private Rectangle destBounds;
	private Rectangle srcBounds;
	/**
	 * With FREE the mask stays as setMask left it; if that is null, build returns the source image
	 * unchanged.
	 */
	private MaskShape shape = MaskShape.FREE;
	private Interpolation interpolation = Interpolation.BILINEAR;
	
	/**
	 * Package-private, so instances come from ImageUtils.createBuilder.
	 */
	ImageBuilder( Image source) {
		this.source = source;
		this.bufferedSource = ImageConverter.toBufferedImage( source);
	}
	
	public ImageBuilder setDestBounds( Rectangle bounds) {
		this.destBounds = bounds;
		return this;
	}
	
	/** 
	 * Sets destination bounds, before scaling</p>
	 */
	public ImageBuilder setDestBounds( org.eclipse.draw2d.geometry.Rectangle bounds) {
		// Copied into an SWT Rectangle so that the key and the rendering work with one rectangle
		// type.
		this.destBounds = new Rectangle( bounds.x, bounds.y, bounds.width, bounds.height);
		return this;
	}
	
	/**
	 * Only used as part of the cache key</p>
	 */
	public ImageBuilder setSrcBounds( Rectangle bounds) {
		this.srcBounds = bounds;
		return this;
	}
	
	public ImageBuilder setMask( Area mask) {
		this.mask = mask;
		return this;
	}
	
	/**
	 * Sets area to an oval</p>
	 */
	public ImageBuilder useOval() {
		this.shape = MaskShape.OVAL;
		return this;
	}
	
	public ImageBuilder setColor( Color color) {
		this.color = color;
		return this;
	}
	
	/**
	 * Converts SWT.Color into AWT.Color</p> 
	 */
	public ImageBuilder setColor( org.eclipse.swt.graphics.Color color) {
		// A null color is stored as null and enters the cache key as null.
		if( null != color) {
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();
			this.color = new Color( r, g, b);
		} else
			this.color = null;
		
		return this;
	}
	
	public ImageBuilder setInterpolation( Interpolation interpolation) {
		// Rejected here because renderMasked passes getHint straight to setRenderingHint.
		if( null == interpolation)
			throw new IllegalArgumentException( "Cannot set null interpolation");
		this.interpolation = interpolation;
		return this;
	}
	
	public Image build() {
		// Must run before createKey, so the key holds the filled-in bounds and shape mask inputs
		// rather than nulls.
		prepareBounds();
		
		ImageCacheKey key = createKey();
		
		/* Caching is only used for oval shapes.
		*/
		Image image = lookupCached( key);
		// A disposed cached image counts as a miss; the newly rendered image then replaces it in
		// the map.
		if( null != image && ! image.isDisposed())
			return image;
		
		image = ImageConverter.toSwtImage( renderMasked());
		
		storeCached( key, image);
		
		return image;
	}
	
	/** 
	 * Looks up image cache if oval shape</p> 
	 * Return null if there is no image cache</p>  
	 */
	private Image lookupCached( ImageCacheKey key) {
		// Lookups and stores from all builders lock the one shared HashMap, so they never touch it
		// at the same time.
		synchronized( ImageUtils.imageCache) {
			// FREE keys skip the map, so every free build renders a new image.
			if( key.isOval())
				return ImageUtils.imageCache.get( key);
		}
		
		return null;
	}
	
	/** 
	 * Stores image cache if oval shape</p> 
	 */
	private void storeCached( ImageCacheKey key, Image image) {
		synchronized( ImageUtils.imageCache) {
			if( key.isOval())
				ImageUtils.imageCache.put( key, image);
		}
	}
	
	/**
	 * Creates caching key with the following properties:</p>
	 * - image, color, destBounds, srcBounds, shape, interpolation</p>
	 */
	private ImageCacheKey createKey() {
		// Modify ImageCacheKey if certain properties added/changed
		return new ImageCacheKey( source, color, destBounds, srcBounds, shape, interpolation);
	}
	
	/**
	 * A missing bound defaults to the whole source, e.g. a 64x48 source gives (0,0,64,48) for
	 * both.
	 */
	private void prepareBounds() {
		if( null == this.destBounds) {
			ImageUtils.logger.debug( "Destination bounds is null. Using source image bounds");
			this.destBounds = new Rectangle( 0, 0,
					bufferedSource.getWidth(), bufferedSource.getHeight());
		}
		
		if( null == this.srcBounds) {
			ImageUtils.logger.debug( "Source bounds is null. Using source image bounds");
			this.srcBounds = new Rectangle( 0, 0,
					bufferedSource.getWidth(), bufferedSource.getHeight());
		}
		
		
		switch( shape) {
		case OVAL:
			// An explicit mask and the oval shape exclude each other.
			if( null != mask)
				throw new IllegalStateException(
						"Cannot set area to oval if area was explicitly set.");
			Area area = new Area(new Rectangle2D.Float( 0f, 0f,
					destBounds.width, destBounds.height));
			Area toSubtract = new Area(new Ellipse2D.Float( 0f, 0f,
					destBounds.width, destBounds.height));
			// For a 100x100 destination this leaves the four corners outside the circle of
			// diameter 100, so filling them in the color makes the image look round.
			area.subtract( toSubtract);
			mask = area;
			break;
		default:
		case FREE:
			break;
		}
	}
	
	private BufferedImage renderMasked() {
		// Without a mask no scaling happens either, even when destBounds differs from the source
		// size.
		if( null == mask) {
			ImageUtils.logger.debug( "Mask area is null. Returning same image.");
			return bufferedSource;
		}
		
		// Resampling always uses Lanczos3; the interpolation setting only sets the Graphics2D hint
		// used when filling the mask.
		ResampleOp resampleOp = new ResampleOp( destBounds.width, destBounds.height);
		resampleOp.setFilter( ResampleFilters.getLanczos3Filter());
		
		BufferedImage image = new BufferedImage( destBounds.width, destBounds.height,
				BufferedImage.TYPE_INT_ARGB);
		resampleOp.filter( bufferedSource, image);
		
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
				interpolation.getHint());
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor( color);
		// Filled after resampling, so the mask color covers the scaled pixels.
		g2d.fill( mask);
		g2d.dispose();
		return image;
	}
	
}
