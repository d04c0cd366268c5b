/*
 * Draw2d label that shortens its text through TextWrapper when its bounds are narrower than its
 * preferred width, caching the last result by text and target width. It draws the text at the top
 * rather than centred unless setAlignTop(false) is called.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.text.TextWrapper;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Font;

public class EllipsisLabel extends Label {

    private boolean alignTop = true;

    /**
     * Cache for truncateText: lastText and lastWidth form the key, and truncatedText holds the
     * stored result.
     */
    private String lastText = "";
    private String truncatedText = "";
    private int lastWidth = 0;
    private int ellipsisPosition = 0;

    @Override
    public String getSubStringText() {
        final String text = getText();
        boolean fullText = getPreferredSize().width - getSize().width <= 0;
        return fullText ? text : truncateText(getSize().width);
    }

    private String truncateText(int width) {

        final String text = getText();

        int excess = getPreferredSize().width - width;
        if (excess <= 0) {
            return text;
        }

        // The target width is the text width minus the excess; for example, a preferred width of
        // 150 at an actual width of 100 leaves an excess of 50, so text 140 wide is cut to 90.
        Dimension d = getTextSize().getExpanded(-excess, 0);

        final Font font = getFont();

        // Recomputed only when the text or the target width changes; setEllipsisPosition clears
        // lastText to force a new result.
        if (!StringUtils.equals(lastText, text) || lastWidth != d.width) {
            lastText = text;
            truncatedText = TextWrapper.wrapLimitedText((ellipsisPosition != 0), ellipsisPosition, font, text, d.width);
            lastWidth = d.width;
        }

        return truncatedText;
    }
    
    /**
     * Sets the ellipsis position; negative values are treated as 0.
     */
    public void setEllipsisPosition(int pos) {
    	ellipsisPosition = Math.max(0, pos);
    	lastText = null;
    }
    
    public int getTextHeight(int width) {
        // A width of zero or less gives a height of 0 without truncating.
        if (width <= 0) {
            return 0;
        }
        String text = truncateText(width);
        return TextUtilities.INSTANCE.getTextExtents(text, getFont()).height;
    }

    /**
     * align text on the top instead of vertically center
     */
    @Override
    protected Point getTextLocation() {
        Point p = super.getTextLocation();

        if (alignTop) {
            return p.setLocation(p.x, 0);
        }
        else {
            return p;
        }
    }

    public void setAlignTop(boolean top) {
        this.alignTop = top;
    }

}
