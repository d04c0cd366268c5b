/*
 * Layered pane holding one transparent Layer with a DelegatingLayout, where each tooltip is placed
 * by its own Locator. show clears the layer and rebuilds it with a presenter tip when the
 * presenter's overlay hint is visible, a thumbnail tip, and one tip per HelpTopic the viewer
 * toolbar does not report as visible. PresenterLocator and ThumbnailLocator write their tips'
 * bounds back into presenterBounds and thumbnailBounds, converted to display coordinates when the
 * presenter is not disposed. isClearOfTooltips tests a point against those bounds and the
 * HelpTopic bounds.
 */
package com.tortaro.anywherepad.help;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.link.AutoHideHintFigure;
import com.tortaro.anywherepad.overlay.PageViewer;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpTooltipLayer extends LayeredPane
{
    private static final Logger logger      = LoggerFactory.getLogger(HelpTooltipLayer.class);

    private Layer               layer;
    /**
     * Written by the presenter and thumbnail locators on each relocation and read by
     * isClearOfTooltips.
     */
    Rectangle                   thumbnailBounds, presenterBounds;
    /**
     * Stays null until addMenuTooltips runs with a non-null toolbar, and is replaced on each such
     * run.
     */
    private List<HelpTopic>     tooltips;
    private ToolbarPanel        viewerToolbar;
    PageViewer                  presenter;

    private DocumentViewerData  helpTopic;

    public HelpTooltipLayer(
            PageViewer presenter,
            DocumentViewerData helpTopic)
    {
        this.presenter = presenter;
        this.helpTopic = helpTopic;
        layer = new Layer();
        // DelegatingLayout asks each child's Locator constraint to place it, which is how every
        // tip gets its position.
        layer.setLayoutManager(new DelegatingLayout());
        layer.setOpaque(false);
        add(layer);
    }

    /**
     * Passing false does nothing; hiding is done by the controller detaching this pane.
     */
    public void showIfRequested(
            final boolean showAll,
            final DocumentViewerData helpTopic)
    {
        if (showAll)
            show(helpTopic);

    }

    public boolean isClearOfTooltips(
            Point point)
    {
        boolean isClear = true;
        for (HelpTopic item : tooltips)
        {
            Rectangle bounds = item.bounds();
            // Keeps looping after a hit and ANDs every result, so a point inside any tip's bounds
            // makes the result false. Tips whose bounds are null never block.
            isClear &= (bounds == null || !bounds.contains(point));
        }
        // The presenter and thumbnail bounds are checked only when no HelpTopic tip already
        // contains the point.
        if (isClear)
        {
            isClear &= (thumbnailBounds == null || !thumbnailBounds.contains(point));
            isClear &= (presenterBounds == null || !presenterBounds.contains(point));
        }
        return isClear;
    }

    /**
     * Displays the tooltips. Initially, it will show the presenter control and the thumbnail display tip. Then, this
     * method adds a tip for each toolbar item that the viewer toolbar does not report for the item's type.
     */
    public void show(
            DocumentViewerData helpTopic)
    {
        // Clearing first keeps repeated shows from stacking duplicate tips.
        layer.removeAll();
        addPresenterTooltip();
        addThumbnailTooltip();
        addMenuTooltips(helpTopic);
    }

    public void setViewerToolbar(
            ToolbarPanel toolbarPanel)
    {
        this.viewerToolbar = toolbarPanel;
    }

    /**
     * Always added; ThumbnailLocator hides it when the side page list is missing or hidden.
     */
    private void addThumbnailTooltip()
    {
        HelpTooltip tip = new HelpTooltip(LayoutDimension.HELP_TOOLTIP_THUMBNAIL_TIP_CENTER,
                LayoutDimension.HELP_TOOLTIP_THUMBNAIL_WIDTH, 1, true);
        tip.setText(UiText.HELP_TOOLTIP_THUMBNAIL.getText());
        tip.setHeight(LayoutDimension.HELP_TOOLTIP_THUMBNAIL_HEIGHT.getDimension());

        ThumbnailLocator thumbnailTipLocator = new ThumbnailLocator(this);
        layer.add(tip, thumbnailTipLocator);
    }

    private void addPresenterTooltip()
    {
        AutoHideHintFigure hint = null;
        if (presenter != null)
        {
            hint = presenter.getOverlayState();
        }
        // The presenter tip is added only if the overlay hint is visible at show time.
        if (hint != null && hint.isVisible())
        {
            HelpTooltip tip = new HelpTooltip(LayoutDimension.HELP_TOOLTIP_PRESENTER_CONTROL_TIP_CENTER,
                    LayoutDimension.HELP_TOOLTIP_PRESENTER_CONTROL_WIDTH, 32, true);
            tip.setText(UiText.HELP_TOOLTIP_PRESENTER.getText());
            // The tip position read back from the tooltip becomes PresenterLocator's horizontal
            // offset.
            int tipPosition = tip.getTipPosition();

            layer.add(tip, presenterLocator(tipPosition));
        }
    }

    private Locator presenterLocator(
            int tipPosition)
    {
        return new PresenterLocator(this, tipPosition);
    }

    private void addMenuTooltips(
            DocumentViewerData helpTopic)
    {
        if (viewerToolbar == null)
        {
            // The field tooltips keeps its previous value here, so hit tests use the last list
            // built.
            logger.warn("Cannot generate menu tooltips because viewerToolbar is null");
            return;
        }

        tooltips = new ArrayList<>();
        for (HelpTopic item : HelpTopic.values())
        {
            // Topics the toolbar reports as visible by type get no tip and are left out of hit
            // testing.
            if (viewerToolbar.isItemVisibleByType(item))
            {
                continue;
            }

            tooltips.add(item);
            HelpTooltip tooltip = item.createTooltip(viewerToolbar);
            tooltip.setText(item.tooltip(helpTopic));
            // Each topic supplies both its tooltip and its locator, so its placement is defined by
            // the topic itself.
            layer.add(tooltip, item.createLocator(viewerToolbar, tooltip, presenter, helpTopic));
        }
    }

}
