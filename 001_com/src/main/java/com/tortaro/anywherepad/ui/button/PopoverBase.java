/*
 * Shared base for the help popovers. It gives each popover a PopoverContainer and tooltip theme
 * colours, reports every ClickExempt widget as excluded, and adds mouse-wheel events to the
 * inherited hide filters. Subclasses supply the layout and the contents.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.ui.dialog.ClickExempt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * Class that represents a styled popover.
 * 
 */
public abstract class PopoverBase extends PopupPanel implements ClickExempt {

    protected static final ColorResource backgroundColor = Theme.viewerHelpTooltipBgColor;
    protected static final ColorResource borderColor = Theme.viewerHelpTooltipBorderColor;
    protected static final ColorResource foregroundColor = Theme.viewerHelpTooltipTextColor;

    public PopoverBase(Composite parent) {
        super(parent);
    }

    @Override
    protected Composite createContainer() {
        // The popover serves both as the container's parent and as its recorded owner.
        return new PopoverContainer(this, this, SWT.NONE);
    }

    @Override
    protected void createControls() {
        // do nothing
    }

    @Override
    protected void onHide() {
        // do nothing
    }

    @Override
    protected boolean isExcludedWidget(Widget widget) {
        // PopoverBase and PopoverContainer both implement ClickExempt, so the popover and its
        // container count as excluded.
        return widget instanceof ClickExempt;
    }

    @Override
    protected void addHideFilter() {
        super.addHideFilter();
        // also register mouse wheel events
        addHideFilter(SWT.MouseWheel);
    }
}
