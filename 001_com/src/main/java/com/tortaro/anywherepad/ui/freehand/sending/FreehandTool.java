/*
 * Turns pointer gestures into freehand strokes on the current page and, when the page is shared,
 * feeds them to FreehandQueue. A press begins a record in the AnnotationCollection and clears the
 * area under the pen. Each release event while the primary button is held adds a point and clears
 * the stroke's bounds. Ending the hold adds the last point, stores the record in the
 * FreehandTable, repaints and pushes an undo event. Live points are queued as they arrive, and the
 * whole annotation follows at the end. The static helpers convert points to and from the "{x, y}"
 * text used in queued sends.
 */
package com.tortaro.anywherepad.ui.freehand.sending;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.highlight.AnnotationFactory;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandLayer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandRenderer;
import com.tortaro.anywherepad.ui.annotation.render.PointHitTester;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.undo.document.DocumentUpdateUndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.pad.page.index.Page;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Cursor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandTool extends HeldMouseTracker
{
    private static final Logger LOG = LoggerFactory.getLogger(FreehandTool.class);
    private HighlightController canvas;
    /**
     * Button number from the press that began the stroke; reset to 0 at hold end, so a repeated
     * hold end does not finish the stroke twice.
     */
    private int activePointers;
    private FreehandLayer selection;
    /**
     * Page record store captured at press; while it is null, strokes can neither start nor finish.
     */
    private FreehandTable document;
    private AnnotationCollection builder;
    /**
     * Margin in pixels added around every cleared or redrawn area.
     */
    private static final int PADDING = 8;
    /**
     * True from a primary-button press until hold end; release and hold end do nothing while it is
     * false.
     */
    private boolean drawing;
    /**
     * Checked on press; a hit ends the press before any stroke begins.
     */
    private final PointHitTester touchFilter;

    public FreehandTool(DocumentViewerData owner_, HighlightController canvas_, FreehandLayer selection_, PointHitTester touchFilter_)
    {
        super(owner_);
        this.canvas = canvas_;
        this.selection = selection_;
        this.touchFilter = touchFilter_;
    }

    /**
     * Sets the stroke collection the tool draws into; null drops the current one, so the next press
     * looks its collection up again.
     */
    public void setCurrent(AnnotationCollection current)
    {
        this.builder = current;
    }

    /**
     * The controller's current item cast to FreehandTable; null when nothing is open.
     */
    private FreehandTable getDocument()
    {
    	return (FreehandTable) this.canvas.getCurrentItem();
    }
    
    /**
     * Looks up the collection for this tool's annotation text; called on every press, so it
     * replaces any collection given to setCurrent.
     */
    private AnnotationCollection createBuilder()
    {
    	return canvas.findAnnotation(getAnnotationText());
    }

    protected Cursor getCursor()
    {
        return Theme.freehandCursor;
    }

    /**
     * Document and builder are set before the touch-filter check because onRelease and onHoldEnd
     * test them; a filtered press returns before drawing is set.
     */
    @Override
    public void onHoldStart(MouseEventWrapper e)
    {
        super.onHoldStart(e);
        getOwner().setCursor(getCursor());
        document = getDocument();
        if (document == null) 
        { 
        	return; 
        }
        builder = createBuilder();
        if (touchFilter.hitTest(e.getSwtLocation())) 
        { 
        	return; 
        }

        Page page = getOwner().getPageInfo(getLayerId());
        String pageType = page.getPageType();
        int pageNumber = page.getPageNumber();
        if (isPrimaryButton(e))
        {
            // Stored so isPointerActive and onHoldEnd can tell that a stroke is in progress.
            activePointers = e.getButton();
            AnnotationPoint point = AnnotationFactory.fromPoint(
            	e.getLocation() );
            GestureState mode = GestureState.STATE_BEGAN;
            // With the eraser active the record comes from createFreehand, otherwise from create;
            // both receive the same page, point, layer, state, style and text.
            FreehandRecord item = ToolType.ERASER.equals(getOwner().getActiveTool())
            	? AnnotationFactory.createFreehand(pageType, pageNumber, point, getCurrentLayer(),
            		mode, createStyle(), getAnnotationText())
            	: AnnotationFactory.create(
            	pageType, pageNumber, point, getCurrentLayer(), 
            	mode, createStyle(), getAnnotationText());
            LOG.info("Starting a new Freehand with ID {}", item.getTitle());
            this.builder.setAnnotationSet(item);
            this.builder.setMode(mode);
            getOwner().onStrokeStarted();
            // The colour selection and first point are sent only for a connected session on a
            // non-private layer with a ready owner.
            if (getOwner().getSession().isConnected() && isCollaborative() && isOwnerReady())
            {
                applyStyle();
                sendUpdate(point, mode);
            }

            // Clears a square centred on the press point. Example: if computeHighlighterWidth
            // returns 10 and the press is at x=100, then x=95 and w=10, and with PADDING 8 the
            // cleared span runs from 87 and is 26 pixels wide.
            float highlighterWidth = FreehandRenderer.computeHighlighterWidth( item.getSize());
            int x = (int) Math.floor(e.getLocation().x - (highlighterWidth / 2));
            int y = (int) Math.floor(e.getLocation().y - (highlighterWidth / 2));
            int w = (int) Math.ceil(highlighterWidth);
            int h = (int) Math.ceil(highlighterWidth);
            canvas.eraseRect(x - PADDING, y - PADDING, (int) w + 2 * PADDING, (int) h + 2 * PADDING);
            selection.setPoint(null);
            this.drawing = true;
            e.consume();
        }
    }
    
    /**
     * Builds a fresh style on each call from the owner's colour, and uses the owner's size and
     * opacity when SysPar.ENABLE_ANNOT_SIZE_OPACITY is on.
     */
    protected FreehandSettingData createStyle()
    {
        Float opacity;
        Float lineWidth;
        if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled())
        {
            opacity = getOwner().getFreehandOpacity();
            lineWidth = getOwner().getFreehandSize();
        }
        else // size and opacity setting disabled, use defaults
        {
            opacity = 0.8f;
            lineWidth = 1.5f;
        }
        FreehandSettingData style = new FreehandSettingData();
        style.setColorChoice(getOwner().getFreehandColor());
		style.setOpacity(opacity);
		style.setSize(lineWidth);
        return style;
    }

    /**
     * Hook for subclasses: the text passed to findAnnotation and to both record factories.
     */
    protected String getAnnotationText()
    {
        return "";
    }

    /**
     * Adds a STATE_CHANGED point each time it fires while the primary button is held, then clears
     * the stroke's bounds plus margin so the stroke is redrawn there.
     */
    @Override
    public void onRelease(MouseEventWrapper e)
    {
        super.onRelease(e);
        getOwner().setCursor(getCursor());
        
        // Skips events that arrive with no open document, no collection, or no stroke begun by a
        // primary press.
        if (this.document == null || this.builder == null || !this.drawing) 
        { 
        	return; 
        }
    	
        if (isPointerActive())
        {
            selection.setPoint(null);
            AnnotationPoint newPoint = AnnotationFactory.fromPoint(e.getLocation());
            GestureState mode = GestureState.STATE_CHANGED;
            builder.addPoint(newPoint);
            builder.getAnnotationSet().setMode(mode);
            builder.setMode(mode);
            if (getOwner().getSession().isConnected() && isCollaborative() && isOwnerReady())
            {
                sendUpdate(newPoint, mode);
            }

            Rectangle2D bounds = this.builder.getAnnotationSet().getBoundsWithMargin(PADDING);
			if (bounds != null) {
				canvas.eraseRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(),
						(int) bounds.getHeight());
			}
            e.consume();
        }
    }

    @Override
    public void onDrag(MouseEventWrapper e)
    {
    	// On Android a drag ends the stroke at once, through the same path as a hold end.
    	if( AppContext.isAndroid())
    	{
    		onHoldEnd(e);
    	}
    }

    @Override
    public void onEnter(MouseEventWrapper e)
    {
        super.onEnter(e);
        getOwner().setCursor(getCursor());
        e.consume();
    }

    /**
     * The activePointers check lets the finishing work run once per stroke. If e is null, no last
     * point is added, but the stroke is still stored and sent.
     */
    @Override
    public void onHoldEnd(MouseEventWrapper e)
    {
        super.onHoldEnd(e);
        getOwner().setCursor(getCursor());
        if (document == null || !drawing)
        { 
        	return; 
        }
        
        if (activePointers > 0)
        {
            activePointers = 0;
            if (e != null)
            {
            	builder.addPoint(AnnotationFactory.fromPoint(e.getLocation()));
                e.consume();
            }
            scheduleHoldCheck(e);
        }
        // Runs even when the stroke was already finished, so drawing is cleared and the owner is
        // told on every hold end.
        selection.setPoint(null);
        
        this.drawing = false;
		
		canvas.refresh();
        getOwner().onStrokeFinished();
    }

    /**
     * Finishes a stroke. When the page is shared, it sends the end point and the whole annotation.
     * It then marks the record STATE_END, adds it to the page store, repaints, and builds the undo
     * event from that stored record.
     */
    private void scheduleHoldCheck(MouseEventWrapper e)
    {
        GestureState mode = GestureState.STATE_END;
        // Unlike the press and point paths, this check does not include isOwnerReady.
        if (getOwner().getSession().isConnected() && isCollaborative())
        {
            if (e != null)
            {
                sendUpdate(AnnotationFactory.fromPoint(e.getLocation()), GestureState.STATE_END);
            }
            sendAnnotation(builder.getAnnotationSet());
        }
        builder.getAnnotationSet().setMode(mode);
        this.document.addRecord(builder.getAnnotationSet());
        // A record that is not partial, or any record in full-repaint mode, redraws the whole
        // page; only a partial record in normal mode redraws just its padded bounds.
        if (!builder.getAnnotationSet().getTransferInfo().isPartial() || getOwner().isFullRepaintMode())
        {
			// Repaint the whole page.
			canvas.repaintAll();
        }
        else
        {
			// Repaint only the area around the annotation.
			Rectangle2D bounds = builder.getAnnotationSet().getBoundsWithPadding(true, PADDING);
			canvas.drawRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
		}

        DocumentUpdateUndoEvent undoEvent =
                new DocumentUpdateUndoEvent(getOwner(), this.document, builder.getAnnotationSet(), null, 
                		getLayerId(), builder.getKey(), builder.getId(), builder.getName());
        // Pushed asynchronously; the undo entry carries the collection's key, id and name along
        // with the record.
        getOwner().getUndoManager().pushAsync(undoEvent);
        builder.setMode(mode);
    }

    private void sendUpdate(AnnotationPoint point, GestureState mode)
    {
        // An eraser stroke goes out only whole (sendAnnotation), as the older client sends live points for the pen only.
        if (builder.getAnnotationSet().isErase()) return;
        // The style is rebuilt for each point, and its size and opacity fill the queue item's
        // width and height slots, while the gesture state's value fills the point-index slot.
        FreehandSettingData style = this.createStyle();
        FreehandQueue.enqueue(formatPoint(point), style.getSize(), style.getOpacity(), mode.getValue(), getLayerId());
    }

    private void sendAnnotation(BaseAnnotation annotation)
    {
    	FreehandQueue.enqueue(annotation, getLayerId());
    }

    private void applyStyle()
    {
        // Sends the colour id that HighlightColor maps the current style colour to.
        getOwner().getServerConnection().setSelectedIndex(
            HighlightColor.findIdByColor(
                createStyle().getColor()));
    }

    /**
     * Used both as the page for queued items and as the key for getPageInfo.
     */
    private int getLayerId()
    {
        return canvas.getPageIndex();
    }

    private boolean isPointerActive()
    {
        return isButtonPrimary(activePointers);
    }

    private AnnotationVisibility getCurrentLayer()
    {
        return getOwner().getDisplayMode();
    }

    private boolean isCollaborative()
    {
        // A stroke is shared only when the owner's display mode is not private.
        return !getCurrentLayer().isPrivate();
    }

    /**
     * Parses each string in order with parsePoint; an empty input gives an empty list.
     */
    public static ArrayList<AnnotationPoint> parsePoints(ArrayList<String> pointData)
    {
        ArrayList<AnnotationPoint> points = new ArrayList<AnnotationPoint>();
        for (String str : pointData)
        {
            points.add(parsePoint(str));
        }
        return points;
    }

    /**
     * Drops the first and last characters and splits the rest on comma-space. Example: "{1.5,
     * 2.0}" gives x=1.5, y=2.0; text that does not yield two parsable numbers throws.
     */
    public static AnnotationPoint parsePoint(String pointData)
    {
        String[] parts = pointData.substring(1, pointData.length() - 1).split(", ");
        return new AnnotationPoint(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    public static List<String> formatPoints(List<AnnotationPoint> points)
    {
        List<String> stroke = new ArrayList<String>();
        for (AnnotationPoint point : points)
        {
            stroke.add(formatPoint(point));
        }
        return stroke;
    }

    /**
     * Inverse of parsePoint: the point (1.5, 2.0) becomes "{1.5, 2.0}".
     */
    public static String formatPoint(AnnotationPoint point)
    {
        return formatPointDelimited(point, "{", "}");
    }

    /**
     * Writes x and y in Java's default number-to-text form, between the given delimiters.
     */
    public static String formatPointDelimited(AnnotationPoint point, String prefix, String suffix)
    {
        return prefix + point.x + ", " + point.y + suffix;
    }
}
