package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.render.PointHitTester;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandLayer;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The freehand highlighter pen (ENABLE_FREEHAND_HIGHLIGHTER): a freehand stroke drawn with the
 * viewer's highlighter colour, size and opacity, kept under the "H" name that the freehand layer
 * groups highlighter strokes by.
 */
public class HighlightTool extends FreehandTool
{
    public HighlightTool(DocumentViewerData owner, HighlightController canvas, FreehandLayer selection, PointHitTester touchFilter)
    {
        super(owner, canvas, selection, touchFilter);
    }

    @Override
    protected FreehandSettingData createStyle()
    {
        FreehandSettingData style = super.createStyle();
        style.setColorChoice(getOwner().getFreehandHighlighterColour());
        if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled())
        {
            style.setOpacity(getOwner().getFreehandHighlighterOpacity());
            style.setSize(getOwner().getFreehandHighlighterSize());
        }
        return style;
    }

    @Override
    protected String getAnnotationText()
    {
        return "H";
    }
}
