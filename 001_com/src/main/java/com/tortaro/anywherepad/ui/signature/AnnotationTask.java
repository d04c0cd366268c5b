/*
 * Turns a signature drawn in the modal into a SignatureRecord placed on a page and stores it after
 * authentication. applyPath builds the record at once and then starts SignAuthFlow in the
 * background. On success the flow stores the record through the owner's agenda item wrapper and
 * runs the caller's onStore. The owning SignatureManager supplies page info, viewer settings and
 * storage. Opening the dialog refreshes the settings' signature view, and closing it resets that
 * view.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.signature2.SignatureManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.autocomplete.PathTransform;
import com.tortaro.document.DocumentItemType;
import com.tortaro.pad.page.index.Page;
import com.tortaro.upload.sync.UploadSynchronizer;

import java.time.LocalDateTime;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;

/**
 * Signature modal that turns a drawn signature into an annotation record, stores it after sign
 * authentication and queues its upload.
 */
public class AnnotationTask extends SignatureModal {
	/**
	 * Margin passed to renderToImage around the rescaled path.
	 */
	private static final int margin = 3;
	/**
	 * Read once at class load and returned by the canvasWidth and canvasHeight overrides.
	 */
	public static final int canvasWidth = LayoutDimension.MEETING_SIGNATURE_CANVAS_WIDTH.getDimension();
	public static final int canvasHeight = LayoutDimension.MEETING_SIGNATURE_CANVAS_HEIGHT.getDimension();
	
	private SignatureManager owner;
	private Point origin;
	private int pageIndex;
	
	public AnnotationTask(SignatureManager owner, Point origin, Image signatureImage, int pageIndex, float scale, Rectangle cropBounds, Rectangle originalBounds) {
		super(SwtUtils.getMainShell(), signatureImage, scale, cropBounds, originalBounds);
		
		this.owner = owner;
		this.origin = origin;
		this.pageIndex = pageIndex;
	}
	
	final DocumentViewerData getViewerData() {
		return owner.getSettings();
	}
	@Override
	protected void applyPath(PathShape annotation, Runnable onStore) {
		// A null shape means nothing to sign: no auth flow starts and onStore is never run.
		if(annotation == null) {
			return;
		}
		
		// The record is built before authentication, so its fields and timestamp reflect the
		// moment of applying, not of success.
		SignatureRecord signatureRecord = createAnnotation(annotation);
		SignAuthFlow signatureFlow = new SignAuthFlow(getViewerData(), signatureRecord);
		
		// The flow submits this callback as a task only after every auth step passes, so storing
		// and onStore happen later, not within this call.
		signatureFlow.addOnSuccess(() -> {
			storeAnnotation(signatureRecord);
			onStore.run();
		});
		
		signatureFlow.start();
	}
	
	private String loadDefaultSignature() {
		return getViewerData().getServerConnection().getUser().getUserId();
	}
	
	private SignatureRecord createAnnotation(PathShape annotation) {
		Page page = owner.getSettings().getPageInfo(pageIndex);
		String documentId = page.getPageType();
		int pageNo = page.getPageNumber();
		
		// The drawn path is scaled by scaleX/scale and scaleY/scale. For example, scaleX 1.5 with
		// scale 0.75 gives a factor of 2, so x = 10 becomes 20.
		Path scaledPath = PathTransform.transform(annotation.ensurePath(), getScaleX() / getScale(), getScaleY() / getScale());
		PathShape scaledShape = new PathShape();
		scaledShape.setPath(scaledPath);
		
		Rectangle originalBounds = scaledShape.getBounds().toRectangle();
		// Bounds grow on each side by a third of the pen ratio halved and rounded up, so the
		// stroke stays inside. Pen ratio 9 gives 1.5, ceil 2, and 4 extra width and height.
		originalBounds.expand((int) Math.ceil(getPenRatio() / 3.0f / 2.0f), (int) Math.ceil(getPenRatio() / 3.0f / 2.0f));

		SignatureRecord annotationData = new SignatureRecord();
		
		annotationData.setDocumentId(documentId);
		annotationData.setPageNo(pageNo);
		annotationData.setAuthorId(SessionInfo.getCurrent().getLastActive());
		annotationData.setTitle(SessionInfo.getCurrent().getUserName());
		annotationData.setCreatedAt(SessionInfo.getCurrent().getLastActive());
		annotationData.setCreateDate(LocalDateTime.now());

		// Add signature metadata
		annotationData.setAuthorName(loadDefaultSignature());
		// The page origin plus the shape's bounds offset gives the record's position on the page.
		annotationData.setOriginX(origin.x + originalBounds.x);
		annotationData.setOriginY(origin.y + originalBounds.y);
		annotationData.setWidth(originalBounds.width);
		annotationData.setHeight(originalBounds.height);
		annotationData.setSignatureImage(renderToImage(scaledShape, margin));

		annotationData.setChangeCount(1);
		// Disposed only after the bounds and the rendered image have been read from it.
		scaledShape.dispose();
		
		return annotationData;
	}
	
	private void storeAnnotation(SignatureRecord annotation) {
		// The record is saved locally before any upload is queued.
		owner.getAgendaItemWrapper(pageIndex).addAndSave(annotation);
		
		if(!owner.getSettings().isViewOnly()) {
			return;
		}
		
		// Queue Upload
		UploadSynchronizer.getInstance().queueUpload(DocumentItemType.ANNOTATION,
				new AnnotationSendRunnable(this, true, annotation.getDocumentId(), annotation));
	}
	
	@Override
	protected void onDialogOpened() {
		super.onDialogOpened();
		owner.getSettings().refreshSignatureView();
	}
	
	@Override
	protected int canvasWidth() {
		return canvasWidth;
	}

	@Override
	protected int canvasHeight() {
		return canvasHeight;
	}
	
	@Override
	protected void onDialogClosing() {
		super.onDialogClosing();
		owner.getSettings().resetSignatureView();
	}	
}
