/*
 * Semi-transparent rounded box showing up to four stacked text lines: title, subtitle, detail and
 * footer. setLines stores the lines and resizes the box from their measured text. It then rebuilds
 * the children, adding one label per non-blank line. Measuring also truncates any line that
 * reaches the toast width limit and writes the shortened text back. Because labels are filled
 * after measuring, they show the truncated text.
 */
package com.tortaro.anywherepad.ui.overlay;

import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_BACKGROUND;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_FOREGROUND;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_TEXT_FONT;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_TITLE_FONT;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_WIDTH_LIMIT;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

public class NoticeBox extends RoundedRectangle {
    /** Draw2D 3.2 shapes keep no alpha, so the figure paints itself with this one. */
    private int alpha = 255;

    /**
     * Four row slots in title, subtitle, detail, footer order; after measuring, over-long entries
     * hold their truncated form.
     */
    private String[] lines;
    private static final int ROW_1 = 0;
    private static final int ROW_2 = 1;
    private static final int ROW_3 = 2;
    private static final int ROW_4 = 3;
    private static final int ROW_5 = 4;
    private Label titleLabel;
    private Label subtitleLabel;
    private Label detailLabel;
    private Label footerLabel;
    /**
     * Reused rectangle holding the last computed box size, padding included.
     */
    private Rectangle contentBounds;

    public NoticeBox() {

        setFill(true);
        setOutline(false);
        // Replaces the 255 default; paintFigure applies it, giving roughly 70 percent opacity (180
        // of 255).
        alpha = 180;
        setBackgroundColor(TOAST_BACKGROUND.getColor());
        GridLayout gridLayout = new GridLayout(1, true);
        // Rows are stacked with no vertical gap; spacing comes only from the padding added in
        // updateSize.
        gridLayout.verticalSpacing = 0;
        setLayoutManager(gridLayout);
        setCornerDimensions(new Dimension(15, 15));

        // The labels and the lines array must exist before updateSize measures them.
        createLabels();
        // With every slot still null the first size is only the padding, 20 by 13.
        updateSize();

    }

    private void createLabels() {
        titleLabel = new Label("");
        titleLabel.setFont(TOAST_TITLE_FONT);
        titleLabel.setForegroundColor(TOAST_FOREGROUND.getColor());

        subtitleLabel = new Label("");
        subtitleLabel.setFont(TOAST_TEXT_FONT);
        subtitleLabel.setForegroundColor(TOAST_FOREGROUND.getColor());

        detailLabel = new Label("");
        detailLabel.setFont(TOAST_TEXT_FONT);
        detailLabel.setForegroundColor(TOAST_FOREGROUND.getColor());

        footerLabel = new Label("");
        footerLabel.setFont(TOAST_TEXT_FONT);
        footerLabel.setForegroundColor(TOAST_FOREGROUND.getColor());

        contentBounds = new Rectangle(0, 0, 1, 1);
        lines = new String[4];
    }

    public void setLines(String title, String subtitle, String detail, String footer) {
        // Dropping all children first stops labels from an earlier call being added twice.
        removeAll();
        lines[ROW_1] = title;
        lines[ROW_2] = subtitle;
        lines[ROW_3] = detail;
        lines[ROW_4] = footer;
        // Measuring before any label text is set is what lets the labels pick up truncated lines.
        updateSize();
        // Each added label gets its own GridData instance.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Null or blank lines get no label, so the remaining rows close up with no empty gap.
        if (!StringUtils.isBlank(title)) {
            titleLabel.setText(lines[ROW_1]);
            add(titleLabel, gd);
        }
        if (!StringUtils.isBlank(subtitle)) {
            subtitleLabel.setText(lines[ROW_2]);
            add(subtitleLabel, new GridData(GridData.FILL_HORIZONTAL));
        }
        if (!StringUtils.isBlank(detail)) {
            detailLabel.setText(lines[ROW_3]);
            add(detailLabel, new GridData(GridData.FILL_HORIZONTAL));
        }
        if (!StringUtils.isBlank(footer)) {
            footerLabel.setText(lines[ROW_4]);
            add(footerLabel, new GridData(GridData.FILL_HORIZONTAL));
        }
        // Lays out the new children at once, so the rows are placed without waiting for a later
        // validation.
        layout();
    }

    public void updateSize() {

        Dimension dim = measureLines();
        // Adds 10 px on each side and 7 above plus 6 below; measured text of 200 by 40 gives a box
        // of 220 by 53.
        contentBounds.width = dim.width + 10 + 10;
        contentBounds.height = dim.height + 7 + 6;
        setSize(contentBounds.width, contentBounds.height);
    }

    private Dimension measureLines() {
        Dimension dim = new Dimension(0, 0);
        boolean title = false;
        for (int i=0; i< 4; i++) {
            String line = lines[i];
            if (!StringUtils.isBlank(line)) {
                Font font = TOAST_TEXT_FONT;
                // The first non-blank line is measured in the title font even when it is not in
                // the title slot.
                if (!title) {
                    font = TOAST_TITLE_FONT;
                    title = true;
                }
                // Heights add up line by line, while the width keeps only the widest line.
                dim.height += SwtUiUtils.measureTextHeight(line, font);

                // increase measured width
                int measuredWidth = SwtUiUtils.measureTextWidth(line, font);
                int maxWidth = TOAST_WIDTH_LIMIT.getValue();
                // With a limit of 300, a line measuring 320 pins the width to 300 and is cut on
                // the right to fit.
                if (measuredWidth >= maxWidth) {
                    dim.width = maxWidth;
                    lines[i] = SwtUiUtils.truncateText(line, font, maxWidth, TruncationMode.TRUNCATE_RIGHT);
                } else if (dim.width != maxWidth) {
                    if (measuredWidth > dim.width)
                        dim.width = measuredWidth;
                }

            }
        }
        return dim;

    }

    @Override
    public void paintFigure(Graphics graphics) {
        // Alpha is set on the graphics before the superclass fills the rounded shape.
        graphics.setAlpha(alpha);
        super.paintFigure(graphics);
    }
}
