/*
 * Holds a signature as an SWT image plus its offset on the form. It is built either by rendering a
 * drawn path, optionally over an existing image, or by loading a saved header image with stored
 * offsets. Sizes and positions are kept at baseScale and converted to another scale by the ratio
 * scale/baseScale. A base64 PNG of the render at DEFAULT_SCALE is cached, and the caller must call
 * dispose to release the image.
 */
package com.tortaro.survey.form;

import java.awt.Point;
import java.io.IOException;
import java.time.Instant;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.render.png.PathPngConverter;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.signature.SignatureHelper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.survey.SurveyConstants;

public class SignatureImage {
	
	private final static Logger logger = LoggerFactory.getLogger(SignatureImage.class);

	/**
	 * Used by render and as the baseScale of loaded signatures; with baseScale 2, scaleValue
	 * leaves values unchanged at scale 2.
	 */
	private static final double DEFAULT_SCALE = 2;
	
	private Image image;
	private String base64Image;
	private double baseScale;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private Instant timestamp;
	
	private SignatureImage() {
		this.baseScale = DEFAULT_SCALE;
	}
	
	public SignatureImage(Image image, PathShape pathShape, int w, int h, double scale, Instant time) {
		width = w;
		height = h;
		baseScale = scale;
		
		// The offsets are negated margins, so getPaddedPosition yields (0, 0) for a freshly drawn
		// signature.
		offsetX = -SurveyConstants.SIGNATURE_LINE_MARGIN;
		offsetY = -SurveyConstants.SIGNATURE_LINE_POSITION;
		Path path = pathShape.ensurePath();
		this.image = renderImage(image, path, SignatureHelper.toFloat(scale));
		encodeImage();
		this.timestamp = Objects.requireNonNull(time);
	}

	private Image renderImage(Image image, Path path, float scale) {
		Point sizeHint = new Point(width, height);
		if (image == null) {
			return PathPngConverter.renderPath(path, sizeHint, scale, true);
		} else {
			return PathPngConverter.renderPathOver(image, path, sizeHint, scale, true);
		}
	}
	
	/**
	 * Restores a saved signature: width and height come from the loaded image and baseScale stays
	 * DEFAULT_SCALE. A non-numeric offset or an unreadable image is logged and yields null.
	 */
	public static SignatureImage create(String headerPath, String offsetX, String offsetY, Instant time) {
		try {
			SignatureImage s = new SignatureImage();
			s.offsetX = Integer.parseInt(offsetX);
			s.offsetY = Integer.parseInt(offsetY);
			s.image = SignatureHelper.loadImage(headerPath);
			ImageData id = s.image.getImageData();
			s.width = id.width;
			s.height = id.height;
			s.timestamp = time;
			return s;
		} catch (IOException | NumberFormatException e) {
			logger.error("Cannot create a new instance of SurveySignature", e);
			return null;
		}
	}
	
	public Image renderScaled(double scale) {		
		if (image == null) {
			return null;
		}
		// Example: width 300 with baseScale 2 at scale 3 gives w = (int)(300 * 1.5) = 450.
		int w = scaleValue(width, scale);
		int h = scaleValue(height, scale);
		Image scaledImage = new Image(SwtUtils.getDisplay(), w, h);
		GC gc = new GC(scaledImage);
		gc.setAntialias(SWT.ON);
		gc.drawImage(image, 0, 0, width, height, 0, 0, w, h);
		gc.dispose();
		// The pixels are copied through ImageData so the source's transparent pixel value carries
		// over to the result; the intermediate image is then disposed.
		ImageData id = scaledImage.getImageData();
		id.transparentPixel = image.getImageData().transparentPixel;
		Image result = new Image(SwtUtils.getDisplay(), id);
		scaledImage.dispose();
		return result;
	}
	
	public Image render() {
		return renderScaled(DEFAULT_SCALE);
	}
	
	private void encodeImage() {
		try {
			Image img = render();
			base64Image = PathPngConverter.imageToBase64(img);
			img.dispose();
		} catch (IOException e) {
			logger.error("Error on converting image to base64Image string on Signature row", e);
		}
	}
	
	public String getBase64Image() {
		// A signature loaded through create is never encoded up front, and a failed encoding
		// leaves null, so encoding is retried here; the result stays null if it fails again.
		if (base64Image == null) {
			encodeImage();
		}
		return base64Image;
	}
	
	public Point getPosition() {
		return new Point(offsetX, offsetY);
	}
	
	/**
	 * @return The position shifted by the signature line margin and the signature line position.
	 */
	public Point getPaddedPosition() {
		return new Point(
				offsetX + SurveyConstants.SIGNATURE_LINE_MARGIN,
				offsetY + SurveyConstants.SIGNATURE_LINE_POSITION
				);
	}
	
	public Point getScaledPosition(double scale) {
		Point p = getPaddedPosition();
		return new Point(scaleValue(p.x, scale), scaleValue(p.y, scale));
	}
	
	public int scaleValue(int value, double scale) {
		// The cast truncates toward zero: for example, 7 at scale 1 with baseScale 2 gives 3.
		return (int)(value * (scale / baseScale));
	}
	
	public void dispose() {
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
	}

	public Instant getTimestamp() {
	    return timestamp;
    }
}
