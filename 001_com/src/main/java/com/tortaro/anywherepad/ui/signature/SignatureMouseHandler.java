/*
 * Routes Draw2D mouse events on the signature figure to the modal in one of two modes, chosen on
 * each event by hasSavedSignature. In drawing mode, a press starts a stroke, drags add points and
 * a release ends it. In saved mode, pressing a resize handle starts a BoundedResizeTracker
 * session, and during the drag its bounds become the modal's offset and zoom. The flags pressed,
 * wasDragged and draggingHandle carry state from press through drag to release, and mouseMoved
 * picks the cursor.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.resize.BoundedResizeTracker;
import com.tortaro.anywherepad.ui.kinetic.FigureEventHandler;
import com.tortaro.geometry.FloatDimension;

public class SignatureMouseHandler extends FigureEventHandler {
    
    /**
     * Minimum signature size in editor units. The constructor divides it by scaleX and scaleY to
     * get canvas units.
     */
    private static final Dimension minimumSize = new Dimension(LayoutDimension.SIGNATURE_FIXED_MINIMUM_WIDTH.getValue(), 
            LayoutDimension.SIGNATURE_FIXED_MINIMUM_HEIGHT.getValue());
    
    private final BoundedResizeTracker pathEditor = new BoundedResizeTracker(true);
    
    private final SignatureModal modal;
    
    /**
     * True once a stroke has received a drag point, so release can tell a click from a drawn line.
     */
    private boolean wasDragged;
    
    /**
     * True from a press on a resize handle until release. While it is set, drags resize and the
     * cursor is left unchanged.
     */
    private boolean draggingHandle; 
    
    /**
     * Set only by a press in drawing mode, so drags and releases that did not start with such a
     * press add no points.
     */
    private boolean pressed;
    
    public SignatureMouseHandler(SignatureModal modal) {
        this.modal = modal;
        this.pressed = false;
        // For example, a minimum width of 100 with scaleX 2 becomes 50 canvas pixels; the cast
        // truncates any fraction.
        int minWidth = (int) (minimumSize.width / modal.getScaleX()); 
        int minHeight = (int) (minimumSize.height / modal.getScaleY());
        pathEditor.setMinimumSize(minWidth, minHeight);
        // Resized bounds are kept inside the canvas.
        pathEditor.setBoundary(0, 0, modal.canvasWidth(), modal.canvasHeight());
        Rectangle area = modal.getArea();
        // Only an image-backed modal has an area; its canvas-unit bounds are passed to the tracker
        // as parent bounds.
        if (modal.getArea() != null) {
            pathEditor.setParentBounds(area.x, area.y, area.width, area.height);
        }
    }

    /** Installs this handler on the signature figure: its mouse events come here (addListenersTo). */
    public void install(org.eclipse.draw2d.IFigure figure) {
        addListenersTo(figure);
    }
    
    @Override
    public void mouseMoved(org.eclipse.draw2d.MouseEvent draw2dEvent) {
        // While a handle is being dragged, the cursor chosen at press time is kept.
        if (draggingHandle) {
            return;
        }
        if (modal.hasSavedSignature()) {
            // Hit testing uses the signature's painted bounds at its current offset, so the saved
            // signature must have been painted once.
            Rectangle bounds = modal.getTransformedSignature().toRectangle();
            Cursor cursor = ResizeHandles.cursorForPoint(bounds, draw2dEvent.x, draw2dEvent.y);
            modal.setCursor(cursor);
        } else {
            modal.setCursor(Theme.signatureCursor);
        }
    }
    
    @Override
    public void onMousePressed(org.eclipse.draw2d.MouseEvent draw2dEvent) {
        if (modal.hasSavedSignature()) {
            Rectangle bounds = modal.getTransformedSignature().toRectangle();
            final int hitTest = ResizeHandles.hitTestHandle(bounds, draw2dEvent.x, draw2dEvent.y);
            // A hit code of 0 means the press missed every handle; the event is then left
            // unconsumed and nothing is resized.
            draggingHandle = hitTest != 0;
            if (draggingHandle) {
                pathEditor.setBounds(bounds, draw2dEvent.getLocation(), hitTest);
                draw2dEvent.consume();
            }
        } else {
            // Starts a new stroke with its first point and repaints. setDrawing(true) enables
            // accept and the discard prompt.
            modal.addPoint(draw2dEvent.x, draw2dEvent.y);
            modal.repaintSignature();
            modal.setDrawing(true);
            draw2dEvent.consume();
            pressed = true;
            wasDragged = false;
        }
    }
    
    @Override
    public void onMouseDragged(org.eclipse.draw2d.MouseEvent draw2dEvent, Point oldLocation) {
        if (modal.hasSavedSignature()) {
            if (draggingHandle) {
                // The tracker turns the pointer position into new bounds within the canvas and the
                // minimum size, and their origin becomes the signature's offset.
                pathEditor.setSize(draw2dEvent.x, draw2dEvent.y);
                org.eclipse.draw2d.geometry.Rectangle bounds = pathEditor.getBounds();
                modal.setOffset(bounds.x, bounds.y);
                FloatDimension signatureSize = modal.getSignatureSize();
                // The zoom is the new width over the width at zoom 1, because 1 + (w - s) / s = w
                // / s. Dragging a 200-wide signature to 300 gives zoom 1.5, and the height follows
                // the same factor.
                float widthRatio = (bounds.width - signatureSize.getWidth()) / signatureSize.getWidth();
                modal.setZoom(1.0f + widthRatio);
                draw2dEvent.consume();
            }
        } else {
            if (!pressed) {
                return;
            }
            modal.addPoint(draw2dEvent.x, draw2dEvent.y);
            modal.repaintSignature();
            wasDragged = true;
            draw2dEvent.consume();
        }
    }
    
    @Override
    public void mouseReleased(org.eclipse.draw2d.MouseEvent draw2dEvent) {
        if (modal.hasSavedSignature()) {
            // Any release ends a handle drag, whether or not the press hit a handle.
            draggingHandle = false;
            draw2dEvent.consume();
        } else {
            if (!pressed) {
                return;
            }
            // A click without a drag gets a second point 0.1 to the right, so the stroke has some
            // length instead of being a single point.
            if (wasDragged) {
                modal.addPoint(draw2dEvent.x, draw2dEvent.y);
            } else {
                modal.addPoint(draw2dEvent.x + 0.1d, draw2dEvent.y);
            }
            modal.endStroke();
            modal.repaintSignature();
            draw2dEvent.consume();
            pressed = false;
        }
    }
}
