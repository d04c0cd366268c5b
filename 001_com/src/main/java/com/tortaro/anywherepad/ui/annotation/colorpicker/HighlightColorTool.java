/*
 * Highlight color selector built on ColorSelectorPanel. A picked color is stored in the per-view
 * context and, as its index, in the global AppContext. The toolbar image is chosen from the
 * highlight color currently held by the context.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Color selector for the highlight tool.
 */
public class HighlightColorTool extends ColorSelectorPanel {

    public HighlightColorTool(Shell mainShell, DocumentViewerData viewData, EventDispatcher dispatcher,
            PopupBase parentTool) {
        super(mainShell, viewData, dispatcher, parentTool);
    }

    @Override
    protected void onColorChanged(HighlightColor color) {
        // The per-view context keeps the enum, while AppContext stores only its index.
        getContext().setHighlightColor(color);
        AppContext.setHighlightColor(color.getIndex());
    }

    @Override
    protected Image createColorImage(HighlightColor color) {
        switch (color) {
        case GREEN:
            return ViewerToolbarIcons.highlightGreenIcon.getImage();
        case YELLOW:
            return ViewerToolbarIcons.highlightYellowIcon.getImage();
        case RED:
            return ViewerToolbarIcons.highlightRedIcon.getImage();
        case BLUE:
            return ViewerToolbarIcons.highlightBlueIcon.getImage();
        case BLACK:
            return ViewerToolbarIcons.highlightBlackIcon.getImage();
        // Colors other than the five listed fall back to the generic highlight icon.
        default:
        }
        return ViewerToolbarIcons.highlightIcon.getImage();
    }

    @Override
    protected Image createContent() {
        // Reads the highlight color from the context on each call, so the image follows the latest
        // value stored by onColorChanged.
        return createColorImage(getContext().getHighlightColor());
    }

    @Override
    protected HighlightColor getSettingsColor() {
        return getContext().getHighlightColor();
    }
}
