/*
 * Base for the freehand network listeners. It holds the freehand controller and gives subclasses
 * shared helpers. createAnnotation fills in the defaults for a new annotation: author name,
 * colour, document page, public visibility, and the server id and creator id from the app user
 * singleton. Author and colour depend on shared mode: shared mode uses the viewer data's colour
 * and speaker name, and other modes use the PIP viewer info colour and the app user's full name.
 * Page annotations are always looked up in the controller's shared freehand set.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.awt.Color;

/**
 * Base class for response listeners for the freehand layer
 * 
 */
public abstract class FreehandResponseListener extends ResponseEventAdapter {
	
	private PadPageFreehandController layer;
	
	public FreehandResponseListener(PadPageFreehandController layer) {
		this.layer = layer;
	}
	
	/**
	 * Subclasses may override the colour afterwards, as the stroke listener does with the colour
	 * sent in the message.
	 */
	protected PadFreehandAnnotation createAnnotation(int documentPageNo) {
		PadFreehandAnnotation annotation = 
		    new PadFreehandAnnotation();
		annotation.setAuthorName(getCurrentAuthor());
		annotation.setColor(getCurrentColor());
		annotation.setPageNo(documentPageNo);
        annotation.setPrivate(false);
        annotation.setServerId(AnywherePadAppUser.getInstance().getServerId());
        annotation.setCreateBy(AnywherePadAppUser.getInstance().getUserId());
		return annotation;
	}
	
	private Color getCurrentColor() {
		if (isSharedView()) {
			return layer.getData().getColor();
		} else {
			return layer.getData().getPIPViewerInfo().getColor();
		}
	}
	
	private String getCurrentAuthor() {
		if (isSharedView()) {
			return getSpeakerName();
		} else {
            return AnywherePadAppUser.getInstance().getFullName();
		}
	}
	
	private boolean isSharedView() {
		return layer.getData().isSharedMode();
	}
	
	private String getSpeakerName() {
		return layer.getData().getSpeakerName();
	}
	
	public PadPageFreehandController getLayer() {
		return layer;
	}
	
	protected PadFreehandPageAnnotations getLayerAnnotations(int pageNo) {
		return getLayer().getSharedFreehandPageAnnotations(pageNo);
	}
	
	protected void repaintLayer(int pageNo) {
		// Passes false as the second argument of repaint for every repaint made through this
		// helper.
		getLayer().repaint(pageNo, false);
	}
	
	protected ViewerData getData() {
	    return getLayer().getData();
	}
}
