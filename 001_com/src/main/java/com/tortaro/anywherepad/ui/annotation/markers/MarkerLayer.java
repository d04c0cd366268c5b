package com.tortaro.anywherepad.ui.annotation.markers;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AnnotationStyle;
import com.tortaro.anywherepad.ui.annotation.IconCache;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.signature.ResizeHandles;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Content layer for rendering annotations over some content.
 */
public class MarkerLayer extends PrivacyIconRenderer
{
    private static final ColorResource EDIT_BORDER_COLOR = new ColorResource("textbox.edit.border_color");
    private static final ColorResource VIEW_BORDER_COLOR = new ColorResource("textbox.view.border_color");

    /**
     * Holds the scaled overflow marker used when printing, so it is rebuilt only when the scale
     * changes.
     */
    private IconCache markerImageCache = new IconCache();
    private final ResizeHandles textBoxPainter = new ResizeHandles();

    private final TextboxTool owner;
    private final DocumentViewerData context;

    /**
     * Creates a new text box view associated with the given <code>tool</code> that renders against the given <code>context</code>.
     * @param tool
     *            - some text box tool.
     * @param context
     *            - the current document view.
     */
    public MarkerLayer(TextboxTool tool, DocumentViewerData context)
    {
        owner = tool;
        this.context = context;
    }

    /**
     * Always throws. Markers are drawn only through renderAll.
     */
    @Deprecated
    @Override
    protected void doRender(AnnotationRepository list, ScaledDrawGraphics graphics, PageView view)
    {
        // Superclass rendering strategies not used by markers
        throw new UnsupportedOperationException("Please call renderAnnotations instead.");
    }

    /**
     * Renders all the <code>annotations</code> for the <code>view</code> onto the <code>graphics</code>.
     * @param annotations
     *            - the annotations to draw.
     * @param graphics
     *            - the graphics associated with <code>view</code>'s content display area.
     * @param view
     *            - the view showing the pages that the <code>annotations</code> refer to.
     */
    public void renderAll(Collection<TextAnnotation> annotations, ScaledDrawGraphics graphics, PageView view)
    {
        // Checked once per call and shared by every annotation in it.
        boolean canDrawMarkers = canDraw(context, view);

        // Reverse time order draws the most recently focused annotation last, so it ends up on
        // top.
        annotations.stream().sorted(Collections.reverseOrder(MarkerUtils.TIME_ORDER)).forEachOrdered(annotation -> {
            AnnotationRenderState renderState = new AnnotationRenderState(annotation, context, view);
            renderOne(graphics, renderState, canDrawMarkers);
            // Each state owns a TextLayout, which is released once its annotation is drawn.
            renderState.dispose();
        });
    }

    private void renderOne(ScaledDrawGraphics graphics, AnnotationRenderState state, boolean canDrawMarkers)
    {
        // Private annotations get the privacy icon, and only when the view allows drawing it.
        if (state.annotation.getColorMode().isPrivate() && canDrawMarkers)
        {
            drawOverflowMarker(graphics, state);
        }
        // When printing, no outline or handles are drawn.
        if (!state.exporting && owner.isFocusedOn(state.annotation))
        {
            // Draw the text box outline, plus resize handles if the marker is editable
            boolean canEditMarker = owner.canEdit(state.annotation);
            ColorResource borderColor = canEditMarker ? EDIT_BORDER_COLOR : VIEW_BORDER_COLOR;
            textBoxPainter.drawOutline(graphics, state.drawBounds, borderColor.getColor());
            if (canEditMarker)
            {
                textBoxPainter.drawHandles(graphics, state.drawBounds);
            }
        }
        // The text is drawn after the outline so it paints over it.
        renderTextLayer(graphics, state);
    }

    private void drawOverflowMarker(ScaledDrawGraphics graphics, AnnotationRenderState badge)
    {
        Image image = PrivacyIconRenderer.getScaledIcon(graphics.getScale(), false, badge.selected);
        Rectangle scaledBounds = badge.fittedBounds;

        // The position is converted to device pixels by the scale and raised by the image height,
        // placing the image at the fitted text's bottom-right.
        graphics.drawImageAligned(image,
                (int) ((scaledBounds.x + scaledBounds.width) * graphics.getScale()),
                (int) ((scaledBounds.y + scaledBounds.height) * graphics.getScale()) - image.getBounds().height,
                false,
                false);
    }

    /**
     * Renders the given annotation's text layer on the given <code>graphics</code>.
     * @param graphics
     *            - the context associated to the document page displayed by the given <code>view</code>.
     * @param state
     *            - the render state encapsulating all the information required for rendering this annotation.
     */
    private void renderTextLayer(ScaledDrawGraphics graphics, AnnotationRenderState state)
    {
        // Push and pop bracket the clip, font and color changes, so the note indicator drawn
        // afterwards is not clipped to the text frame.
        graphics.pushState();

        // The clip is set on the raw Graphics, so the frame is scaled to device pixels first.
        Rectangle dst = state.textBounds;
        // don't paint outside of the text frame
        clipToGraphics(graphics.getGraphics(), dst.getCopy().scale(graphics.getScale()));
        graphics.getGraphics().setFont(state.layout.getFont());

        if (state.selected)
        {
            // Selected annotations are drawn in gray instead of their own color.
            graphics.setColor(AnnotationStyle.GRAY);
        }
        else
        {
            graphics.setColor(state.annotation.getColor());
        }
        graphics.drawTextLayout(state.layout, dst.x, dst.y);
        graphics.popState();

        if (state.overflowBounds != null)
        {
            drawNoteIndicator(graphics, state);
        }
    }

    private void clipToGraphics(Graphics graphics, Rectangle bounds)
    {
        Rectangle clipping = new Rectangle();
        graphics.getClip(clipping);

        // Trims the box to end one pixel inside the current clip. Example: a clip ending at 200, x
        // 150 and width 100 give width 49.
        bounds.width = Math.min(bounds.width, (clipping.width + clipping.x - bounds.x - 1));
        bounds.height = Math.min(bounds.height, (clipping.height + clipping.y - bounds.y - 1));

        graphics.clipRect(bounds);
    }

    private void drawNoteIndicator(ScaledDrawGraphics graphics, AnnotationRenderState badge)
    {
        Rectangle bounds = badge.overflowBounds;
        Image image = getMarkerImage(badge, graphics.getScale());
        graphics.drawImageWithOptions(image, bounds.x, bounds.y, true, false, false, false);
    }

    private Image getMarkerImage(AnnotationRenderState badge, float scale)
    {
        if (badge.exporting)
        {
            // A scale below 1 is treated as 1, for the image size and the cache check.
            float minimumScale = scale < 1 ? 1 : scale;
            if (Float.compare(markerImageCache.getScale(), minimumScale) != 0)
            {
                // Scales the image to MARKER_SIZE times minimumScale in width, for example 50 pixels at
                // scale 2.
                Image image = ZoomScale.scaleImage(MarkerUtils.OVERFLOW_MARKER_SCALABLE,
                        minimumScale * MarkerUtils.MARKER_SIZE / MarkerUtils.OVERFLOW_MARKER_SCALABLE.getBounds().width, false);
                // apply and cache.
                markerImageCache.update(image, minimumScale);
            }
            return markerImageCache.getImage();
        }
        // Selected markers use the grayed image. When printing, selected is always false.
        return badge.selected ? MarkerUtils.OVERFLOW_MARKER_DISABLED : MarkerUtils.OVERFLOW_MARKER;
    }
}
