/*
 * Mouse tracker that selects, drags, edits and creates text annotations on the current page. Each
 * held-mouse hook passes its event through helper steps in a fixed order, and every step returns
 * early once the event is consumed, so the first step that acts wins. The selected field, set at
 * hold start, is shared by all steps. handles does lookups and edits, overlay carries the drag,
 * and dragAnchor marks where a drag began.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerUtils;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

import com.tortaro.ui.theme.CursorFactory;

public class TextSelectionTool extends HeldMouseTracker
{
    /**
     * Movement on either axis must exceed this before a release counts as a drag.
     */
    private static final int dragThreshold = 2;

    private final TextboxTool handles;

    private final TextboxDragTool overlay;

    /**
     * Copy of the point where an annotation was last hit; null until the first hit.
     */
    private Point dragAnchor;

    private TextAnnotation selected;

    public TextSelectionTool(final DocumentViewerData owner, final TextboxTool handles, final TextboxDragTool overlay)
    {
        super(owner);
        this.handles = handles;
        this.overlay = overlay;
    }

    @Override
    public void onHoldStart(final MouseEventWrapper e)
    {
        super.onHoldStart(e);
        // A miss, or an event that is already consumed, sets selected to null and drops any
        // earlier selection.
        selected = selectAt(e);
        scheduleHoldCheck(e);
    }

    @Override
    public void onPress(final MouseEventWrapper e)
    {
        super.onPress(e);
        // Passing false means overflow never restricts opening the editor on a press.
        handleTap(e, false);
    }

    @Override
    public void onDoubleClick(final MouseEventWrapper e)
    {
        super.onDoubleClick(e);
        startSelect(e);
    }

    @Override
    public void onHoldEnd(final MouseEventWrapper e)
    {
        super.onHoldEnd(e);
        // Order matters: if extendSelection ends a real drag it consumes the event, so
        // dragSelected and handleTap return early and a drag never calls selectAnnotation or
        // showEditor.
        extendSelection(e);
        dragSelected(e);
        handleTap(e, true);
    }

    @Override
    public void onRelease(final MouseEventWrapper e)
    {
        super.onRelease(e);
        finishDrag(e);
    }

    @Override
    public void onEnter(final MouseEventWrapper e)
    {
        // The cursor is picked by first match: the selected annotation's own cursor, then a hand
        // over any annotation under the point, then the textbox cursor when the textbox tool is
        // active.
        final Point location = e.getLocation();
        if (selected != null)
        {
            // scheduleHoldCheck returns true only when it set a cursor; otherwise the event stays
            // unconsumed.
            if (scheduleHoldCheck(e))
                e.consume();
        }
        else if (handles.findAnnotationAtPage(location.x, location.y, getOwner().getCurrentPage()) != null)
        {
            getOwner().setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
            e.consume();
        }
        else if (canManageText())
        {
            getOwner().setCursor(Theme.textboxCursor);
            e.consume();
        }
    }

    /**
     * Sets the cursor that MarkerUtils picks for this point over the selected annotation, passing
     * whether handles allows editing it, and returns whether a cursor was set.
     */
    private boolean scheduleHoldCheck(final MouseEventWrapper e)
    {
        if (selected == null)
            return false;

        final boolean canManage = handles.canEdit(selected);
        final Cursor cursor = MarkerUtils.getCursorFor(selected, e.getLocation(), getOwner().getZoom(), canManage);
        if (cursor != null)
        {
            getOwner().setCursor(cursor);
            return true;
        }
        return false;
    }

    private TextAnnotation selectAt(final MouseEventWrapper e)
    {
        if (e.isConsumed())
            return null;

        TextAnnotation anno = null;
        if (canSelectText())
        {
            final Point dc = e.getLocation();

            anno = handles.findAnnotationAtPage(dc.x, dc.y, getOwner().getCurrentPage());
            // Focus is cleared before the hit is used, so after a miss nothing stays focused and
            // after a hit only that annotation does.
            handles.clearFocus();

            if (anno != null)
            {
                handles.focusAnnotation(anno, true);
                // A copy, so the anchor stays fixed even if the event's point object changes
                // later.
                dragAnchor = dc.getCopy();
                overlay.beginDrag(e);
                e.consume();
            }
        }
        return anno;
    }

    private void startSelect(final MouseEventWrapper e)
    {
        if (e.isConsumed())
            return;

        if (handles.isDialogOpen())
            return;

        // A new annotation is placed only on empty space, with the primary button, under the
        // textbox tool, and never while the dialog is open.
        if (selected == null && isPrimaryButton(e) && canManageText())
        {
            handles.placeAnnotation(e.getLocation());
            e.consume();
        }
    }

    private void dragSelected(final MouseEventWrapper e)
    {
        if (e.isConsumed())
            return;

        if (selected == null)
            return;

        // A right-button release on a selected annotation hands it to selectAnnotation.
        if (isRightButton(e))
        {
            handles.selectAnnotation(selected);
            e.consume();
        }
    }

    private void extendSelection(final MouseEventWrapper e)
    {
        if (e.isConsumed())
            return;

        if (canEditText())
        {
            // Read before endDrag, so the consume decision reflects the drag state from before it
            // was ended.
            final boolean dragged = overlay.isDragged();
            overlay.endDrag(e);

            scheduleHoldCheck(e);

            if (dragged)
                e.consume();
        }
    }

    private void finishDrag(final MouseEventWrapper e)
    {
        if (e.isConsumed())
            return;

        if (canEditText() && overlay.isActive())
        {
            // Once the overlay is ready to drop, each release continues the drag; otherwise a drag
            // starts only when the point has moved past dragThreshold from dragAnchor.
            if (overlay.isDropReady())
            {
                overlay.continueDrag(e);
                e.consume();
            }
            else if (!overlay.isDragged() && isDragging(e.getLocation()))
            {
                overlay.onDragStart(e);
                e.consume();
            }

            scheduleHoldCheck(e);
        }
    }

    private void handleTap(final MouseEventWrapper e, final boolean mouseUp)
    {
        if (e.isConsumed())
            return;

        if (!isPrimaryButton(e))
            return;

        if (selected == null)
            return;

        if (handles.isDialogOpen())
            return;

        // On mouse-up, overflowing text only opens the editor when released on its overflow marker
        boolean activate = true;
        if (selected.hasOverflow() && mouseUp)
        {
            final Point location = e.getLocation();
            final Rectangle bounds = MarkerUtils.getOverflowMarkerBounds(getOwner().getZoom(), selected);
            // A null marker bounds leaves activate false, so the editor stays closed.
            activate = bounds != null && bounds.contains(location.x, location.y);
        }

        if (activate)
        {
            handles.showEditor(selected);
            e.consume();
        }
    }

    private boolean canEditText()
    {
        final ToolType type = getOwner().getToolType();
        return type.isSelect() || type.isTextbox();
    }

    private boolean canSelectText()
    {
        final ToolType type = getOwner().getToolType();
        return type.isSelect() || type.isTextbox();
    }

    private boolean canManageText()
    {
        return getOwner().getToolType().isTextbox();
    }

    /**
     * With the anchor at (10, 10), point (13, 10) moves 3 on x, which is over 2, so it counts as a
     * drag; point (12, 12) does not.
     */
    private boolean isDragging(final Point location)
    {
        return canEditText() && dragAnchor != null &&
               (Math.abs(location.x - dragAnchor.x) > dragThreshold ||
                Math.abs(location.y - dragAnchor.y) > dragThreshold);
    }

    /**
     * Clears the selected annotation's text and drops the selection, but only when an annotation
     * is selected and handles allows editing it; the Delete listener consumes its key only when
     * this returns true.
     */
    boolean clearSelection()
    {
        if (selected != null && handles.canEdit(selected))
        {
            handles.clearAnnotationText(selected);
            selected = null;
            return true;
        }
        return false;
    }

    /**
     * Drops the selection without changing focus or the annotation itself.
     */
    void reset()
    {
        selected = null;
    }

    /**
     * Sets the selection directly, skipping the hit test and focus change done in selectAt.
     */
    void setSelection(final TextAnnotation anno)
    {
        this.selected = anno;
    }
}
