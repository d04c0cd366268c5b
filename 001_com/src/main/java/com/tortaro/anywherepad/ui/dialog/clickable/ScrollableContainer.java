/*
 * Base for menu panels whose content sits in a vertically scrolling pane. The constructor builds a
 * ScrolledComposite inside innerComposite and registers it through setScrolledComposite. It also
 * attaches a ResizeAdapter, so each resize recomputes the content's minimum size for the current
 * width. refresh also repaints the pane's background from the theme.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ScrollableContainer extends MenuControlComposite {
    public ScrollableContainer(Composite parent, int style) {
        super(parent, style);
        // Runs during construction, after the superclass constructor, which is when innerComposite
        // is first used here.
        buildScrollPane();
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Deprecated
    @Override
    protected void createTitle() {
    }

    @Override
    public void refresh() {
        super.refresh();
        updateBackground();
    }

    private void updateBackground() {
        if (scrolledComposite != null && !scrolledComposite.isDisposed()) {
            scrolledComposite.setBackground(Theme.mainBgColor.getColor());
        }
    }

    protected int onJoinClicked() {
        return Theme.menuControlLeftMargin;
    }

    private void buildScrollPane() {
        // Disposes a pane left from an earlier build so only one ScrolledComposite stays in
        // innerComposite.
        if (scrolledComposite != null && !scrolledComposite.isDisposed()) scrolledComposite.dispose();
        scrolledComposite = new ScrolledComposite(innerComposite, SWT.V_SCROLL);
        scrolledComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        SwtUtils.installScrollRedraw(scrolledComposite);
        setScrolledComposite(scrolledComposite);
        scrolledComposite.addControlListener(new ResizeAdapter(this));
    }

    protected void updateMinSize() {
        Control content = scrolledComposite.getContent();
        // With no content set yet there is nothing to size.
        if (content == null) {
            return;
        }
        // Width is fixed to the visible client width and height left free, so wrapped content
        // reports its real height: in a 300-pixel-wide area the content is laid out at 300 and its
        // computed height becomes the scroll range.
        Point point = content.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT);
        scrolledComposite.setMinSize(point);
    }
}
