/*
 * Lays out wrapped text followed by a hint string, placing the hint after the last text line when
 * both fit within maxWidth and on its own line below otherwise. The wrapped text, the line split,
 * the extents, the hint size and the preferred size are computed lazily and cached in nullable
 * fields. invalidate clears all of them, and the setters reach it through revalidate or
 * invalidate, so a change to text, fonts, width or hint visibility recomputes everything on next
 * use.
 */
package com.tortaro.anywherepad.ui.widgets;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.text.TextWrapper;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class HintTextFigure extends Figure {
    /**
     * The default Integer.MAX_VALUE imposes no width limit until setMaxWidth is called.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private String text = "";
    private String wrappedText;
    private String firstLine;
    private String secondLine;
    private Dimension textSize;
    private Integer lineBreakIndex;
    private String hint = "";
    private Font hintFont;
    private Color hintColor;
    private Dimension hintSize;
    private Dimension preferredLayout;
    private boolean hintVisible = true;

    private int getMaxWidth() {
        return maxWidth;
    }

    public void setText(String text) {
        if (text == null)
            text = "";
        this.text = text;
        revalidate();
        repaint();
    }

    public String getText() {
        return text;
    }

    protected String getFirstLine() {
        int index = getLineBreakIndex();
        // With no line break the index is -1 and the first line stays null. getSecondLine then
        // takes substring(0), the whole wrapped text, and the second line starts at the figure's
        // location.
        if (firstLine == null && index != -1) {
            firstLine = getWrappedText().substring(0, index);
        }
        return firstLine;
    }

    protected Dimension getFirstLineSize() {
        if (getFirstLine() == null) {
            return null;
        }
        return TextUtilities.INSTANCE.getTextExtents(getFirstLine(), getFont());
    }

    protected String getSecondLine() {
        if (secondLine == null) {
            int index = getLineBreakIndex();
            secondLine = getWrappedText().substring(index + 1);
        }
        return secondLine;
    }

    protected Point getSecondLineLocation() {
        if (getFirstLineSize() == null) {
            return getLocation().getCopy();
        }
        Point firstLineSize = getLocation().getCopy();
        // The first line's extent height covers all of its lines, since it holds every line before
        // the last break.
        firstLineSize.y += getFirstLineSize().height;
        return firstLineSize;
    }

    protected Dimension getSecondLineSize() {
        return TextUtilities.INSTANCE.getTextExtents(getSecondLine(), getFont());
    }

    protected String getWrappedText() {
        if (wrappedText == null) {
            wrappedText = TextWrapper.wrapLimitedText(false, 0, getFont(), text, getMaxWidth());
            // A trailing newline is kept so the last break falls at the end. For "abc\n" the
            // second line is empty with width 0, and the hint is drawn at the start of the line
            // below the text.
            if (text.endsWith("\n")) {
                wrappedText = wrappedText+"\n";
            }
        }
        return wrappedText;
    }

    protected int getLineBreakIndex() {
        if (lineBreakIndex == null) {
            lineBreakIndex = getWrappedText().lastIndexOf("\n");
        }
        return lineBreakIndex;
    }

    protected Dimension getPreferredLayout() {
        if (preferredLayout == null) {
            preferredLayout = computeLayout();
        }
        return preferredLayout;
    }

    // the hint follows the last text line if it fits, otherwise it goes below the text
    private Dimension computeLayout() {
        int gap = getHintSize().width == 0 ? 0 : getHintGap();
        int combinedWidth = getSecondLineSize().width + gap + getHintSize().width;
        if (combinedWidth <= getMaxWidth()) {
            Dimension size = getTextSize().getCopy();
            if (combinedWidth > size.width) {
                size.width = combinedWidth;
            }
            return size;
        } else {
            Dimension size = getTextSize().getCopy();
            if (getHintSize().width > size.width) {
                size.width = getHintSize().width;
            }
            size.expand(0, getHintSize().height);
            return size;
        }
    }

    protected Dimension getTextSize() {
        if (textSize == null) {
            textSize = TextUtilities.INSTANCE.getTextExtents(getWrappedText(), getFont());
        }
        return textSize;
    }

    public void setHint(String hint) {
        if (hint == null) {
            hint = "";
        }
        if (hint.equals(this.hint)) {
            return;
        }
        this.hint = hint;
        invalidate();
    }

    public void setHintFont(Font hintFont) {
        this.hintFont = hintFont;
        revalidate();
    }

    public void setHintColor(Color hintColor) {
        this.hintColor = hintColor;
        invalidate();
    }

    protected Dimension getHintSize() {
        if (hintSize == null) {
            if (hintVisible) {
                // The text font is used when no hint font is set, matching the font drawHint
                // paints with.
                hintSize = TextUtilities.INSTANCE.getTextExtents(hint, hintFont == null ? getFont() : hintFont);
            }
            else {
                // A hidden hint measures zero, so computeLayout reserves no gap or space for it.
                hintSize = new Dimension();
            }
        }
        return hintSize;
    }

    protected Point getHintLocation() {
        int gap = 0;
        if (getHintSize().width != 0 && getSecondLineSize().width != 0) {
            gap = getHintGap();
        }
        if (getSecondLineSize().width + gap + getHintSize().width <= getMaxWidth()) {
            int fontToCompute = TextUtilities.INSTANCE.getAscent(hintFont == null ? getFont() : hintFont);
            int secondLineAsc = TextUtilities.INSTANCE.getAscent(getFont());
            Point location = getSecondLineLocation().getCopy();
            location.x += getSecondLineSize().width + gap;
            // Baselines are aligned when the hint font is smaller: a text ascent of 12 and a hint
            // ascent of 9 move the hint down by 3, while a larger hint font isn't shifted.
            if (fontToCompute < secondLineAsc) {
                location.y += secondLineAsc - fontToCompute;
            }
            return location;
        }
        Point location = getSecondLineLocation().getCopy();
        location.y += getSecondLineSize().height;
        return location;
    }

    private int getHintGap() {
        // The gap is the width of one whitespace token in the text font.
        return TextUtilities.INSTANCE.getTextExtents(AppConstants.WHITESPACE_TOKEN.getText(), getFont()).width;
    }

    @Override
    public void invalidate() {
        wrappedText = null;
        lineBreakIndex = null;
        firstLine = null;
        secondLine = null;
        textSize = null;
        hintSize = null;
        preferredLayout = null;
        super.invalidate();
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        graphics.drawText(getWrappedText(), getLocation());
        if (hintVisible) {
            drawHint(graphics);
        }
    }
    
    private void drawHint(Graphics graphics) {
        // pushState and popState keep the hint's font and color from leaking into later painting.
        graphics.pushState();
        if (hintFont != null) {
            graphics.setFont(hintFont);
        }
        if (hintColor != null) {
            graphics.setForegroundColor(hintColor);
        }
        graphics.drawText(hint, getHintLocation());
        graphics.popState();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        revalidate();
    }

    public void setHintVisible(boolean hintVisible) {
        this.hintVisible = hintVisible;
        revalidate();
    }

    public boolean isHintVisible() {
        return hintVisible;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        // Both hints are ignored and the cached Dimension itself is returned, so callers must copy
        // it before changing it.
        return getPreferredLayout();
    }
}
