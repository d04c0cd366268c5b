/*
 * Shows and hides the help tooltip overlay for a document viewer. It listens on an EventDispatcher
 * for four event types and reacts to each. Showing adds the HelpTooltipLayer to the given layer
 * with a locator, then installs display-wide MouseDown and MouseWheel filters
 * (TooltipFilterListener) that dismiss the help on presses outside it. Hiding removes those
 * filters and detaches the layer. Visibility changes made off the UI thread are passed to
 * SwtUtils.runOnUi. The locator also closes the help menu and hides the tooltips when the screen's
 * portrait state differs from the one recorded at show time.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.toolbar.HelpButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public class HelpTooltipController
{
    /**
     * Holds the portrait state captured when the tooltips were last shown, not whether they are
     * showing.
     */
    private boolean tooltipsShown = false;
    /**
     * Package-private so TooltipFilterListener can hit-test clicks against the tooltips.
     */
    HelpTooltipLayer tooltip;
    private Listener filter;
    private Layer layer;
    private Locator locator;
    /**
     * Captured from the current viewer on each show. It stays null until the first show and is
     * read by TooltipFilterListener.
     */
    ToolbarPanel viewerToolbar;
    private PageViewer presenter;
    private DocumentViewerData helpTopic;

    public HelpTooltipController(DocumentViewerData helpTopic, EventDispatcher eventDispatcher, final Layer layer,
            PageViewer presenter)
    {
        this.layer = layer;
        this.presenter = presenter;
        this.helpTopic = helpTopic;
        // The tooltip is created before events are bound, so listeners never see a null tooltip.
        initTooltip();
        bindEvents(eventDispatcher, helpTopic);
    }

    private void initTooltip()
    {
        tooltip = new HelpTooltipLayer(presenter, helpTopic);
        // Hides the tooltips and the help menu once the screen orientation differs from when they were shown
        locator = (IFigure target) -> {
            // Each relocation stretches the tooltip layer over its parent's bounds, then checks
            // the screen orientation.
            Rectangle bounds = target.getParent().getBounds();

            target.setBounds(bounds);
            if (SwtUiUtils.isPortraitScreen() != tooltipsShown)
            {
                if (viewerToolbar != null)
                {
                    HelpButton helpButton = viewerToolbar.getHelpButton();
                    if (helpButton != null && !helpButton.isDisposed())
                        helpButton.setMenuVisible(false);
                }
                setTooltipsVisible(false);
            }
        };

    }

    private void bindEvents(
            EventDispatcher eventDispatcher,
            DocumentViewerData helpTopic)
    {
        // With no dispatcher, the tooltips are only shown or hidden through direct calls such as
        // setTooltipsVisible and hide.
        if (eventDispatcher == null)
            return;

        eventDispatcher.addListener(event -> {

            switch (event.getType())
            {

                case 425:

                    // The payload of this event type is a Boolean that sets visibility directly.
                    Boolean toggle = (Boolean) event.getPayload();
                    setTooltipsVisible(toggle);
                    break;

                case 429:
                    // Refills the tooltips only. It neither attaches the layer nor installs the
                    // filters.
                    showTooltipsAsync();
                    break;
                case 1022:
                    closePresenterMenu();
                    break;
                case 1023:
                    // Closes the menu only when pointer and pen are both enabled and selection is
                    // disabled.
                    if(helpTopic.isPointerEnabled() && helpTopic.isPenEnabled() && !helpTopic.isSelectionEnabled())
                        closePresenterMenu();
                    break;
                default:
                    // Any other event type hides the tooltips.
                    setTooltipsVisible(false);
                    break;
            }

        }, new int[] {425, 1023, 1022, 429});

    }

    private void closePresenterMenu()
    {
        HelpButton helpButton = viewerToolbar != null ? viewerToolbar.getHelpButton() : null;
        if (helpButton != null && !helpButton.isDisposed())
        {
            helpButton.setMenuVisible(false);
        }
    }

    final void setTooltipsVisible(
            final boolean isVisible)
    {
        if (tooltip == null)
        {
            return;
        }

        // Display.getCurrent returns null off the UI thread, so the change is sent to the UI
        // thread there.
        if (Display.getCurrent() == null)
        {
            SwtUtils.runOnUi((Runnable) () -> applyVisibility(isVisible), true);
        }
        else
        {
            applyVisibility(isVisible);
        }
    }

    private void applyVisibility(
            final boolean isVisible)
    {
        if (isVisible)
        {

            // Records the portrait state at show time, which the locator later compares against.
            tooltipsShown = SwtUiUtils.isPortraitScreen();
            captureViewerToolbar();
            tooltip.setViewerToolbar(viewerToolbar);
            layer.add(tooltip, locator);
            // Filters are installed before the tips are built, so presses during the rebuild are
            // already watched.
            installFilters();
            tooltip.showIfRequested(isVisible, helpTopic);
        }
        else
        {
            // Filters come off first. The tooltip is detached only if it has a parent, so hiding
            // twice does nothing more.
            removeFilters();
            if (tooltip.getParent() != null)
            {
                tooltip.getParent().remove(tooltip);
            }
        }
    }

    private void showTooltipsAsync()
    {
        if (tooltip == null)
        {
            return;
        }

        if (Display.getCurrent() == null)
        {
            SwtUtils.runOnUi((Runnable) () -> this.showTooltipsNow(), true);
        }
        else
        {
            showTooltipsNow();
        }
    }

    private void showTooltipsNow()
    {
        tooltip.showIfRequested(true, helpTopic);
    }

    private void installFilters()
    {
        // One listener instance is created lazily and reused, so removeFilter can find it later.
        if (filter == null)
        {
            filter = new TooltipFilterListener(this);
        }
        registerDisplayFilters();
    }

    private void registerDisplayFilters()
    {
        Display display = SwtUtils.getMainShell().getDisplay();
        // Removing before adding keeps the same listener registered at most once per event type
        // across repeated shows.
        display.removeFilter(SWT.MouseDown, filter);
        display.removeFilter(SWT.MouseWheel, filter);
        display.addFilter(SWT.MouseDown, filter);
        display.addFilter(SWT.MouseWheel, filter);
    }

    private void removeFilters()
    {
        Display display = SwtUtils.getMainShell().getDisplay();
        if (filter != null)
        {
            display.removeFilter(SWT.MouseDown, filter);
            display.removeFilter(SWT.MouseWheel, filter);
        }
    }

    /**
     * Stops only the mouse filters; the tooltip layer stays attached.
     */
    public void hide()
    {
        removeFilters();
    }

    private void captureViewerToolbar()
    {
        // A toolbar that is not a ToolbarPanel leaves the previously captured value in place.
        AbstractSearchToolbar searchToolbar = SwtUtils.getCurrentViewer().getViewerContext().getViewerToolbar();
        if (searchToolbar instanceof ToolbarPanel)
        {
            viewerToolbar = (ToolbarPanel) searchToolbar;
        }
    }
}
