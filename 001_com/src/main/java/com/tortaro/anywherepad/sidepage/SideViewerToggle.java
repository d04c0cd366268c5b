/*
 * Overlay that places a PullTabFigure at the page's top edge; a click flips the context's side
 * viewer open state. A ToggleDataListener registered for event 1022 shows the tab only while the
 * side viewer is not floating.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.document.sync.ClickActionListener;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.app.viewer.ui.overlay.FigureOverlay;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

public class SideViewerToggle extends FigureOverlay {

    public SideViewerToggle(DocumentViewerData context, EventDispatcher dataSource, Layer overlayLayer) {
        super(context, dataSource, overlayLayer);
    }

    @Override
    protected void bindModel(EventDispatcher dataSource) {
        dataSource.addListener(new ToggleDataListener(this), 1022);
    }

    @Override
    protected IFigure createFigure() {
        PullTabFigure button = new PullTabFigure();
        button.addMouseListener(new ClickActionListener(() -> getContext().setSideViewerOpen(!getContext().isSideViewerOpen())));
        return button;
    }

    @Override
    protected Locator createLocator() {
        // The x is fixed at -2 whatever the parent's x, and y sits PAGE_MARGIN below the parent's
        // top. Width and height keep the figure's current size, which PullTabFigure set from its
        // image.
        return figure -> {
            final Rectangle pageBounds = figure.getParent().getBounds();
            final Rectangle imageBounds = figure.getBounds();
            final int x = -2;
            final int y = pageBounds.y + PageViewer.PAGE_MARGIN;
            figure.setBounds(new Rectangle(x, y, imageBounds.width, imageBounds.height));
        };
    }
}
