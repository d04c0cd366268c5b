/*
 * Overlay that shows a pull handle at the right edge of its parent figure, a page margin below the
 * parent's top. Clicking the handle enables and opens the side panel in the viewer context and
 * marks the click as consumed. A listener registered for event code 1022 sets the layer's
 * visibility to the opposite of the context's open flag.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.document.sync.ClickActionListener;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.viewer.ui.overlay.FigureOverlay;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This {@link Layer} displays a thin, vertically-elongated handle on the
 * right side of its parent while the side panel is not shown. When the handle
 * is clicked, the side panel itself is displayed.
 */

public class SidePanelLayer extends FigureOverlay {

    public SidePanelLayer(DocumentViewerData context,
            EventDispatcher dispatcher, Layer parentLayer) {
        super(context, dispatcher, parentLayer);
    }

    @Override
    protected IFigure createFigure() {
        SidePanelPullHandle pullHandle = new SidePanelPullHandle();
        ClickActionListener clickListener = new ClickActionListener(() -> {
            getContext().setSidePanelEnabled(true);
            getContext().setSidePanelOpen(true);
        });
        clickListener.setConsumeClick(true);
        pullHandle.addMouseListener(clickListener);
        return pullHandle;
    }

    @Override
    protected Locator createLocator() {
        return figure -> {
            Rectangle rect = figure.getParent().getBounds();
            Rectangle figBounds = figure.getBounds();
            // Places the handle flush right and keeps its size. For a parent 800 wide and a handle
            // 12 wide, x is 788.
            int x = rect.width - figBounds.width;
            int y = rect.y + PageViewer.PAGE_MARGIN;
            figure.setBounds(new Rectangle(x, y, figBounds.width, figBounds.height));
        };
    }

    @Override
    protected void bindModel(EventDispatcher dispatcher) {
        // Registers the visibility listener under code 1022, the same code its switch handles.
        dispatcher.addListener(new SidePanelListener(this), 1022);
    }
}
