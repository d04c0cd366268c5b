/*
 * Shows an event title in at most two lines fitted to the panel's current width, with an optional
 * unread icon before the first line. The constructor builds a title row and registers
 * LayoutRefreshListener, which calls updateText after each layout. updateText wraps the text
 * through TextWrapper, puts the first line in the title label, and adds, updates or removes an
 * overflow label below the row. lastWidth is the only state kept between layouts and stops an
 * unchanged width from being wrapped again.
 */
package com.tortaro.calendar.month;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;

/**
 * Cell panel for rendering one row in events list in the
 * calendar view.
 */
public class EventCellPanel extends Panel {

    private String text;

    private int lastWidth;

    private Label titleLabel;

    private Label overflowLabel;

    public static final int MAX_LINES = 2;

    /**
     * Used both as the icon label's size and as the width subtracted from the panel width before
     * wrapping in splitText.
     */
    public static final LayoutDimension ICON_SIZE = LayoutDimension.CALENDAR_UNREAD_ICON_WIDTH;

    public EventCellPanel(final String text, final boolean showIcon) {
        // Replace line breaks with the configured token before wrapping
        this.text = text.replace("\n", AppConstants.WHITESPACE_TOKEN.getText());
        setLayoutManager(createGridLayout(1));
        buildLayout(showIcon);
        addLayoutListener(new LayoutRefreshListener(this));
        this.updateText();
    }

    /**
     * The outer layout has one column. Row one is a two-column titlePanel holding the optional
     * icon and the title label; the overflow label, when present, becomes row two.
     */
    private void buildLayout(final boolean showIcon) {
        final Panel titlePanel = new Panel();
        titlePanel.setLayoutManager(createGridLayout(2));
        add(titlePanel, createGridData());
        if (showIcon) {
            addIcon(titlePanel);
        }
        titleLabel = createLabel();
        titlePanel.add(titleLabel, createGridData());
    }

    /**
     * An empty string means the text fit on one line, so the second row is dropped. An existing
     * overflow label is reused rather than adding another.
     */
    private void setOverflowText(final String matchingText) {
        if ("".equals(matchingText)) {
            removeOverflowLabel();
            return;
        }
        if (overflowLabel != null) {
            overflowLabel.setText(matchingText);
            return;
        }
        overflowLabel = createLabel();
        overflowLabel.setText(matchingText);
        add(overflowLabel, createGridData());
    }

    private void removeOverflowLabel() {
        if (overflowLabel == null) {
            return;
        }
        remove(overflowLabel);
        overflowLabel = null;
    }

    private void addIcon(final Panel titlePanel) {
        final Label iconLabel = new Label();
        iconLabel.setIcon(CalendarUtils.unreadIcon.getImage());
        iconLabel.setIconAlignment(PositionConstants.LEFT);
        iconLabel.setSize(ICON_SIZE.getDimension(), ICON_SIZE.getDimension());
        titlePanel.add(iconLabel,
                FigureUtils.createGridData(ICON_SIZE.getDimension(), 0, false,
                        true));
    }

    private Label createLabel() {
        final Label label = new Label();
        label.setFont(CalendarUtils.dayFont);
        label.setLabelAlignment(PositionConstants.LEFT);
        return label;
    }

    /**
     * Updates the text in the panel to fit the
     * containing bounds.
     */
    public void updateText() {
        // Returns early when the width equals lastWidth, which starts at 0. Nothing is wrapped
        // until a layout gives the panel a new width, and repeated layouts at the same width cost
        // no work.
        if (lastWidth == getSize().width) {
            return;
        }
        lastWidth = getSize().width;
        final String[] texts = splitText();
        titleLabel.setText(texts[0]);
        // The remainder is truncated again to one line at the full width, because the overflow row
        // sits outside titlePanel and has no icon column.
        setOverflowText(truncateText(1, lastWidth, texts[1]));
    }

    /**
     * Wraps the text to at most two lines.
     *
     * @return the first line and the remaining text
     */
    public String[] splitText() {
        final String[] texts = new String[2];
        final String matchingText = truncateText(MAX_LINES,
                lastWidth - ICON_SIZE.getDimension(), text);
        // The wrapped text is split at its first '\n'. For example, "Team sync\nwith design" gives
        // {"Team sync", "with design"}, while text that fits on one line gives {text, ""}.
        final int cutOff = matchingText.indexOf('\n');
        if (cutOff < 0) {
            texts[0] = matchingText;
            texts[1] = "";
            return texts;
        }
        texts[0] = matchingText.substring(0, cutOff);
        texts[1] = matchingText.substring(cutOff + 1, matchingText.length());
        return texts;

    }

    /**
     * Wraps and truncates the text to the given number of lines and width.
     */
    public String truncateText(final int lines, final int width, final String aText) {
        return TextWrapper.wrapAndTruncate(lines, CalendarUtils.dayFont, aText, width, true,
                TruncationMode.TRUNCATE_RIGHT);
    }

    /**
     * Zero margins and spacing keep the icon, title and overflow rows packed against each other.
     */
    private GridLayout createGridLayout(final int columns) {
        final GridLayout layout = new GridLayout(columns, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        return layout;
    }

    private GridData createGridData() {
        return new GridData(GridData.FILL_HORIZONTAL);
    }

}
