package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.anywherepad.help.HelpTooltip;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * Overlay layer that shows HelpTooltip figures over parentLayer. Dispatcher events show and hide
 * them, and any mouse press dismisses them all.
 */
public class TooltipLayer {

    private Layer parentLayer;
    private Layer tooltipLayer;
    private Locator locator;
    private Listener filter;

    private Map<String, Figure> figures = new HashMap<>();
    /** Off while a drag on the page is under way (AbstractMoveTool); no tooltip is shown then. */
    private boolean enabled = true;

    public TooltipLayer(EventDispatcher dataDispatcher, Layer parentLayer) {
        this.parentLayer = parentLayer;
        // The layer must exist before the filter or the dispatcher can show or hide tooltips in
        // it.
        createLayer();
        installFilter();
        attachDataSource(dataDispatcher);
    }

    private void createLayer() {
        tooltipLayer = new Layer();
        // Tooltips are added without a locator constraint, so each keeps the location set on it.
        tooltipLayer.setLayoutManager(new DelegatingLayout());
        tooltipLayer.setOpaque(false);
        // The locator sizes this layer to its parent's bounds, and clampToScreen measures against
        // that width.
        locator = new ParentBoundsLocator(this);
        parentLayer.add(tooltipLayer, locator);
    }

    private void installFilter() {
        filter = new DismissListener(this);
        Display display = SwtUtils.getMainShell().getDisplay();
        // A display filter sees mouse-downs in every shell, so a click anywhere hides all
        // tooltips. It stays installed until removeFilter is called.
        display.addFilter(SWT.MouseDown, filter);
    }

    private void attachDataSource(EventDispatcher dataDispatcher) {
        // event codes for showing, hiding and hiding all tooltips
        dataDispatcher.addListener(createDataHandler(), 1061, 1062, 1063);
    }

    private CodedListener createDataHandler() {
        return new ViewerDataHandler(this);
    }

    /**
     * Centres the tooltip over the target. For a target at x=100 and 40 wide, a 200-wide tooltip
     * gets x = 100 - 100 + 20 = 20. Above the target the arrow sits on the bottom edge; below it,
     * on the top edge.
     */
    private void placeTooltip(HelpTooltip tip, TooltipData tooltipData, int directionBelow) {
        Point location = tooltipData.getPosition();
        if (directionBelow == PositionConstants.TOP) {
            location.x -= tooltipData.getWidth() / 2;
            location.x += tooltipData.getBounds().width / 2;
            location.y -= tip.getTotalHeight();
            tip.setSide(PositionConstants.BOTTOM);
        } else {
            location.x -= tooltipData.getWidth() / 2;
            location.x += tooltipData.getBounds().width / 2;
            location.y += tooltipData.getBounds().height;
            tip.setSide(PositionConstants.TOP);
        }

        // The supplier reads the width when it is called, so a later setWidth moves the arrow too.
        tip.setTipPosition(() -> tooltipData.getWidth() / 2);
        tip.setLocation(toDraw2dPoint(location));
    }

    /**
     * Works on the position placeTooltip already set, so it must run after placeTooltip.
     */
    private void clampToScreen(HelpTooltip tip, TooltipData tooltipData) {
        Rectangle tipBounds = tip.getBounds();
        Point location = new Point(tipBounds.x, tipBounds.y);
        // if tooltip exceeds the viewport width we adjust its position, so it fits on the page
        int tipWidth = tooltipData.getWidth();
        if (location.x + tipWidth > tooltipLayer.getBounds().width) {
            // For a layer 500 wide, x=400 and width 200 give a displacement of 100. The tooltip
            // moves to x=300 and the arrow to 200, so it still points at the target.
            int displacement = location.x + tipWidth - tooltipLayer.getBounds().width;
            location.x -= displacement;
            tip.setTipPosition(() -> ((tipWidth / 2) + displacement));
        }
        // if the tooltip's top-left corner is outside the viewport, we correct it
        if (location.x < 0) {
            int overflow = location.x;
            tip.setTipPosition(() -> ((tipWidth / 2) + overflow));
            location.x = 0;
        }

        tip.setLocation(toDraw2dPoint(location));
    }

    /**
     * Reached from ShowTooltipTask, so it runs on the UI thread. A second show with the same id
     * replaces the map entry, and the earlier figure stays in the layer until hideAll.
     */
    void showTooltip(TooltipData tooltipData) {
        if (!enabled) {
            return;
        }
        HelpTooltip tooltip = new HelpTooltip();
        tooltip.setTextWidth(tooltipData::getWidth);
        tooltip.setText(tooltipData.getText());

        // Place the tooltip above the hovered item
        placeTooltip(tooltip, tooltipData, PositionConstants.TOP);

        // Check if tooltip is still on the screen. If not, reposition it below the hovered item.
        if (tooltip.getLocation().y <= 0) {
            placeTooltip(tooltip, tooltipData, PositionConstants.BOTTOM);
        }
        // Clamping comes after the above/below choice, so the horizontal correction applies to the
        // final placement.
        clampToScreen(tooltip, tooltipData);

        figures.put(tooltipData.getId(), tooltip);
        tooltipLayer.add(tooltip);
    }

    /**
     * Does nothing for an unknown id or a figure with no parent, such as one already removed by
     * hideAll before a delayed hide fires.
     */
    final void hideTooltip(TooltipData tooltipData) {
        Figure tooltip = figures.get(tooltipData.getId());
        if (tooltip != null && tooltip.getParent() != null) {
            figures.remove(tooltipData.getId());
            tooltipLayer.remove(tooltip);
        }

    }

    /**
     * Removes every child of the layer but keeps the map entries. A later hideTooltip finds those
     * figures detached and does nothing.
     */
    /** Switches the tooltips on or off; switching them off hides the ones shown. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hideAll();
        }
    }

    public void hideAll() {
        if (!figures.isEmpty()) {
            tooltipLayer.removeAll();
        }
    }

    private org.eclipse.draw2d.geometry.Point toDraw2dPoint(Point point) {
        return new org.eclipse.draw2d.geometry.Point(point.x, point.y);
    }

    /**
     * Until this runs, the display keeps the filter and, through it, this layer. SWT requires the
     * call on the UI thread.
     */
    public void removeFilter() {
        if (filter != null) {
            SwtUtils.getMainShell().getDisplay().removeFilter(SWT.MouseDown, filter);
        }
    }
}
