package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.TextWrapper2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * A figure that lays out styled text over a head and a tail text figure, with an optional content figure placed next
 * to the tail. The text can be limited to a maximum number of lines, in which case it is truncated with an ellipsis.
 * <p>
 * The content figure can be used to show a "more" link or similar for the case where the text has been truncated.
 * </p>
 */
public abstract class ExpandableTextFigure extends Figure implements Insettable {

    /**
     * Gap between the tail and content columns; getLabelSpace also subtracts it.
     */
    private static final int HORIZONTAL_SPACING = 3;

    /**
     * A negative width disables wrapping and truncation, and all text goes to the head.
     */
    private int width;
    private int padding;
    private int maxLines;
    private int labelPosition;
    private boolean labelShown;
    private boolean expanded;
    private RichTextFigure headText;
    private RichTextFigure tailText;
    private IFigure contentFigure;
    private Font font;

    private GridLayout gridLayout;
    private GridData headData;
    private GridData tailData;
    private GridData contentData;
    /**
     * ranges holds the added, non-overlapping styled ranges; laidOutRanges covers the whole text
     * in order, with plain ranges filling the gaps.
     */
    private final List<SortableEntry> ranges;
    private final List<String> lines;
    private final List<SortableEntry> laidOutRanges;

    private Map<Integer, Font> fontCache;
    private String text;

    public ExpandableTextFigure(Font font) {
        this(font, 0);
    }

    public ExpandableTextFigure(Font font, int maxLines) {
        this(font, maxLines, -1);
    }

    public ExpandableTextFigure(Font font, int maxLines, int width) {
        this.width = width;
        this.maxLines = maxLines;
        this.labelPosition = PositionConstants.SOUTH;
        this.labelShown = false;
        this.expanded = false;
        this.font = font; // default font, set before any text is appended

        this.ranges = new ArrayList<SortableEntry>();
        this.lines = new ArrayList<String>();
        this.laidOutRanges = new ArrayList<SortableEntry>();
        this.fontCache = new HashMap<Integer, Font>();

        // Must precede createChildren and refresh, which read the figure font for children and
        // wrapping.
        this.setFont(font);
        configureLayout();
        createChildren();
        refresh();
    }

    private void configureLayout() {
        this.gridLayout = FigureUtils.createGridLayout(2);
        this.gridLayout.horizontalSpacing = HORIZONTAL_SPACING;
        this.gridLayout.marginWidth = 0;
        this.gridLayout.marginHeight = 0;
        setLayoutManager(this.gridLayout);
    }

    private void createChildren() {
        this.headText = new RichTextFigure(this.font, 0, this.width);
        headData = FigureUtils.createGridData(0, 0, false, false);
        headData.horizontalAlignment = SWT.LEFT;
        // The head spans both columns; the tail and the content figure share the other row.
        headData.horizontalSpan = 2;
        add(headText, headData);
        this.tailText = new RichTextFigure(this.font);
        tailData = FigureUtils.createGridData(0, 0, false, false);
        tailData.horizontalAlignment = SWT.LEFT;
        add(tailText, tailData);
        contentFigure = createContentFigure();
        contentData = createContentData();
        add(contentFigure, contentData);
    }

    protected GridData createContentData() {
        GridData contentData = FigureUtils.createGridData(0, 0, false, false);
        contentData.horizontalAlignment = SWT.LEFT;
        return contentData;
    }

    /**
     * Set whether the content figure is shown next to the tail of the text.
     * 
     * @param showLabel
     *            the label shown to set
     */
    protected void setLabelShown(boolean showLabel) {
        // The early return stops the refresh, in which MoreLinkFigure calls this method, from
        // recursing.
        if (this.labelShown == showLabel) {
            return;
        }
        this.labelShown = showLabel;
        refresh();
    }

    protected boolean getLabelShown() {
        return this.labelShown;
    }

    /**
     * Set the maximum number of lines to show of the multi-line label.
     * 
     * @param maxLines
     *            the maxLines to set
     */
    public void setMaxLines(int maxLines) {
        if (this.maxLines == maxLines) {
            return;
        }
        this.maxLines = maxLines;
        refresh();
    }

    /**
     * Sets the relative positioning of the content figure against the text. Possible values are
     * <code>PositionConstants.NORTH</code> and <code>PositionConstants.SOUTH</code>.
     * 
     * @param pos
     *            the position to set
     */
    public void setLabelPosition(int pos) {
        if (pos != PositionConstants.NORTH && pos != PositionConstants.SOUTH) {
            throw new IllegalArgumentException("Invalid figure location.");
        }
        if (this.labelPosition == pos) {
            return;
        }
        this.labelPosition = pos;
        arrangeChildren();
        refresh();
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void applyVisibility(IFigure figure, boolean isHidden, GridData data) {
        figure.setVisible(!isHidden);
        // Hidden figures get a 0x0 constraint so they take no space in the grid.
        getLayoutManager().setConstraint(figure, isHidden ? new GridData(0, 0) : data);
    }

    @Override
    public void setHorizontalInset(int inset) {
        if (this.width == inset) {
            return;
        }
        // The inset is used as the wrap width, and a negative value disables wrapping.
        this.width = inset;
        headText.setHorizontalInset(inset);
        refresh();
    }

    @Override
    public void setVerticalInset(int inset) {
        if (this.padding == inset) {
            return;
        }
        this.padding = inset;
        headText.setVerticalInset(inset);
        refresh();
    }

    public void setText(String text) {
        // Compared by identity, so an equal string held in a different object still rebuilds.
        if (this.text == text) {
            return;
        }
        this.text = text;
        rebuildRanges();
        refresh();
    }

    public String getText() {
        return this.text;
    }

    private void arrangeChildren() {
        removeAll();
        if (this.labelPosition == PositionConstants.SOUTH) {
            add(headText, headData);
            add(tailText, tailData);
            add(contentFigure, contentData);
        } else if (this.labelPosition == PositionConstants.NORTH) {
            add(contentFigure, contentData);
            add(tailText, tailData);
            add(headText, headData);
        }
    }

    protected void refresh() {
        // Every refresh rebuilds both text figures and the line list from scratch; expanded is
        // then only ever set to true afterwards.
        setExpanded(false);
        boolean showHead = false;
        boolean showTail = false;
        this.lines.clear();
        headText.setText("");
        tailText.setText("");
        applyVisibility(this.contentFigure, !this.labelShown, contentData);

        // if we have nothing to layout for the text, we only render the content (e.g.: label figure).
        if (StringUtils.isEmpty(this.text)) {
            applyVisibility(headText, true, this.headData);
            applyVisibility(tailText, true, this.tailData);
        } else {
            layoutContent();
            showHead = !StringUtils.isEmpty(headText.getText());
            applyVisibility(headText, !showHead, this.headData);
            showTail = !StringUtils.isEmpty(tailText.getText());
            applyVisibility(tailText, !showTail, tailData);
        }

        // must be the case that the head is populated and the tail or the label
        if (showHead && (showTail || this.labelShown)) {
            this.setExpanded(true);
        }

        layout();
    }

    /**
     * Plain ranges take the figure's default color and style; styled ranges pass their payload
     * color and flags as the kind.
     */
    private void applyRanges(RichTextFigure richText, List<SortableEntry> ranges) {
        for (SortableEntry range : ranges) {
            if (range.isPlain()) {
                richText.appendText(range.label);
            } else {
                richText.appendText(range.label, range.payload, range.flags);
            }
        }
    }

    private void layoutContent() {
        if (this.width < 0) {
            applyRanges(headText, this.laidOutRanges);
            return;
        }
        // multi-line text layout options are different depending on whether the:
        // - label shows on top of the text; truncation style is 'wrap top'.
        // - label shows following the text; truncation style is 'wrap bottom'.
        if (this.labelPosition == PositionConstants.SOUTH) {
            layoutWrapBottom();
        } else if (this.labelPosition == PositionConstants.NORTH) {
            layoutWrapTop();
        }
    }

    /**
     * NORTH layout: the first line goes into the tail beside the content figure, and the remaining
     * lines go into the head below.
     */
    private void layoutWrapTop() {

        String ellipsis = AppConstants.ELLIPSIS_TOKEN.getText();
        int ellipsisLength = ellipsis.length();

        int availableWidth = this.width - padding;
        // Zero or fewer maxLines means no line limit.
        boolean isTruncated = (maxLines > 0);
        int firstLineWidth = availableWidth - getLabelSpace();

        List<String> wrapCheckList =
            TextWrapper2.createSWT(getFont(), firstLineWidth).build().wrapToLines(this.text);

        // if the text fits on one line or only one line is allowed, lay it out next to the content figure
        if (wrapCheckList.size() == 1 || (isTruncated && maxLines == 1)) {
            this.lines.addAll(wrapCheckList);

            String wrapped =
                TextWrapper2.createSWT(getFont(), firstLineWidth).maxLines(maxLines).build().wrap(this.text);
            int head = wrapped.length();
            boolean hasTail = wrapped.endsWith(ellipsis);
            if (hasTail) {
                // The ellipsis is not part of this.text, so it is excluded from slicing and
                // appended as its own plain range.
                head -= ellipsisLength;
            }
            List<SortableEntry> sliced = sliceRanges(0, head);
            if (hasTail) {
                SortableEntry tail = new SortableEntry(head, ellipsisLength);
                tail.label = ellipsis;
                sliced.add(tail);
            }
            applyRanges(tailText, sliced);
            return;
        }

        String headString = wrapCheckList.get(0);
        // Assumes the first wrapped line is a prefix of this.text.
        int wrapOffset = headString.length();

        List<SortableEntry> sliced = sliceRanges(0, wrapOffset);
        applyRanges(tailText, sliced);

        this.lines.add(headString);
        String tailString = this.text.substring(wrapOffset);

        // wrap the rest of the text using the whole width
        List<String> linesLayout =
            TextWrapper2.createSWT(getFont(), availableWidth).build().wrapToLines(tailString);
        this.lines.addAll(linesLayout);

        setExpanded(true);
        int size = linesLayout.size();
        // One line is already used beside the content figure, so the head may hold maxLines - 1
        // lines.
        boolean exceedsMaxLines = isTruncated && size > (maxLines - 1);
        if (exceedsMaxLines) {
            linesLayout = linesLayout.subList(0, (maxLines - 1));
        }

        String segment = "";
        int startOffset = wrapOffset;
        Iterator<String> iterator = linesLayout.iterator();
        // Afterwards segment holds the last kept line and startOffset the end of the line before
        // it. For example, "aa bb cc" wrapped as "aa","bb" gives startOffset 2 and segment "bb".
        while (iterator.hasNext()) {
            segment = StringUtils.defaultString(iterator.next());
            if (iterator.hasNext()) {
                startOffset = this.text.indexOf(segment, startOffset) + segment.length();
            }
        }

        // if lines were cut off, add '...' to the last shown line
        boolean isCropped = false;
        int endOffset;
        if (exceedsMaxLines) {
            GC gc = new GC(SwtUtils.getMainShell());
            try {
                gc.setFont(this.getFont());
                tailString = truncateText(gc, segment, availableWidth, true, ellipsis);
                // endOffset includes the ellipsis length here and is corrected below, since the
                // ellipsis is not part of this.text.
                endOffset = this.text.indexOf(segment, startOffset) + tailString.length();
                isCropped = tailString.endsWith(ellipsis);
            } finally {
                gc.dispose();
            }
            if (isCropped) {
                endOffset = endOffset - ellipsisLength;
            }
        } else {
            endOffset = this.text.indexOf(segment, startOffset) + segment.length();
        }

        sliced = sliceRanges(wrapOffset, endOffset);

        // add '...' back to head ranges to render
        if (isCropped) {
            SortableEntry crop = new SortableEntry(wrapOffset, ellipsisLength);
            crop.label = ellipsis;
            sliced.add(crop);
        }
        applyRanges(headText, sliced);
    }

    /**
     * SOUTH layout: all lines but the last go into the head, and the last goes into the tail
     * beside the content figure.
     */
    private void layoutWrapBottom() {
        int availableWidth = this.width - padding;
        List<String> wrapCheckList = TextWrapper.wrapLimitedLines(false, -1, getFont(), this.text, availableWidth);
        this.lines.addAll(wrapCheckList);

        boolean isTruncated = (maxLines > 0);
        int lineCount = wrapCheckList.size();
        setExpanded(lineCount > 1);

        // only truncate if there are at least the specified maximum lines
        boolean requiresTail = true;
        // When the limit is reached, the last line may not be moved into the head, since that
        // would exceed maxLines.
        if (isTruncated && lineCount >= maxLines) {
            requiresTail = false;
            wrapCheckList = wrapCheckList.subList(0, maxLines); // "lines" keeps all wrapped lines
        }

        String segment = "";
        int startOffset = 0;
        Iterator<String> iterator = wrapCheckList.iterator();
        while (iterator.hasNext()) {
            segment = StringUtils.defaultString(iterator.next());
            if (iterator.hasNext()) {
                startOffset = this.text.indexOf(segment, startOffset) + segment.length();
            }
        }

        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(this.getFont());
        layoutPart(gc, segment, availableWidth - getLabelSpace(), requiresTail, lineCount > maxLines, startOffset);
        gc.dispose();
    }

    private void layoutPart(GC gc, String segment, int position, boolean canTruncate, boolean hasMoreLines,
        int startOffset) {
        // If the last line is too wide to sit beside the content figure and moving is allowed, it
        // goes entirely into the head and the tail stays empty.
        int wrapOffset = startOffset;
        // 0 to wrapOffset is the heading, wSplitAt onwards is the tailing
        int wSplitAt = text.indexOf(segment, startOffset);
        String sectString = segment;
        if (TextWrapper.measureWidth(segment, gc) > position && canTruncate) {
            wrapOffset = wSplitAt + segment.length();
            sectString = "";
        }

        // lay out the tailing if there is text left for it or more lines follow
        boolean applyTrunc = !StringUtils.isEmpty(sectString);
        if (applyTrunc || hasMoreLines) {
            String ellipsis = AppConstants.ELLIPSIS_TOKEN.getText();
            int ellipsisLength = ellipsis.length();
            // ellipsis is added to complete part that exceeds the boundaries
            boolean applyEllipsis = !canTruncate && hasMoreLines;
            String tailString = truncateText(gc, sectString, position, applyEllipsis, ellipsis);
            int tailEnd = wSplitAt + tailString.length();
            boolean isCropped = tailString.endsWith(ellipsis);
            if (isCropped) {
                tailEnd = tailEnd - ellipsisLength;
            }

            List<SortableEntry> tail = sliceRanges(wSplitAt, tailEnd);
            // add ellipsis to complete rendered tailing that is truncated
            if (isCropped) {
                SortableEntry part = new SortableEntry(tailEnd, ellipsisLength);
                part.label = ellipsis;
                tail.add(part);
            }
            applyRanges(tailText, tail);
        }

        // always render the heading
        List<SortableEntry> head = sliceRanges(0, wrapOffset);
        applyRanges(headText, head);
    }

    /**
     * With an ellipsis, the segment is wrapped to the width minus the ellipsis width (for example
     * 200 - 12 = 188), and the first line always gets the ellipsis appended.
     */
    private String truncateText(GC gc, String segment, int availableWidth, boolean applyEllipsis, String ellipsis) {
        Font segmentFont = gc.getFont();
        String sectString;
        if (applyEllipsis) {
            // if the line overflows the padding, add '...' to it
            List<String> wrapCheckList = TextWrapper.wrapLimitedLines(false, -1, segmentFont, segment,
                availableWidth - TextWrapper.measureWidth(ellipsis, gc));
            if (wrapCheckList == null || wrapCheckList.isEmpty()) {
                // nothing could be wrapped beside the ellipsis
                sectString = TextWrapper.wrapLimitedText(true, 1, segmentFont, segment, availableWidth);
            } else {
                sectString = wrapCheckList.get(0) + ellipsis;
            }
        } else {
            sectString = TextWrapper.wrapLimitedText(true, 1, segmentFont, segment, availableWidth);
        }
        return sectString;
    }

    /**
     * Both bounds are text offsets. For example, an entry from 5 to 15 gives the piece 8 to 12 for
     * the region 8 to 12, 5 to 10 for the region 0 to 10, and 10 to 15 for the region 10 to 20.
     * Because bounds are inclusive, an entry that only touches a bound yields a zero-length piece
     * with an empty label.
     */
    public List<SortableEntry> sliceRanges(int wSplitAt, int wEnd) {
        List<SortableEntry> output = new ArrayList<SortableEntry>();
        for (SortableEntry entry : laidOutRanges) {
            int eStart = entry.sortKey;
            int eEnd = entry.sortKey + entry.rank;
            // laidOutRanges is in start order, so no later entry can reach the region.
            if (eStart > wEnd) {
                break;
            }
            boolean containsSplit = isWithin(wSplitAt, wEnd, eStart);
            boolean containsEnd = isWithin(wSplitAt, wEnd, eEnd);
            // entry start and end are contained in the region: keep it together
            if (containsSplit && containsEnd) {
                output.add(entry);
                // entry overlaps one end of the region
            } else if (containsSplit || containsEnd) {
                int length;
                String label;
                if (containsSplit) {
                    length = wEnd - eStart;
                    label = entry.label.substring(0, length);
                } else {
                    int offset = wSplitAt - eStart;
                    length = entry.rank - offset;
                    eStart = wSplitAt;
                    label = entry.label.substring(offset, offset + length);
                }
                SortableEntry range = new SortableEntry(eStart, length, entry.payload, entry.flags);
                range.label = label;
                output.add(range);
                // entry spans the region
            } else if (isWithin(eStart, eEnd, wSplitAt) && isWithin(eStart, eEnd, wEnd)) {
                int ex = wSplitAt - eStart;
                int len = wEnd - wSplitAt;
                SortableEntry range = new SortableEntry(wSplitAt, len, entry.payload, entry.flags);
                range.label = entry.label.substring(ex, ex + len);
                output.add(range);
            }
        }
        return output;
    }

    /**
     * Checks whether the respective offset is within the bounds of a segment.
     * 
     * @param seg
     *            The current segment
     * @param index
     *            The index of the offset
     * @return The flag
     */
    private boolean containsPosition(SortableEntry seg, int index) {
        return isWithin(seg.sortKey, (seg.sortKey + seg.rank), index);
    }

    private boolean isWithin(int begin, int end, int index) {
        // Both ends are inclusive.
        return (index >= begin && index <= end);
    }

    /**
     * @return true if the text doesn't fit in the maximum number of lines
     */
    public boolean isTruncated() {
        // lines keeps every wrapped line, not just the shown ones.
        return (maxLines > 0 && lines.size() > maxLines);
    }

    protected Font getBaseFont() {
        return this.font;
    }

    private int getLabelSpace() {
        if (this.labelShown) {
            // For example, content 40 wide, indent 0 and spacing 3 reserve 43 pixels.
            return (contentFigure.getPreferredSize().width + contentData.horizontalIndent +
                gridLayout.horizontalSpacing);
        }
        return 0;
    }

    /**
     * Clear and rebuild the laid-out ranges from the current text and the added ranges.
     */
    protected void rebuildRanges() {
        // Relies on the sort putting ranges in start order. Ranges starting at or after the text
        // end are dropped; a range starting inside the text must also end inside it, or substring
        // throws StringIndexOutOfBoundsException. A null text gives one empty plain range.
        laidOutRanges.clear();
        String baseText = StringUtils.defaultString(this.text);

        Collections.sort(ranges);

        // without ranges the whole text is a single plain range
        if (ranges.isEmpty()) {
            addUnstyledRange(baseText, 0);
            return;
        }

        int justAdded = 0;
        int totalRaw = baseText.length();

        for (SortableEntry range : ranges) {
            int rangeStart = range.sortKey;
            if (rangeStart >= totalRaw) {
                break;
            }
            if (rangeStart != justAdded) {
                addUnstyledRange(baseText.substring(justAdded, rangeStart), justAdded);
            }
            int rangeEnd = rangeStart + range.rank;
            addStyledRange(baseText.substring(rangeStart, rangeEnd), range);
            justAdded = rangeEnd;
        }
        // remaining text is added as a plain range
        if (justAdded < totalRaw) {
            addUnstyledRange(baseText.substring(justAdded), justAdded);
        }
    }

    private void addUnstyledRange(String label, int at) {
        addStyledRange(label, new SortableEntry(at, label.length()));
    }

    private void addStyledRange(String label, SortableEntry entry) {
        if (entry == null) {
            return;
        }
        entry.label = label;

        if (!entry.isPlain()) {
            // Widening only, so the figure font is never narrowed when ranges change; wrapping
            // measures with this font.
            setFont(SwtUiUtils.pickWiderFont(this.getFont(), this.getCachedFont(entry.flags)));
        }
        laidOutRanges.add(entry);
    }

    public Font getCachedFont(int kind) {
        if (!this.fontCache.containsKey(kind)) {
            // Derived from the constructor font, not the widened figure font.
            fontCache.put(kind, SwtUiUtils.deriveFontWithStyle(this.font, kind));
        }
        return this.fontCache.get(kind);
    }

    /**
     * Adds a list of {@link SortableEntry} range/positions to our existing {@link SortableEntry}.
     * 
     * @param ranges
     *            The ranges to add.
     */
    public void addRanges(SortableEntry... ranges) {
        for (SortableEntry range : ranges) {
            addRange(range);
        }
    }

    /** Adds style ranges (e.g. bold hits) to the text, as addRanges. */
    public void addStyleRanges(SortableEntry... ranges) {
        addRanges(ranges);
    }

    /**
     * Adds a {@link SortableEntry} range/position to our existing {@link SortableEntry}.
     * 
     * @param range
     *            The range to add.
     */
    public void addRange(SortableEntry range) {
        // Checks are inclusive, so ranges may not even touch: with an existing range at 0 of
        // length 5, a new range starting at 5 is rejected.
        Collections.sort(ranges);
        // fail-fast
        if (!ranges.isEmpty()) {
            int rangeStart = range.sortKey;
            for (SortableEntry oldRange : ranges) {
                // case: the new range starts within an existing range
                boolean newInOld = containsPosition(oldRange, rangeStart);
                // case: an existing range starts within the new range
                boolean oldInNew = containsPosition(range, oldRange.sortKey);
                if (newInOld || oldInNew) {
                    throw new IllegalArgumentException("ranges should not overlap");
                }
            }
        }
        ranges.add(range);
        rebuildRanges();
        refresh();
    }

    protected abstract IFigure createContentFigure();

    @Override
    public void setForegroundColor(Color fg) {
        // Plain segments draw in their owner's foreground color, so the color must reach both text
        // figures.
        headText.setForegroundColor(fg);
        tailText.setForegroundColor(fg);
        super.setForegroundColor(fg);
    }
}
