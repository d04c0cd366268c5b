package com.tortaro.anywherepad.ui.signature.pan;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.signature.AnnotationTask;
import com.tortaro.anywherepad.ui.signature2.SignatureManager;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
  * Handles the pan tooling responsive with the user's mouse actions.
  *
  */
public class SignaturePanTool extends HeldMouseTracker {

	private static final Logger LOGGER = LoggerFactory.getLogger(SignaturePanTool.class);
	
	/**
	 * Read once per instance, so a change to the e-sig zoom after construction is not seen by this
	 * tool.
	 */
	private final float scale = AppContext.getEsigZoom();
	/**
	 * Snapshot size in unscaled units, later multiplied by a workspace scale; e.g. width 400 at
	 * scale 2.0 gives 200.
	 */
	private final int scaledWidth = Math.round(LayoutDimension.MEETING_SIGNATURE_DOCUMENT_WIDTH.getValue() / scale);
	private final int scaledHeight = Math.round(LayoutDimension.MEETING_SIGNATURE_DOCUMENT_HEIGHT.getValue() / scale);

	private SignatureManager parentPanel;
	/**
	 * The snapshot is drawn at 40% opacity.
	 */
	private static final float ALPHA = 0.4f;

	/**
	 * The offset values that represents the panning context in this instance.
	 */
	private Point offset;

	public SignaturePanTool(DocumentViewerData epad, SignatureManager parentPanel) {
		super(epad);
		this.parentPanel = parentPanel;
		// Starts at (0,0); each createSnapshot overwrites it before drawSnapshot reads it.
		offset = new Point();
	}

	@Override
	public void onHoldStart(MouseEventWrapper e) {
		super.onHoldStart(e);
		getOwner().setCursor(Theme.signatureCursor);
	}

	@Override
	public void onRelease(MouseEventWrapper e) {
		super.onRelease(e);
		getOwner().setCursor(Theme.signatureCursor);
		e.consume();
	}

	@Override
	public void onHoldEnd(MouseEventWrapper e) {
		super.onHoldEnd(e);
		getOwner().setCursor(Theme.signatureCursor);
		// Only a primary-button release leads to a snapshot; scheduleHoldCheck repeats the button
		// check.
		if(e == null || isPrimaryButton(e)){
			scheduleHoldCheck(e);
		}
	}

	@Override
	public void onEnter(MouseEventWrapper e) {
		// Selection runs first, so a signature under the pointer is locked before the cursor is
		// set and the event consumed.
		handleClick(e);
		this.getOwner().setCursor(Theme.signatureCursor);
		e.consume();
	}
	
	/**
	 * Handles mouse click events when the pan tool is active.
	 * <p>
	 * Delegates the click to {@link #selectAnnotationAt(MouseEventWrapper)} to determine if a signature
	 * annotation was clicked. If an annotation was clicked (state change), the view is refreshed
	 * by calling {@link SignatureManager#refresh()} to show changes.
	 * </p>
	 * 
	 * @param e the {@link MouseEventWrapper} containing information about the click event.
	 * 
	 * @see #selectAnnotationAt(MouseEventWrapper)
	 */
	public void handleClick(MouseEventWrapper e) {
		if (selectAnnotationAt(e)) {
			parentPanel.prepare();
		}
	}

	private void scheduleHoldCheck(MouseEventWrapper e) {
		if(isPrimaryButton(e)){

			// The page view must be a ResolutionDisplayer, or this cast throws ClassCastException.
			ResolutionDisplayer display = (ResolutionDisplayer)this.parentPanel.getState();
			Rectangle rBounds = display.getImageBounds();
			Page p = display.getPage();
			// The rendered page size from the origin; drawSnapshot shifts it by the offset.
			Rectangle pageBounds = new Rectangle(0, 0, p.getRenderedWidth(), p.getRenderedHeight());
		
			// Also sets offset as a side effect, which drawSnapshot depends on, so this must run
			// first.
			org.eclipse.swt.graphics.Image snapshot = createSnapshot(e, display.getDisplayImage(), rBounds);
			
			// On a failed snapshot no task runs and the active tool is left unchanged.
			if (snapshot != null){
				drawSnapshot(snapshot, pageBounds);
				parentPanel.getSettings().setActiveTool(ToolType.PAN);
			}
		}
	}

	/**
	 * Processes the locking state of {@link SignatureRecord} annotations based on the provided mouse event.
	 * <p>
	 * Iterates over all signature records on the current page (retrieved from {@code parentPanel}).
	 * For each record, it checks if the event location is contained within the annotation's bounds (defined by {@code OriginX}, {@code OriginY}, {@code Width}, and {@code Height}).
	 * </p>
	 * <p>
	 * The method operates as follows:
	 * <ul>
	 *   <li>If the click location <b>is inside</b> an annotation's bounds: the return value becomes {@code true}, but only if the annotation was not already locked before this event (captured beforehand in {@code isLockedBefore}). The annotation is then locked.</li>
	 *   <li>If the click location is outside the annotation bounds: the return value becomes {@code true} if the annotation was locked before, and the annotation is unlocked.</li>
	 * </ul>
	 * </p>
	 * Note that the return value reflects every record evaluated.
	 * 
	 * @param e the {@link MouseEventWrapper} containing the event coordinates to evaluate.
	 * @return {@code true} if any evaluated record changed its locked state; {@code false} otherwise.
	 * 
	 * @see org.eclipse.swt.graphics.Rectangle
	 */
	private boolean selectAnnotationAt(MouseEventWrapper e) {

		boolean isClicked = false;

		// Every record on the page is locked or unlocked; overlapping signatures under the click
		// all get locked.
		for (SignatureRecord sig : this.parentPanel.getCurrentPage().getSignatures()) {
			final int OriginX = sig.getOriginX();
			final int OriginY = sig.getOriginY();
			final int Width = sig.getWidth();
			final int Height = sig.getHeight();
			Rectangle sigRect = new Rectangle(OriginX, OriginY, Width, Height);
			// Event coordinates are compared to the record's origin as they are, with no scaling.
			Point loc = e.getLocation();
			boolean isLockedBefore = sig.isLocked();

			if (sigRect.contains(new org.eclipse.swt.graphics.Point(loc.x, loc.y))) {
				sig.setLocked(true);
				isClicked |= !isLockedBefore;
				
			} else {
				sig.setLocked(false);
				isClicked |= isLockedBefore;
			}
		}

		return isClicked;
	}
	
	/**
	 * Creates a snapshot of thumbnail at a specified mouse event location.
	 *
	 * @param e The mouse event wrapper containing the event location and scale.
	 * @param image The displayed image to take the snapshot from.
	 * @param bounds The bounds of the displayed image.
	 * @return The image of thumbnail, or {@code null} if it could not be created.
	 */
	private org.eclipse.swt.graphics.Image createSnapshot(MouseEventWrapper e,org.eclipse.swt.graphics.Image image,Rectangle bounds) {
		// The origin is in scaled display pixels; dividing by the event scale gives page units,
		// e.g. origin.x 300 at scale 1.5 gives offset.x 200.
		Point origin = computeSnapshotOrigin(e.getLocation(), bounds , e.getScale());
		offset.x = (int) (origin.x / e.getScale());
		offset.y = (int) (origin.y / e.getScale());
		try {
			BufferedImage rabbitImage = cropImage(origin,image,bounds);
			return ImageConverter.toSwtImage(rabbitImage);
		} catch (Exception ex) {
			LOGGER.error("A problem occurred while creating snapshot. Error message: " + ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Computes the origin location for a snapshot based on the mouse event location.
	 *
	 * @param location The location of the mouse event.
	 * @param bounds The bounds of the displayed image.
	 * @param scale The scale of the workspace.
	 * @return The computed origin location.
	 */
	private Point computeSnapshotOrigin(Point location, Rectangle bounds, float scale) {
		// Order matters: scale the pointer, centre the snapshot on it, then clamp it inside the
		// bounds.
		return clampToBounds(centerPoint(ZoomScale.scalePoint(location.getCopy(), scale), scale), bounds,scale);
	}

	/**
	 * Centers a point.
	 *
	 * @param sourcePoint The source point.
	 * @param scale The scale of the workspace.
	 * @return The centered point.
	 */
	private Point centerPoint(Point sourcePoint, float scale) {
		// E.g. scaledWidth 200 at scale 1.5 is 300 wide, so a pointer at x 500 gives x 350.
		int centeredX = (int) (sourcePoint.x - scaledWidth * scale * 0.5);
		int centeredY = (int) (sourcePoint.y - scaledHeight * scale * 0.5);
		return new Point(centeredX,centeredY);
	}
	
	/**
	 * Clamps a point to fit within the given bounds.
	 *
	 * @param sourcePoint The source point.
	 * @param bounds The bounds to clamp to.
	 * @param scale The scale of the workspace.
	 * @return The clamped point.
	 */
	private Point clampToBounds(Point sourcePoint, Rectangle bounds, float scale) {
		int width = bounds.width;
		int height = bounds.height;
		int x = sourcePoint.x;
		int y = sourcePoint.y;
		// Right and bottom are clamped before left and top, so a snapshot larger than the bounds
		// ends at 0; e.g. width 100, rabbitWidth 150 gives -50, then 0.
		int rabbitWidth = (int) (scaledWidth * scale);
		int rabbitHeight = (int) (scaledHeight * scale);
		if (x + rabbitWidth > width) {
			x = width - rabbitWidth;
		}

		if (x < 0) {
			x = 0;
		}

		if (y + rabbitHeight > height) {
			y = height - rabbitHeight;
		}

		if (y < 0) {
			y = 0;
		}
		return new Point(x,y);
	}

	private void drawSnapshot(org.eclipse.swt.graphics.Image snapshot, Rectangle imageBounds) {
		// Shifting by the negative offset puts the snapshot origin at (0,0) in this region.
		org.eclipse.draw2d.geometry.Rectangle creationRegion = new org.eclipse.draw2d.geometry.Rectangle(imageBounds);
		creationRegion.translate(-offset.x, -offset.y);
		// The temporary region is the snapshot size, capped by the creation region.
		org.eclipse.draw2d.geometry.Rectangle tempRegion = new org.eclipse.draw2d.geometry.Rectangle(0, 0,
				Math.min(scaledWidth, creationRegion.width), Math.min(scaledHeight, creationRegion.height));
		AnnotationTask annotationTask = new AnnotationTask(parentPanel, offset, snapshot,
				parentPanel.getSettings().getCurrentPageIndex(), scale, creationRegion, tempRegion);
		annotationTask.open();
	}	
	/**
	 * Crops an image from specified bounds.
	 *
	 * @param clampedLocation The clamped location of the crop.
	 * @return The cropped buffered image.
	 */
	private BufferedImage cropImage(Point clampedLocation,org.eclipse.swt.graphics.Image image,Rectangle bounds) {
		int width = bounds.width;
		int height = bounds.height;
		// Crop size is the snapshot size at the viewer zoom factor, capped at the bounds.
		int rabbitWidth = (int) (scaledWidth * parentPanel.getSettings().getZoomLevel() > width ? width : scaledWidth * parentPanel.getSettings().getZoomLevel());
		int rabbitHeight = (int) (scaledHeight * parentPanel.getSettings().getZoomLevel() > height ? height : scaledHeight * parentPanel.getSettings().getZoomLevel());
		ImageData imageData = image.getImageData();
		Rectangle imageBounds = image.getBounds();
		// Rectangle equality also compares x and y; on any difference the image is rescaled to the
		// bounds size so the crop coordinates match.
		if (!imageBounds.equals(bounds)) {
			imageData = image.getImageData().scaledTo(width, height);
		}
		BufferedImage img = ImageConverter.toBufferedImage(imageData);
		// getSubimage shares img's raster; applyTransparency draws it into a separate image.
		return applyTransparency(img.getSubimage(clampedLocation.x, clampedLocation.y, rabbitWidth, rabbitHeight));

	}
	
	private BufferedImage applyTransparency(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		BufferedImage source = image; 
		// The source type must not be TYPE_CUSTOM, which this constructor rejects; createSnapshot
		// then logs and returns null.
		BufferedImage output = new BufferedImage(width, height, image.getType());

		Graphics2D g2d = output.createGraphics();
		// Where the type carries alpha, drawing onto the empty image with SRC_OVER at ALPHA scales
		// each pixel's opacity to 40%.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
		g2d.drawImage(source, 0, 0, width, height, null);

		return output;
	}

}
