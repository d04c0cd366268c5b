/*
 * Collects everything needed to draw one marker annotation: a wrapped text layout, its scaled and
 * padded inner bounds, the inner bounds shrunk to the measured text, overflow-marker placement,
 * and selection and export flags. The constructor computes all of it once, and the caller must
 * call dispose afterwards to free the layout.
 */
package com.tortaro.anywherepad.ui.annotation.markers;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

/**
 * Encapsulation of a marker annotation's rendering process.
 */
class AnnotationRenderState
{
    final TextAnnotation annotation;
    final TextLayout layout;
    final Rectangle drawBounds;
    final Rectangle textBounds;
    final Rectangle fittedBounds;
    final Rectangle overflowBounds;
    final boolean selected;
    final boolean exporting;

    AnnotationRenderState(TextAnnotation annotation, DocumentViewerData context, PageView view)
    {
        this.annotation = annotation;
        this.exporting = view.isPrintMode();
        // Print mode never draws an annotation as selected.
        this.selected = exporting ? false : context.isSelected(annotation);
        layout = new TextLayout(Display.getDefault());
        layout.setFont(MarkerUtils.getFontFor(annotation));
        layout.setText(annotation.getText());
        // Wrapping at the padded inner width keeps the measured lines consistent with textBounds.
        layout.setWidth(MarkerUtils.getInnerBounds(annotation).width);
        drawBounds = MarkerUtils.getScaledBounds(context.getScale(), annotation);
        textBounds = MarkerUtils.getInnerBounds(annotation);
        fittedBounds = textBounds.getCopy();
        Dimension textBox = MarkerUtils.measureLayout(layout);
        // Keeps the inner origin but clamps to the text size, for example inner width 100 and text
        // width 60 gives 60.
        fittedBounds.width = Math.min(textBox.width, fittedBounds.width);
        fittedBounds.height = Math.min(textBox.height, fittedBounds.height);
        // This is null when the text fits or the marker is too narrow.
        overflowBounds = MarkerUtils.getOverflowMarkerBounds(context.getScale(), annotation);
    }

    final void dispose()
    {
        layout.dispose();
    }
}
