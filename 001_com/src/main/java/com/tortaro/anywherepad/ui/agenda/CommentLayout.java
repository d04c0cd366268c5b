package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.TextWrapper2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Lists the title and the items of a schedule.
 * <p>
 * The layout keeps its own vertical cursor and starts a new page whenever
 * the cursor reaches the bottom of the page. Linked items are numbered in
 * order and get clickable areas over their lines.
 */
public class CommentLayout extends PageLayout {

    private static final Color BLACK = Color.BLACK;

    private static final Color LINK_COLOR = new Color(0, 116, 195);
    private static final Color GRAY_COLOR = new Color(120, 120, 120);

    private static final Color MUTED_COLOR = new Color(120, 120, 120);

    private int largeSpacing;
    private int mediumSpacing;
    private int smallSpacing;
    private Font titleFont;
    private Font headerFont;
    private Font bodyFont;
    private int margin;
    private int gutter;
    private int smallGap;

    private int textWidth;
    private int markerX;
    private int commentTextWidth;
    private int markerOffset;
    private int pageBottom;

    private int cursorY;
    private int commentIndex;
    /** The items drawComments linked, so with hits; bindData takes hits for these alone. */
    private Set<AgendaSection> linkedItems;

    public CommentLayout(MeetingSchedule schedule) {
        super(schedule);
    }

    @Override
    protected boolean shouldLayout(MeetingSchedule inSchedule) {
        return true;
    }

    @Override
    protected void layoutPage(MeetingSchedule inSchedule, Graphics2D inCanvas) {
        // All layout state is set up in applyScale().
    }

    @Override
    protected void applyScale(int aScale) {
        // All layout state lives here because this runs from the base constructor before
        // renderPage(). The cursor and numbering are reset too, so a later setScale() restarts
        // them without rebuilding pages.
        largeSpacing = 20 * aScale;
        mediumSpacing = 16 * aScale;
        smallSpacing = 12 * aScale;
        titleFont = FontManager.deriveCurrentFont(Font.BOLD, largeSpacing);
        headerFont = FontManager.deriveCurrentFont(Font.BOLD, mediumSpacing);
        bodyFont = FontManager.deriveCurrentFont(Font.PLAIN, smallSpacing);
        gutter = 12 * aScale;
        smallGap = 3 * aScale;
        margin = SwtUiUtils.pointsToPixels(0.75) * aScale;

        // For example, at scale 2 the width is 1360, so textWidth is 1360 - 2 * margin - 24.
        textWidth = getWidth() - margin * 2 - gutter;
        // This sits smallGap past the right margin and is passed as the gap of every separator
        // label.
        markerX = getWidth() - margin + smallGap;
        // At scale 2 this is 30 + 24 = 54, so commentTextWidth is textWidth - 54 - 6.
        markerOffset = 15 * aScale + gutter;
        commentTextWidth = textWidth - markerOffset - smallGap;
        pageBottom = getHeight() - margin;
        commentIndex = 1;
        cursorY = margin;
    }

    @Override
    protected void renderPage(MeetingSchedule inSchedule, Graphics2D inCanvas) {
        drawTitle(inSchedule, inCanvas);
        drawComments(inSchedule, inCanvas);
    }

    private void drawTitle(MeetingSchedule inSchedule, Graphics2D inCanvas) {
        // cursorY marks the bottom of a line, so the cursor moves down one line height before the
        // title is placed.
        advanceCursor(inCanvas, titleFont);
        drawCentered(inSchedule.getName(), inCanvas, titleFont);
    }

    /**
     * Lays out the items, each followed by a separator line.
     *
     * Items with a reference show their title and the reference text. The
     * others show their wrapped title; when such an item has pages and
     * sub-items it is linked: it gets the next number, clickable areas over
     * its lines and a named element for its page number.
     */
    private void drawComments(MeetingSchedule inSchedule, Graphics2D inCanvas) {
        Map<?, AgendaSection> comments = inSchedule.getItems();
        linkedItems = new HashSet<>();
        // With no items, only the title is drawn.
        if (comments == null || comments.isEmpty()) {
            return;
        }

        boolean isFirst = true;
        for (AgendaSection comment : comments.values()) {
            String outline = comment.getRef();
            if (StringUtils.isNotEmpty(outline)) {
                advanceCursor(largeSpacing);
                drawLeftAligned(comment.getDisplayTitle(), inCanvas, headerFont);
                drawLeftAligned(outline, inCanvas, bodyFont);
                advanceCursor(smallSpacing / 2);
            } else {
                // The leading separator appears only when the very first item has no reference.
                // Later items rely on the separator after the previous item.
                if (isFirst) {
                    advanceCursor(largeSpacing);
                    addLabel(inCanvas, "", bodyFont,
                            margin + gutter, cursorY, markerX, Color.GRAY);
                    advanceCursor(smallSpacing);
                }

                String itemNo = comment.getHeading();
                // bindData() pairs hits in order with the items this condition links.
                boolean isReference = comment.getPages() >= 0 && CollectionUtils.isNotEmpty(comment.getItems());
                // -1 means no click area is added for the lines.
                int commentNo = isReference ? commentIndex : -1;
                int targetWidth = commentTextWidth;
                Color linkColor = isReference ? LINK_COLOR : MUTED_COLOR;
                if (isReference) {
                    String text = "";
                    // An empty page-number placeholder on the right. It does not advance, so the
                    // first title line shares its row. It is named by heading, so
                    // assignPageNumbers() can fill it in later.
                    LabelStyle number = addLine(inCanvas, text, bodyFont, getWidth() - margin - smallGap, false, GRAY_COLOR);
                    putNamedElement(itemNo, number);
                }
                for (String line : wrapText(comment.getDisplayTitle(), inCanvas, bodyFont, targetWidth)) {
                    // Every line registers itemNo, so getPageIndex(itemNo) gives the page of the
                    // item's last line.
                    addLine(inCanvas, line, bodyFont,
                        margin + gutter, true, linkColor, commentNo, itemNo);
                }
                if (isReference) {
                    // Only linked items take a number, so the numbers stay consecutive and
                    // distinct per item.
                    commentIndex++;
                    linkedItems.add(comment);
                }
            }

            // separator line after each item
            addLabel(inCanvas, "", bodyFont, margin + gutter, cursorY, markerX, Color.GRAY);
            advanceCursor(smallSpacing);
            isFirst = false;
        }
    }

    private void drawCentered(String aText, Graphics2D inCanvas, Font aFont) {
        drawWrapped(aText, inCanvas, aFont, getCenteredX(inCanvas, aText, aFont));
    }

    private void drawLeftAligned(String aText, Graphics2D inCanvas, Font aFont) {
        drawWrapped(aText, inCanvas, aFont, margin + gutter);
    }

    private void drawWrapped(String aText, Graphics2D inCanvas, Font aFont, int aLeftX) {
        for (String line : wrapText(aText, inCanvas, aFont, textWidth)) {
            addLine(inCanvas, line, aFont, aLeftX, true);
        }
    }

    private LabelStyle addLine(Graphics2D inCanvas, String aText, Font aFont, int aLeftX, boolean aAdvance) {
        return addLine(inCanvas, aText, aFont, aLeftX, aAdvance, BLACK);
    }
    /**
     * Adds one line of text at the cursor, first starting a new page when
     * the cursor has reached the bottom of the page.
     *
     * A non-negative comment number adds a clickable area over the line,
     * and advancing moves the cursor below the line.
     */
    private LabelStyle addLine(Graphics2D inCanvas, String aText, Font aFont,
            int aLeftX, boolean aAdvance, Color aTextColor, int aCommentNumber, String aLabel) {
        // A new page resets the cursor to the top margin plus one line of this font, and starts a
        // new hit row.
        if (cursorY >= pageBottom) {
            addPage(new ArrayList<LabelStyle>());
            addElementRow(new ArrayList<SearchHit>());
            cursorY = margin;
            advanceCursor(inCanvas, aFont);
        }
        // Lines added without a label register the empty name.
        registerPageName(aLabel);
        LabelStyle result = new LabelStyle(aText, aLeftX, cursorY, aFont);
        result.setColor(aTextColor);
        addElement(result);
        if (aCommentNumber >= 0) {
            SearchHit commentTextArea = SearchHit.builder(margin / getScale(),
                    (cursorY - getLineHeight(inCanvas, aFont)) / getScale(),
                    (textWidth + gutter) / getScale(),
                    (getLineHeight(inCanvas, aFont) + 3) / getScale())
                         .page(aCommentNumber)
                         .label(aLabel)
                         .build();
            addRowElement(commentTextArea);
        }
        if (aAdvance) {
            // Line spacing is smallGap plus the font's line height.
            advanceCursor(smallGap);
            advanceCursor(inCanvas, aFont);
        }
        return result;
    }

    private LabelStyle addLine(Graphics2D inCanvas, String aText, Font aFont, int aLeftX, boolean aAdvance, Color aTextColor) {
        return addLine(inCanvas, aText, aFont, aLeftX, aAdvance, aTextColor, -1, "");
    }

    private void advanceCursor(Graphics2D aCanvas, Font aFont) {
        cursorY += getLineHeight(aCanvas, aFont);
    }

    private void advanceCursor(int aDelta) {
        cursorY += aDelta;
    }

    private List<String> wrapText(String aText, Graphics2D inCanvas, Font aFont, int aWidthLimit) {
        return TextWrapper2.createAWT(inCanvas, aFont, aWidthLimit).build().wrapToLines(aText);
    }

    /**
     * Sets the page of each item that drawComments linked on its clickable
     * areas. Areas are taken in order; the areas of one item
     * are those sharing the number of the first one.
     */
    @Override
    public void bindData(MeetingSchedule inSchedule) {
        Queue<SearchHit> flatElements = flattenElements();
        for (AgendaSection agenda : inSchedule.getItems().values()) {
            if (!StringUtils.isNotEmpty(agenda.getRef()) && 
                    !CollectionUtils.isEmpty(agenda.getItems()) && linkedItems.contains(agenda)) {
                SearchHit element = flatElements.poll();
                if (element != null) {
                    // The old number is kept before it is overwritten, so the following hits of
                    // the same item can be matched.
                    int page = element.getPage();
                    element.setPage(agenda.getPages());
                    while (!flatElements.isEmpty() && page == flatElements.peek().getPage()) {
                        flatElements.poll().setPage(agenda.getPages());
                    }
                }
            }
        }

        assignPageNumbers(inSchedule);
    }

    private void assignPageNumbers(MeetingSchedule inSchedule) {
        Map<String, LabelStyle> elementsByKey = getNamedElements();
        if (elementsByKey == null || elementsByKey.isEmpty()) {
            return;
        }

        // For example, an item on page 5 with a 2-page layout gets the hint "4".
        int firstPage = getPageCount();
        for (AgendaSection agenda : inSchedule.getItems().values()) {
            LabelStyle element = elementsByKey.get(agenda.getHeading());
            if (element != null) {
                element.setHint(String.valueOf(agenda.getPages() - firstPage + 1));
            }
        }
    }
}
