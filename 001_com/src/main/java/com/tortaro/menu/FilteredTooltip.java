/*
 * Extends the spotlight overlay with a host pad, an orientation tag and a display-wide click
 * filter for MouseDown and MouseUp. A single ClickFilter instance is shared by every instance, so
 * installing or removing it affects all of them. dismiss and finishHint remove it, and host
 * disposal removes it too once installClickFilter has run. TooltipManager reads the orientation to
 * prune steps for other layouts.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.section.DualViewPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public abstract class FilteredTooltip extends SpotlightOverlay {

    private static final Listener filterListener = new ClickFilter();
    private TooltipOrientation orientation;
    private boolean disposeHooked;

    protected MainMenuPad host;

    public FilteredTooltip(Shell shell, StringSupplier textSource, MainMenuPad host) {
        super(shell, textSource, null);
        this.host = host;
    }

    /**
     * Steps left with a null orientation never match removeTooltipsAt and so survive pruning.
     */
    protected void setOrientation(TooltipOrientation orientation) {
        this.orientation = orientation;
    }

    public TooltipOrientation getOrientation() {
        return orientation;
    }

    DualViewPanel getDualViewPanel() {
        return host.getDualViewPanel();
    }

    protected void onStepFinished() {
    }

    /**
     * Also clears the company list hint flag, so a later TooltipManager does not queue the company
     * steps.
     */
    protected void finishHint() {
        removeClickFilter();
        AppContext.setShowCompanyListHint(false);
    }

    protected void installClickFilter() {
        // Removed first so repeated calls keep one registration per event type. The dispose
        // listener is added to host only once per step.
        removeClickFilter();
        getShell().getDisplay().addFilter(SWT.MouseDown, filterListener);
        getShell().getDisplay().addFilter(SWT.MouseUp, filterListener);
        if (!disposeHooked) {
            host.addDisposeListener(e -> removeClickFilter());
            disposeHooked = true;
        }
    }

    protected void removeClickFilter() {
        getShell().getDisplay().removeFilter(SWT.MouseDown, filterListener);
        getShell().getDisplay().removeFilter(SWT.MouseUp, filterListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        removeClickFilter();
    }
}
