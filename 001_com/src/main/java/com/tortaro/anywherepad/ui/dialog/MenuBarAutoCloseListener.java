package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.preferences.UserPreference;
import com.tortaro.ui.section.ViewMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * On mouse down on the main menu bar or its content, collapses the menu bar or leaves the company view, and
 * swallows the following mouse up when the mouse down was swallowed.
 */
final class MenuBarAutoCloseListener implements Listener {
    final MainMenuPad menuBar;
    /**
     * Set when a mouse down was swallowed, so the matching mouse up is swallowed too. It is
     * cleared on every mouse up and on each early exit, so a stale value cannot swallow an
     * unrelated click.
     */
    private boolean autoExpanded;

    MenuBarAutoCloseListener(final MainMenuPad menuBar) {
        this.menuBar = menuBar;
    }

    /**
     * Only MouseDown and MouseUp are acted on. While help runs or the toolbar is hidden, nothing
     * is swallowed.
     */
    @Override
    public void handleEvent(final Event event) {
        /*
         * INFO : When navigating other modules from Help Popup, event listeners in this class are executing and might
         * cause unexpected behaviour. So If help is still executing, we would exit the flow of this listener.
         */
        if (menuBar.tooltips.isBusy()) {
            MainMenuPad.LOG.warn("Help is still executing, so auto-close logic of expanded menu bar is ignored on event: {} ", event.type);
            this.autoExpanded = false;
            return;
        }
        if (!SwtUtils.isToolbarShown()) {
            this.autoExpanded = false;
            return;
        }

        if (event.type == SWT.MouseDown) {
            this.onMouseDown(event);
        } else if (event.type == SWT.MouseUp) {
            this.onMouseUp(event);
        }
    }

    /**
     * The order matters. An expanded panel is collapsed first when it is collapsible or the click is on its
     * overlay, and the company-view check runs only for a non-collapsible bar.
     */
    private void onMouseDown(final Event event) {
        // Ignore events outside the main bar (the header row) and its content, which the overlay dims
        // while the menu is expanded over it.
        final boolean onOverlay = this.menuBar.overlay.isShellEvent(event);
        if (!onOverlay
            && !SwtUtils.containsWidget(event.widget, this.menuBar.header.getIcon().getParent())
            && !SwtUtils.containsWidget(event.widget, (Control) MainMenuPad.screenComposite)) {
            return;
        }

        if ((this.menuBar.isCollapsible() || onOverlay)
            && !MainMenuPad.viewPanel.isCollapsed()) {
            // Collapse the menu and swallow the event.
            MainMenuPad.viewPanel.setCollapsed(true);
            this.autoExpanded = true;
            // Setting the type to SWT.None cancels the mouse down for the listeners that would
            // receive it next.
            event.type = SWT.None;
            return;
        }

        if (!this.menuBar.isCollapsible()) {
            if (ViewMode.COMPANY.equals(MainMenuPad.viewPanel.getView())) {
                // Leave the company view.
                MainMenuPad.viewPanel.setViewMode(ViewMode.MODULE);

                // In landscape with the keep-expanded preference on, the mouse down still reaches
                // the menu bar and the flag is left unchanged.
                if (SwtUiUtils.isPortraitScreen()
                    || !UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue()) {
                    // Do not forward the event to MenuBar
                    event.type = SWT.None;
                    this.autoExpanded = true;
                }

                return;
            }
        }
    }

    private void onMouseUp(final Event event) {
        if (this.autoExpanded) {
            event.type = SWT.None;
        }
        this.autoExpanded = false;
    }
}
