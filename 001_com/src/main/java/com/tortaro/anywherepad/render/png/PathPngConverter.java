package com.tortaro.anywherepad.render.png;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.signature.SignatureHelper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.ImageConverter;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class that can be used to convert signatures.
 */
public class PathPngConverter {
	private static final Logger logger = LoggerFactory.getLogger(PathPngConverter.class);
	private PathPngConverter() {}

	/**
	 * Converts the given {@link PathShape} to a PNG image.
	 *
	 * @param pathShape The path to convert.
	 * @param lineWidth The line width to use within the conversion.
	 *
	 * @return A byte array containing the PNG image as a byte stream.
	 */
	public static byte[] toPngBytes( PathShape pathShape, float lineWidth ){
		// Declared outside the try so the finally block can dispose the image whether encoding
		// succeeds or throws.
		Image pngImage = null;

		try {
			// The image size is the spread of the points, maxX - minX by maxY - minY; points at
			// (10,5) and (40,25) give a 30 by 20 image.
			Point bounds = measureBounds( pathShape );

			Point origin = measureOrigin( pathShape );

			pngImage = renderPathAt( pathShape.ensurePath(), null, bounds, lineWidth, -origin.x, -origin.y, false );

			return encodePng( pngImage );
		}
		catch (Exception ex) {
			logger.error( "Error converting path to PNG image. Error message: " + ex.getMessage(), ex );

			// Any failure yields an empty array instead of an exception, so callers must check the
			// length.
			return new byte[0];
		}
		finally {
			if (pngImage != null) {
				pngImage.dispose();
			}
		}
	}

	public static String imageToBase64( Image image ) throws IOException{
		return bytesToBase64( encodePng( image ) );
	}

	/**
	 * Must run on the SWT UI thread, because Display.getCurrent() only returns a display there.
	 * The caller disposes the returned image.
	 */
	public static Image decodeImage( byte[] content ){
		// Create an image from the bytes.
		final ByteArrayInputStream bytesInput = new ByteArrayInputStream( content );

		try {
			return new Image( Display.getCurrent(), bytesInput );
		}
		finally {
			try {
				bytesInput.close();
			}
			catch (IOException ex) {
				logger.error( ex.getMessage(), ex );
			}
		}
	}

	public static String bytesToBase64( byte[] bytes ){
		try {
			return Base642.encode( bytes );
		}
		catch (Exception ex) {
			// Encoding failures are swallowed without logging and reported as an empty string.
			return "";
		}
	}

	/**
	 * Renders the given path to an image.
	 *
	 * @param path The path to draw.
	 * @param imageSize The image size.
	 * @param lineWidth The width of the line to use.
	 * @param isAntialiasing Indicates whether antialising should be used on the image.
	 *
	 * @return A new image with the given path drawn on it. The consumer has to dispose the returned image after usage.
	 */
	public static Image renderPath( Path path, Point imageSize, float lineWidth, boolean isAntialiasing ){
		return renderPathAt( path, null, imageSize, lineWidth, 0, 0, isAntialiasing );
	}

	public static Image renderPathOver(Image background, Path path, Point imageSize, float lineWidth, boolean isAntialiasing ){
		return renderPathAt(path, background, imageSize, lineWidth, 0, 0, isAntialiasing);
	}

	/**
	 * The caller owns and must dispose the returned image. The background is only read.
	 */
	public static Image renderPathAt(Path path, Image background, Point imageSize, float lineWidth, int posX, int posY, boolean isAntialiasing ){
		Image image = SwtUiUtils.createBlankImage( Display.getCurrent(), imageSize.x, imageSize.y );
		Transform tx = null;
		// A transform is only created for a non-zero offset. Passing null to setTransform leaves
		// the GC untransformed.
		if (posX != 0 || posY != 0) {
			tx = new Transform( Display.getCurrent() );
			tx.translate( posX, posY );
		}

		// Render the given path on the given image.
		final GC gc = new GC( image );
		gc.setAntialias( isAntialiasing ? SWT.ON : SWT.OFF );
		gc.setLineAttributes( SignatureHelper.createLineAttributes( lineWidth ) );
		gc.setTransform( tx );

		if (background != null) {
			// Draw the background.
			gc.drawImage( background, 0, 0 );
		}

		gc.drawPath( path );
		// The GC and the transform are disposed here, so only the image outlives this call.
		gc.dispose();

		if (tx != null) {
			tx.dispose();
		}

		return image;
	}

	/**
	 * Measures the bounds of the given path.
	 *
	 * @param pathShape The path.
	 *
	 * @return Width and height of the path.
	 */
	private static Point measureBounds( PathShape pathShape ){
		List<AnnotationPoint> points = pathShape.getPoints();
		int minX = 0, minY = 0, maxX = 0, maxY = 0;
		boolean first = true;
		for (AnnotationPoint currPoint : points) {

			if (first) {
				first = false;
				minX = (int)currPoint.x;
				maxX = (int) currPoint.x;
				minY = (int) currPoint.y;
				maxY = (int) currPoint.y;
			}

			if (currPoint.x > maxX) {
				maxX = (int) currPoint.x;
			}

			if (currPoint.x < minX) {
				minX = (int) currPoint.x;
			}

			if (currPoint.y > maxY) {
				maxY = (int) currPoint.y;
			}

			if (currPoint.y < minY) {
				minY = (int) currPoint.y;
			}
		}

		return new Point( maxX - minX, maxY - minY);
	}

	private static Point measureOrigin( PathShape pathShape ){
		List<AnnotationPoint> points = pathShape.getPoints();
		if (points.isEmpty()) {
			return new Point( 0, 0 );
		}
		int minX = (int) points.get( 0 ).x, minY = (int) points.get( 0 ).y;
		for (AnnotationPoint currPoint : points) {
			minX = Math.min( minX, (int) currPoint.x );
			minY = Math.min( minY, (int) currPoint.y );
		}
		return new Point( minX, minY );
	}

	/**
	 * Goes through a BufferedImage so ImageIO can write the PNG. Closing a ByteArrayOutputStream
	 * has no effect, so the bytes stay readable.
	 */
	private static byte[] encodePng(Image image) throws IOException {
		try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			ImageIO.write( ImageConverter.toBufferedImage( image ), "png", out );
			return out.toByteArray();
		}
	}
}
