/*
 * Common base for the freehand response listeners. It holds the page controller and offers
 * subclasses a pre-filled annotation, a lookup of a page's annotations by author id, a repaint and
 * the viewer data. createAnnotation fills in the author name, color, document page, public
 * visibility and the local user's server and user ids. Subclasses then overwrite whichever of
 * these fields the response supplies.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.awt.Color;

public abstract class FreehandResponseListener extends ResponseEventAdapter {

    private PadPageFreehandController layer;

    public FreehandResponseListener(final PadPageFreehandController layer) {
        this.layer = layer;
    }

    /**
     * The author name depends on the mode: shared mode uses the speaker's name, otherwise the
     * local user's full name. The color is the viewer's current color.
     */
    protected PadFreehandAnnotation createAnnotation(final int documentPageNo) {
        PadFreehandAnnotation annotation = new PadFreehandAnnotation();
        annotation.setAuthorName(getCurrentAuthor());
        annotation.setColor(getCurrentColor());
        annotation.setPageNo(documentPageNo);
        annotation.setPrivate(false);
        annotation.setServerId(AnywherePadAppUser.getInstance().getServerId());
        annotation.setCreateBy(AnywherePadAppUser.getInstance().getUserId());
        return annotation;
    }

    private Color getCurrentColor() {
        return layer.getData().getColor();
    }

    private String getCurrentAuthor() {
        if (isSharedView()) {
            return getSpeakerName();
        }
        return AnywherePadAppUser.getInstance().getFullName();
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

    /**
     * The temp and undo listeners pass -1 as authorId, while the stroke and eraser listeners pass
     * the author id taken from the response.
     */
    protected PadFreehandPageAnnotations getLayerAnnotations(final int pageNo,
            final long authorId) {
        return getLayer().getSharedFreehandPageAnnotations(pageNo, authorId);
    }

    protected void repaintLayer(final int pageNo) {
        // Repaints the given page through the controller with false as the second argument, the
        // same call the temp listener makes directly.
        getLayer().repaint(pageNo, false);
    }

    protected ViewerData getData() {
        return getLayer().getData();
    }

}
