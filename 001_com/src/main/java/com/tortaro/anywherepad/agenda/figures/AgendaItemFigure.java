package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Paints the label of an agenda entry for its AgendaFigure: an optional unread dot and icon, then
 * the label wrapped to the available width (at most two lines, cut as the truncation mode says).
 * The wrapped text is measured once and kept until the text, font, width or truncation changes.
 */
class AgendaItemFigure {

    private static final int MAX_LINES = 2;
    private static final int GAP = 5;

    private final AgendaFigure owner;
    private final boolean unreadAllowed;
    private boolean showUnread;
    private String text;
    private Image icon;
    private Font font;
    private Color foregroundColor;
    private int availableWidth;
    private TruncationMode truncation = TruncationMode.TRUNCATE_RIGHT;
    private String wrappedText;
    private Dimension textSize;

    AgendaItemFigure(AgendaFigure owner, boolean unreadAllowed) {
        this.owner = owner;
        this.unreadAllowed = unreadAllowed;
    }

    void paint(Graphics g, int x, int y) {
        if (text == null) {
            return;
        }
        int tx = x;
        if (showUnread && unreadAllowed) {
            int size = PreMeetingList.UNREAD_INDICATOR_SIZE;
            g.setBackgroundColor(Theme.unreadIndicatorColor.getColor());
            g.fillOval(tx, y + getCenterY() - size / 2, size, size);
            tx += size + GAP;
        }
        if (icon != null) {
            g.drawImage(icon, tx, y + getCenterY() - icon.getBounds().height / 2);
            tx += icon.getBounds().width + GAP;
        }
        g.setFont(getFont());
        g.setForegroundColor(getForegroundColor());
        g.drawText(getWrappedText(), tx, y);
    }

    /** Distance from the top to the middle of the first line, where the owner centres its icon and title. */
    int getCenterY() {
        SwtTextMeasurer measurer = new SwtTextMeasurer(getFont());
        try {
            return measurer.measureHeight("X") / 2;
        } finally {
            measurer.close();
        }
    }

    Dimension getPreferredSize() {
        if (text == null) {
            return new Dimension(0, 0);
        }
        if (textSize == null) {
            SwtTextMeasurer measurer = new SwtTextMeasurer(getFont());
            try {
                String wrapped = getWrappedText();
                textSize = new Dimension(measurer.measure(wrapped) + getLeadingWidth(), measurer.measureHeight(wrapped));
            } finally {
                measurer.close();
            }
        }
        return textSize;
    }

    private int getLeadingWidth() {
        int width = 0;
        if (showUnread && unreadAllowed) {
            width += PreMeetingList.UNREAD_INDICATOR_SIZE + GAP;
        }
        if (icon != null) {
            width += icon.getBounds().width + GAP;
        }
        return width;
    }

    private String getWrappedText() {
        if (wrappedText == null) {
            wrappedText = TextWrapper2.createSWT(getFont(), Math.max(1, availableWidth - getLeadingWidth()))
                    .maxLines(MAX_LINES)
                    .truncation(truncation)
                    .build()
                    .wrap(text);
        }
        return wrappedText;
    }

    private void invalidate() {
        wrappedText = null;
        textSize = null;
    }

    void setText(String text) {
        this.text = text;
        invalidate();
    }

    void setIcon(Image icon) {
        this.icon = icon;
        invalidate();
    }

    void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
        invalidate();
    }

    void setFont(Font font) {
        this.font = font;
        invalidate();
    }

    private Font getFont() {
        return font != null ? font : owner.getFont();
    }

    void setForegroundColor(Color color) {
        this.foregroundColor = color;
    }

    Color getForegroundColor() {
        return foregroundColor != null ? foregroundColor : owner.getForegroundColor();
    }

    void setAvailableWidth(int availableWidth) {
        if (this.availableWidth != availableWidth) {
            this.availableWidth = availableWidth;
            invalidate();
        }
    }

    void setTruncation(TruncationMode truncation) {
        this.truncation = truncation;
        invalidate();
    }
}
