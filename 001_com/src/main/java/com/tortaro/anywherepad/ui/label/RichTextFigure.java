package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * A label supporting text made of multiple {@link TextSegment TextSegments}.
 */
public class RichTextFigure extends WrappingLabel {
    /**
     * Kinds are SWT style bits, so PLAIN_KIND equals SWT.NORMAL and BOLD_KIND equals SWT.BOLD;
     * TextSegment.getFont compares kinds against SWT.BOLD and SWT.ITALIC.
     */
    private static final int PLAIN_KIND = 0;
    private static final int BOLD_KIND = 1;

    private List<TextSegment> segments;
    private Font baseFont;
    Font plainFont; // normal font
    Font boldFont;
    Font italicFont;
    Font boldItalicFont;
    private int style = PLAIN_KIND;
    /**
     * Replaced by the height from the font data in setFont; segments whose height differs from
     * this value get a freshly derived font on every getFont call.
     */
    int fontHeight = SwtUiUtils.scaleValue(Theme.fontSizeNormal);

    private Image icon;
    private int iconSpacing;

    public RichTextFigure(Font font) {
        this(font, 0, -1);
    }

    public RichTextFigure(Font font, int h, int w) {
        super("", font, h, w);
        this.segments = new ArrayList<TextSegment>();
        this.setFont(font);
    }

    /**
     * Set the font from which the fonts of the segments are derived.
     */
    @Override
    public void setFont(Font f) {
        // A null font is ignored, and the fonts derived earlier stay in use.
        if (f == null) {
            return;
        }
        this.baseFont = f;
        // The label's own font only changes through applyFont, so it never becomes narrower than
        // the one already set.
        applyFont(f);
        FontData[] fds = f.getFontData();
        if (fds.length > 0) {
            FontData fd = fds[0];
            // The base font's style becomes the default kind for appendText, so a bold base font
            // makes plainly appended text bold.
            this.style = fd.getStyle();
            this.fontHeight = fd.getHeight();
            // Derived with kind 0, so plain segments drop the base font's style bits; bold and
            // italic variants are later derived lazily from this font by TextSegment.
            this.plainFont = SwtUiUtils.deriveFontWithStyle(f, PLAIN_KIND);
        } else {
            this.plainFont = f;
        }
    }

    public void applyFont(Font font) {
        // The superclass measures and wraps with a single font, so it keeps whichever font
        // pickWiderFont chooses, leaving room for the widest segment.
        super.setFont(SwtUiUtils.pickWiderFont(font, getFont()));
    }

    /**
     * Replace current text and segments with the given text.
     */
    @Override
    public void setText(String newText) {
        // The superclass text must be emptied before appending, because addSegment builds it by
        // concatenating onto getRawText().
        super.setText("");
        this.segments.clear();
        appendText(newText);
    }

    public int getSegmentCount() {
        return this.segments.size();
    }

    /**
     * Set font used for plain segments.
     */
    public void setPlainFont(Font font) {
        this.plainFont = font;
    }

    /**
     * Set font used for bold segments.
     */
    public void setBoldFont(Font font) {
        this.boldFont = font;
    }

    /**
     * Add a segment with the default color, the current style and the current font height.
     */
    public void appendText(String text) {
        // Uses the base font's style as the kind and setFont's height; a null color means the
        // owner's foreground color is used at paint time.
        this.appendSegment(text, null, this.style, this.fontHeight);
    }

    public void appendText(String text, ColorResource color) {
        this.appendSegment(text, color, this.style, this.fontHeight);
    }

    public void appendText(String text, int fontKind) {
        this.appendSegment(text, null, fontKind, this.fontHeight);
    }

    /**
     * Only the font height is overridden; the kind is still the base font's style.
     */
    public void appendStyledText(String text, int fontHeight) {
        this.appendSegment(text, null, this.style, fontHeight);
    }

    public void appendText(String text, ColorResource color, int fontKind) {
        this.appendSegment(text, color, fontKind, this.fontHeight);
    }

    /** Appends the text in the colour, underlined when asked (appendUnderlinedText). */
    public void appendStyled(String text, ColorResource color, boolean isUnderlined) {
        appendUnderlinedText(text, color, isUnderlined);
    }

    public void appendUnderlinedText(String text, ColorResource color, boolean isUnderlined) {
        this.addSegment(new TextSegment(this, text, color, this.style, this.fontHeight, isUnderlined));
    }

    public void appendSegment(String text, ColorResource color, int fontKind, int fontHeight) {
        this.addSegment(new TextSegment(this, text, color, fontKind, fontHeight));
    }

    /**
     * Keeps the superclass raw text equal to the concatenation of all segment texts, which
     * paintSegments relies on to map characters back to segments.
     */
    private void addSegment(TextSegment segment) {
        this.segments.add(segment);
        this.applyFont(segment.getFont());
        super.setText(this.getRawText() + segment.text);
    }

    /**
     * Set color of a segment.
     */
    public void setSegmentColor(int index, ColorResource color) {
        // An out-of-range index is ignored; no repaint is requested here.
        if (index < 0 || index >= this.segments.size()) {
            return;
        }
        TextSegment segment = segments.get(index);
        segment.colorSource = color;
    }

    @Override
    public void paint(Graphics g) {
        Rectangle r = getBounds();
        // drawSegmentText compares this font's baseline with the first segment's font, so it has
        // to be set before any text is drawn.
        g.setFont(baseFont);
        g.translate(r.x, r.y);
        // A GC on the main shell is used only to measure text extents; it is an OS resource and is
        // disposed after every paint.
        GC gc = new GC(SwtUtils.getMainShell());
        try {
            paintSegments(g, gc);
        } finally {
            gc.dispose();
        }
    }

    /**
     * Paint all text segments.
     * <p>
     * Handles line breaks.
     * 
     * @param g
     *            graphics to paint
     * @param gc
     *            gc used to measure text extent.
     */

    public void paintSegments(Graphics g, GC gc) {
        // An empty segment list draws only the icon; setText always leaves one segment, even for
        // empty text.
        Point loc = new Point(0, 0);
        Point textLoc = new Point(loc);
        if (this.segments.isEmpty()) {
            paintIcon(g, gc, textLoc);
            return;
        }

        String allText = getText();
        int segmentIdx = 0;
        TextSegment segment = this.segments.get(segmentIdx);
        gc.setFont(segment.getFont());

        // The number of characters of the current segment not yet drawn, carried across paragraph
        // breaks.
        int unpaintedLength = segment.text.length();

        // split drops trailing empty paragraphs, and the newline characters themselves belong to
        // no paragraph, so locateSegment has to skip them.
        for (String paragraph : allText.split("\n")) {
            alignCentered(gc, paragraph, textLoc);

            // find first segment for paragraph
            int[] result = locateSegment(segment, paragraph, unpaintedLength, segmentIdx);
            unpaintedLength = result[0];
            if (result[1] != segmentIdx) {
                segment = segments.get(result[1]);
                gc.setFont(segment.getFont());
            }
            segmentIdx = result[1];

            String remainingText = paragraph;
            // Whole segments are drawn while they fit in the rest of the paragraph; with <= a
            // zero-length segment draws nothing and moves on to the next one.
            while (unpaintedLength <= remainingText.length()) {
                String text = remainingText.substring(0, unpaintedLength);
                remainingText = remainingText.substring(unpaintedLength);
                textLoc = drawSegmentText(g, gc, text, segment.getColor(), textLoc, segment.underlined);

                // overflowed beyond last segment
                segmentIdx++;
                // The icon always follows the last segment, and painting ends there.
                if (segmentIdx >= segments.size()) {
                    paintIcon(g, gc, textLoc);
                    return;
                }
                segment = segments.get(segmentIdx);
                gc.setFont(segment.getFont());
                unpaintedLength = segment.text.length();
            }
            // The segment continues into the next paragraph; only the part inside this paragraph
            // is drawn and counted off.
            if (remainingText.length() > 0) {
                drawSegmentText(g, gc, remainingText, segment.getColor(), textLoc, segment.underlined);
                unpaintedLength -= remainingText.length();
            }

            // break lines
            loc.translate(0, gc.getFontMetrics().getHeight());
            textLoc = new Point(loc);
        }
    }

    /**
     * Paint the attached icon.
     * <p>
     * The icon is put behind the text if there is enough space, otherwise it is drawn at the left edge below the
     * last line.
     * </p>
     */
    private void paintIcon(Graphics g, GC gc, Point textLoc) {
        // With a line height of 20 and an icon 12 high, a fitting icon is drawn 4 pixels below the
        // line top; an icon that does not fit goes to x 0 one line height lower.
        if (this.icon != null) {
            Rectangle iconBounds = new Rectangle(this.icon.getBounds());
            int iconY = textLoc.y;
            // break line if icon does not fit in
            if (textLoc.x + iconBounds.width + this.getIconSpacing() > this.getBounds().width) {
                g.drawImage(this.icon, 0, iconY + gc.getFontMetrics().getHeight());
            } else {
                // center icon vertically
                if (gc.getFontMetrics().getHeight() > iconBounds.height) {
                    iconY = iconY + (gc.getFontMetrics().getHeight() - iconBounds.height) / 2;
                }
                g.drawImage(this.icon, textLoc.x + this.getIconSpacing(), iconY);

            }
        }
    }

    private void alignCentered(GC gc, String paragraph, Point textLoc) {
        if (getTextAlignment() != SWT.CENTER) {
            return;
        }

        int width = measureWidth(gc, paragraph);
        // The paragraph is measured with the font of the segment in effect at its start; for
        // example, bounds width 200 and text width 120 give x 40, and wider text gives a negative
        // x.
        textLoc.x = (this.bounds.width - width) / 2;
    }

    private int[] locateSegment(TextSegment segment, String paragraph, int unpaintedLength, int segmentIdx) {
        if (paragraph.length() == 0) {
            return new int[] {unpaintedLength, segmentIdx};
        }
        // Returns {unpaintedLength, segmentIdx}; textLength - rewind is the offset of the next
        // undrawn character in the segment. For example, the segment "ab\ncd" after drawing "ab"
        // has rewind 3, which points at '\n', and the paragraph "cd" moves it to rewind 2.
        int textLength = segment.text.length();
        int rewind = unpaintedLength;
        int rewindIdx = segmentIdx;
        TextSegment rewindSegment = segment;
        // rewind for line start
        while (paragraph.length() > 0 && textLength - rewind < rewindSegment.text.length() &&
            rewindSegment.text.charAt(textLength - rewind) != paragraph.charAt(0)) {
            rewind--;
            if (rewind <= textLength) {
                continue;
            }
            rewindIdx++;
            rewindSegment = this.segments.get(segmentIdx);
            textLength = rewindSegment.text.length();
            rewind = textLength;
        }
        return new int[] {rewind, rewindIdx};
    }

    /**
     * Paint a piece of text and underline it if necessary <strong>and</strong> return the current text location.
     * 
     * @param g
     *            graphics used to paint the text
     * @param gc
     *            gc used to measure the text extent
     * @param text
     *            the text to paint
     * @param color
     *            the text color
     * @param textLoc
     *            location where to start the painting
     * @param underlined
     *            set true if the text has to be underlined
     * @return the location right after the painted text
     */
    private Point drawSegmentText(Graphics g, GC gc, String text, Color color, Point textLoc, boolean underlined) {
        // adjust baseline if GC and Graphics font metrics differ
        int baselineGraphics = g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent();
        // The baseline difference is measured before g.setFont, so it compares g's previous font
        // (the base font or the prior segment's) with this segment's font. For example, baselines
        // 14 and 11 move the text 3 pixels down. textLoc itself is moved, and the returned point
        // keeps the shift.
        int baselineGc = gc.getFontMetrics().getHeight() - gc.getFontMetrics().getDescent();
        if (baselineGraphics != baselineGc) {
            textLoc.translate(0, baselineGraphics - baselineGc);
        }

        int width = measureWidth(gc, text);

        Point endPoint = new Point(textLoc.x + width, textLoc.y);

        g.setFont(gc.getFont());
        g.setForegroundColor(color);

        g.drawText(text, textLoc);

        // The underline runs one pixel below the baseline of the segment's font.
        if (underlined) {
            g.drawLine(textLoc.x, textLoc.y + baselineGc + 1, endPoint.x, endPoint.y + baselineGc + 1);
        }
        return endPoint;
    }

    public int measureWidth(GC gc, String text) {
        return gc.stringExtent(text).x;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Each copy is bound to this figure but shares the color resource of its original.
     */
    public List<TextSegment> copySegments() {
        List<TextSegment> segmentsCopy = new ArrayList<TextSegment>();
        for (TextSegment segment : segments) {
            segmentsCopy.add(new TextSegment(this, segment));
        }
        return segmentsCopy;
    }

    public void setSegments(List<TextSegment> segments) {
        // The list is stored as given, without copying, and the label text is left unchanged, so
        // the segment texts must concatenate to it for painting to line up.
        this.segments = segments;
    }

    /**
     * Set an icon to the label, replacing possible earlier icons. The icon is drawn behind the text if there is enough
     * horizontal space left, otherwise it is put to the left-most position below the last line.
     * 
     * @param icon
     *            The icon to put to the label.
     */
    public void setIcon(Image icon) {
        // Preferred size depends on the icon, so the layout is invalidated.
        this.icon = icon;
        invalidate();
    }

    public Image getIcon() {
        return this.icon;
    }

    /**
     * Set the horizontal space between the text and the icon in pixels.
     * 
     * @param iconSpacing
     *            Spacing in pixels.
     */
    public void setIconSpacing(int iconSpacing) {
        this.iconSpacing = iconSpacing;
        invalidate();
    }

    public int getIconSpacing() {
        return this.iconSpacing;
    }

    /** Appends a run of text in the default colour (see appendText). */
    public void append(String text) {
        appendText(text);
    }

    /** Appends a run of text in the given colour (see appendText). */
    public void appendColored(String text, ColorResource color) {
        appendText(text, color);
    }

    /** Sets the icon drawn after the text (see setIcon). */
    public void setTrailingIcon(Image icon) {
        setIcon(icon);
    }

    /** Sets the space between the text and the icon in pixels (see setIconSpacing). */
    public void setIconGap(int gap) {
        setIconSpacing(gap);
    }

    /**
     * With text 100 pixels wide, an icon 16 wide and spacing 4, a size without a width hint
     * becomes 120 wide.
     */
    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension size = super.getPreferredSize(wHint, hHint);

        if (this.icon == null) {
            return size;
        }

        // The copy leaves the superclass's returned dimension unchanged.
        size = size.getCopy();

        // without a width hint widen to fit the icon, otherwise add the icon height if it does not fit behind the
        // last paragraph
        if (wHint == -1) {
            size.width = size.width + this.icon.getBounds().width + this.iconSpacing;
        } else {
            String allText = this.getText();
            // For text without a newline, lastIndexOf returns -1, so the whole text is taken.
            String lastParagraph = allText.substring(allText.lastIndexOf('\n') + 1);
            int lastParagraphLength =
                TextUtilities.INSTANCE.getTextExtents(lastParagraph, this.getFont()).width;

            if (lastParagraphLength + this.iconSpacing + this.icon.getBounds().width > this.getMaxWidth()) {
                size.height = size.height + this.icon.getBounds().height;
            }
        }

        return size;
    }
}
