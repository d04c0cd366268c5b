package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.ColorMapper;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.mortennobel.imagescaling.ResampleFilter;
import com.mortennobel.imagescaling.ResampleFilters;
import com.mortennobel.imagescaling.ResampleOp;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for scaling, resizing and tinting SWT images, plus the image cache shared by
 * ImageBuilder.
 */
public class ImageUtils {

	final static Logger logger = LoggerFactory.getLogger( ImageUtils.class);
	
	/**
	 * Holds oval-masked images built by ImageBuilder. Every read and write synchronizes on this
	 * map.
	 */
	static Map<ImageCacheKey, Image> imageCache = new HashMap<ImageCacheKey, Image>();

	public static Image scaleSwtImage( Image image, int width, int height, ResampleFilter filter) {
		BufferedImage bufferedImage = ImageConverter.toBufferedImage( image);
		bufferedImage = scaleBufferedImage( bufferedImage, width, height, filter);
		return ImageConverter.toSwtImage( bufferedImage);
	}
	
	/**
	 * Returns a new image of exactly width x height. The aspect ratio is not preserved.
	 */
	public static BufferedImage scaleBufferedImage( BufferedImage image, int width, int height, ResampleFilter filter) {
		ResampleOp resampleOp = new ResampleOp( width, height);
		resampleOp.setFilter(filter);
		// small images are scaled on a single thread
		if( 256 >= Math.max( image.getWidth(), image.getHeight())
				&& 256 >= Math.max( width, height)) 
			resampleOp.setNumberOfThreads( 1);
		// A null destination lets ResampleOp allocate the output image.
		return resampleOp.filter( image, null);
	}
	
	public static ImageBuilder createBuilder( Image image) {	
		return new ImageBuilder( image);
	}
	
	/**
	 * Only the width and height of bounds are used. Depth and palette come from imageData, so that
	 * data's pixel values stay valid in the new image.
	 */
	public static Image createBlankImage( Rectangle bounds, ImageData imageData) {
		ImageData blankData = new ImageData( bounds.width, bounds.height, imageData.depth, imageData.palette);
		return new Image( SwtUtils.getDisplay(), blankData);
	}
	 
	/**
	 * Resize image to the given size (note: this does not preserve the aspect ratio)
	 */
	public static Image resizeImage(Image sourceImage, int width, int height) {
		final Image resizedImage = createBlankImage( new Rectangle( 0, 0, width, height),
				sourceImage.getImageData());
		final GC gc = new GC( resizedImage);
		final Rectangle srcImageSize = sourceImage.getBounds();
		gc.drawImage( sourceImage, 0, 0, srcImageSize.width, srcImageSize.height,
				0, 0, width, height);
		// The GC holds a native handle and is disposed here. The caller owns the returned image.
		gc.dispose();
		return resizedImage;
	}
	
	/* Fits image within Point; an image that already fits is copied
	 */
	public static Image fitWithin( final Image image, final Point constraint) {
		final Rectangle bounds = image.getBounds();
		final Point imageSize = new Point( bounds.width, bounds.height);
		// fit it within the constraint (while preserving the aspect ratio)
		// only for image's sizes beyond the constraint
		if ( imageSize.x <= constraint.x && imageSize.y <= constraint.y) {
			// Returns a copy rather than the same instance, so the caller can dispose the result
			// without touching the input.
			return new Image( image.getDevice(), image.getImageData());
		}
		// get the appropriate scale for constraint
		final Point scale = ZoomScale.scaleToFit( imageSize, constraint);
		return scaleSwtImage( image, scale.x, scale.y, ResampleFilters.getLanczos3Filter());		
	}
	
    /**
     * Tints an image with the defined color.
     * 
     * @param sourceImage -
     *            source image
     * @param color -
     *            color, use something dark so it will look best.
     * @return tinted image, or null if the image or color is null
     */
    public static Image tintImage( Image sourceImage, Color color) {
    	if( null == color || null == sourceImage) return null;
    	ImageData sourceImageData = sourceImage.getImageData();
    	PaletteData paletteData = sourceImageData.palette;
    	int destWidth = sourceImageData.width;
    	int destHeight = sourceImageData.height;

    	// The color to map from is the alpha-weighted most common visible pixel.
    	RGB fromRgb =
    		paletteData.getRGB( findMostCommonPixel( sourceImageData));
    	// A direct source palette is shared by the target. An indexed source gets a 24-bit direct
    	// target, so any mapped RGB converts back to a pixel value.
    	PaletteData targetPalette = paletteData.isDirect ? paletteData
    			: new PaletteData( 0xFF0000, 0xFF00, 0xFF);
    	ImageData targetImageData = new ImageData( destWidth, destHeight,
    			paletteData.isDirect ? sourceImageData.depth : 24, targetPalette);

    	ColorMapper colorMapper = new ColorMapper( fromRgb,
    			color.getRGB());

    	// x is the row and y is the column, so getPixel(y, x) reads (column, row).
    	for( int x = 0; x < destHeight; x++)
    		for( int y = 0; y < destWidth; y++) {
    			int alpha = 0;
    			// Only visible pixels are recolored. Fully transparent ones get pixel 0.
    			if( 0 < (alpha = sourceImageData.getAlpha( y, x)))
    				targetImageData.setPixel( y, x, targetPalette.getPixel( colorMapper
    						.mapColor( paletteData.getRGB(
    								sourceImageData.getPixel( y, x)))));
    			else
    				targetImageData.setPixel( y, x, 0);
    			// Alpha is copied unchanged, so the tinted image keeps the source transparency.
    			targetImageData.setAlpha( y, x, alpha);
    		}

    	return new Image( SwtUtils.getDisplay(), targetImageData);
    }
    
    // most common pixel value among non-transparent pixels, weighted by alpha
    private static int findMostCommonPixel( ImageData imageData) {
		// A pixel counts with weight equal to its alpha. For example, pixel 5 twice at alpha 255
		// (510) beats pixel 7 four times at alpha 100 (400).
		FrequencyCounter<Integer> frequencyCounter = new FrequencyCounter<Integer>();
		for( int x = 0; x < imageData.height; x++)
			for( int y = 0; y < imageData.width; y++) {
				int alpha = imageData.getAlpha( y, x);
				if( 0 < alpha)
				frequencyCounter.add( imageData.getPixel( y, x), alpha);
			}
		return frequencyCounter.mostFrequent();
	}
	
}
