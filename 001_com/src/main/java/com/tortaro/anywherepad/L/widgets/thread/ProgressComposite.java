/*
 * Progress bar drawn as a colored child composite whose width is progress divided by total, times
 * this widget's current width, applied through the child's GridData and a relayout. Total starts
 * at 100. The width is recalculated only in setTotal and setProgress, so a resize alone leaves it
 * unchanged.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget for showing a progress bar.
 *
 */
public class ProgressComposite extends Composite {

    private static final int MAX_RATE = 100;
    private int total = MAX_RATE;
    private int progress;
    private Composite barComposite;
    private GridData barData;

    /**
     * Creates a new progress widget.
     *
     * @param parent
     *            the parent of this composite
     * @param style
     *            a set of widget styles
     */
    public ProgressComposite(Composite parent, int style) {
        super(parent, style);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.horizontalSpacing = 0;
        setLayout(layout);
        buildBar();
    }

    private void buildBar() {
        barComposite = new Composite(this, SWT.NONE);
        barData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true);
        barComposite.setLayoutData(barData);
        barComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    public void setBarColor(Color color) {
        barComposite.setBackground(color);
    }

    public void setTotal(int total) {
        this.total = total;
        updateBarWidth();
    }

    public int getTotal() {
        checkWidget();
        return total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        updateBarWidth();
    }

    private void updateBarWidth() {
        Point size = getSize();
        // Double division avoids integer truncation. For example, width 150, progress 1 and total
        // 7 give 21.43, which ceil turns into 22 pixels.
        double prop = (progress * 1.0) / total;

        // Setting both the hint and the minimum keeps the grid layout from shrinking the bar below
        // the computed width.
        barData.minimumWidth = barData.widthHint = (int) Math.ceil(size.x * prop);
        layout();
    }
}
