/*
 * Moves and resizes text box annotations by mouse drag, adapting the generic placeable hooks of
 * AbstractMoveTool to TextAnnotation. Hit testing, edit rights, committing and reloading are all
 * delegated to the owning TextboxTool, so focus and permission rules match the rest of the text
 * box tool. A box the user may edit is stored through commitAnnotation after its bounds change,
 * while other boxes only change in memory. The handle under the cursor is taken from the
 * zoom-aware hit regions, except for boxes that cannot be edited.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.ui.resize.AbstractMoveTool;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerUtils;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;

public class TextboxDragTool extends AbstractMoveTool
{

    /**
     * Text boxes use no page margin when being moved.
     */
    private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

    private final TextboxTool textbox;

    public TextboxDragTool(DocumentViewerData context, TextboxTool textbox)
    {
        super(context);
        this.textbox = textbox;
    }

    @Override
    public void onDragStart(MouseEventWrapper me)
    {
        TextAnnotation annotation = (TextAnnotation)this.getTarget();
        if (annotation != null)
        {
            // A drag only starts over an annotation; making it visible and consuming the event
            // keeps the box shown and stops other handlers from reacting to the same press.
            setDragged(true);
            annotation.setVisible(true);
            me.consume();
        }
    }

    @Override
    protected Rectangle getPageMargins()
    {
        return EMPTY_BOUNDS;
    }

    protected Rectangle getAnnotationBounds(TextAnnotation target)
    {
        return target.getBounds();
    }

    protected void setBounds(TextAnnotation target, Rectangle bounds)
    {
        // For editable boxes a copy is taken before the bounds change and committed through the
        // tool's applyTextChange path, which also records undo and updates the server.
        if(textbox.canEdit(target))
        {
            TextAnnotation clone = target.copy();
            target.setBounds(bounds);
            textbox.commitAnnotation(clone);
        }
        else
        {
            // Without edit rights the new bounds stay local; nothing is stored, sent or recorded
            // for undo.
            target.setBounds(bounds);
        }
    }

    protected TextAnnotation toControlPoint(Point target)
    {
        // Uses the same focus-first hit test as the tool, restricted to the viewer's current page.
        return textbox.findAnnotationAtPage(target.x, target.y, context.getCurrentPageIndex());
    }

    @Override
    protected PageView getCanvas()
    {
        return textbox.getState();
    }

    @Override
    protected void refresh()
    {
        // Reloads the current page, with the flag set when the document cannot be opened.
        textbox.reload(textbox.getCurrentIndex(), !textbox.getSettings().canOpenDocument());
    }

    protected int getHandleAt(TextAnnotation target, org.eclipse.draw2d.geometry.Point location)
    {
        if(!textbox.canEdit(target))
        {
            return 2; // fixed handle for annotations that cannot be edited
        }
        else
        {
            // The hit region depends on the zoom because handle sizes are given in screen terms.
            float zoom = context.getZoomLevel();
            return MarkerUtils.getHitRegion(zoom, target, location.x, location.y);
        }
    }

    @Override
    protected Dimension getMinSize()
    {
        // Starts from the wide text extent and lets MarkerUtils enlarge it for the current zoom
        // before handing it back as the minimum size.
        Dimension size = Dimension.SINGLETON;
        size.setSize(MarkerUtils.WIDE_TEXT_EXTENT);
        float zoom = context.getZoomLevel();
        MarkerUtils.enlargeToMinimum(zoom, size);
        return size;
    }

    /**
     * These overrides cast the Placeable back to TextAnnotation, so the base class must only pass
     * targets found by findTarget.
     */
    @Override
    protected Placeable findTarget(Point point)
    {
        return toControlPoint(point);
    }

    @Override
    protected void setTargetBounds(Placeable target, Rectangle targetBounds)
    {
        setBounds((TextAnnotation)target, targetBounds);
    }

    @Override
    protected int getHandle(Placeable target, org.eclipse.draw2d.geometry.Point point)
    {
        return getHandleAt((TextAnnotation)target, point);
    }

    @Override
    protected Rectangle getTargetBounds(Placeable target)
    {
        return getAnnotationBounds((TextAnnotation)target);
    }

}
