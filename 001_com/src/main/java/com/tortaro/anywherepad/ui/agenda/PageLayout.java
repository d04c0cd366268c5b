/*
 * Builds a paged, scaled layout inside its constructor. If shouldLayout accepts the schedule, it
 * opens the first page and hit row, then runs layoutPage, applyScale and renderPage in that order
 * on a scratch canvas. Subclasses append LabelStyle elements and SearchHit areas to the last page
 * and row, and name elements for lookup; bindData later fills in hit pages. These hooks run before
 * the subclass's field initializers and constructor body.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Base class for page layouts.
 * <p>
 * Subclasses collect {@link LabelStyle} elements and clickable
 * {@link SearchHit} areas page by page, at the current scale.
 */
public abstract class PageLayout {

    /**
     * Pages start at twice their base size, 1360 by 1920 here.
     */
    private static final int DEFAULT_SCALE = 2;
    private static final Color TEXT_COLOR = Color.BLACK;

    private int scale;
    /**
     * Grows in step with elementRows, because each new page gets a new hit row, so row i holds the
     * areas placed on page i.
     */
    private final List<List<LabelStyle>> pages = new ArrayList<>();
    private final List<List<SearchHit>> elementRows = new ArrayList<>();
    private final Map<String, LabelStyle> namedElements = new HashMap<>();
    private final Map<String, Integer> namedPageIndex = new HashMap<>();

    public PageLayout(MeetingSchedule schedule) {
        scale = DEFAULT_SCALE;
        if (shouldLayout(schedule)) {
            addPage(new ArrayList<LabelStyle>());
            addElementRow(new ArrayList<SearchHit>());

            Graphics2D tempGraphics =
                    new BufferedImage(getWidth(), getHeight(),
                            BufferedImage.TYPE_INT_RGB).createGraphics();

            layoutPage(schedule, tempGraphics);
            // Scale-derived fields must be set before renderPage measures and places anything.
            applyScale(scale);
            renderPage(schedule, tempGraphics);
            tempGraphics.dispose();
        }
    }

    public void setScale(int inValue) {
        this.scale = inValue;
        // Only the scale-derived fields are recomputed; elements already added keep their
        // coordinates.
        applyScale(inValue);
    }

    public int getScale() {
        return scale;
    }

    /** The zoom level the layout was built for, as getScale. */
    public int getZoomLevel() {
        return getScale();
    }

    public List<LabelStyle> getPage(int inPage) {
        return pages.get(inPage);
    }

    protected void addPage(List<LabelStyle> inPage) {
        pages.add(inPage);
    }

    /**
     * A page must exist; with none, get(-1) throws.
     */
    protected void addElement(LabelStyle inElement) {
        pages.get(pages.size() - 1).add(inElement);
    }

    public int getPageCount() {
        return pages.size();
    }

    protected int getCenteredX(Graphics2D gc, String text, Font font) {
        // A width of 1360 at scale 2 and a 400-pixel text give x 480.
        return (getWidth() - TextWrapper.measureTextWidthScaled(gc, font, text, getScale())) / 2;
    }

    protected int getLineHeight(Graphics2D gc, Font font) {
        return SwtUiUtils.fontHeightScaled(gc, font, getScale());
    }

    protected void addSpacing(Font font, int gap, int height, String code, int page) {
        // Integer arithmetic: height 100, page 4 and scale 2 give 100 + 4 - 4 = 100.
        addElement(new LabelStyle("", gap, height + page * getScale() / 2 - 2 * getScale(),
                font, code, TEXT_COLOR, page));
    }

    protected void addLabel(Graphics2D gc, String text, Font font, int x, int y, int code,
            Color color) {
        int ascent = SwtUiUtils.fontHeightScaled(gc, font, getScale());
        // The label is centred on y by half the scaled line height and moved two pixels left, so a
        // 30-pixel line at y 200 starts at 185.
        LabelStyle element = new LabelStyle(text, x - 2, y - ascent / 2, font, "", color);
        element.setSelected(true);
        element.setGap(code);
        addElement(element);
    }

    protected void putNamedElement(String inName, LabelStyle inElement) {
        namedElements.put(inName, inElement);
    }

    public Map<String, LabelStyle> getNamedElements() {
        return namedElements;
    }

    public List<List<SearchHit>> getElementRows() {
        return elementRows;
    }

    public List<SearchHit> getElementRow(int inRow) {
        return elementRows.get(inRow);
    }

    protected void addElementRow(List<SearchHit> inRow) {
        elementRows.add(inRow);
    }

    protected void addRowElement(SearchHit inRow) {
        elementRows.get(elementRows.size() - 1).add(inRow);
    }

    protected void registerPageName(String inName) {
        // A null name is ignored, and a repeated one moves to the current last page.
        if (inName != null) {
            namedPageIndex.put(inName, pages.size() - 1);
        }
    }

    public int getPageIndex(String inName) {
        return namedPageIndex.getOrDefault(inName, -1);
    }

    protected int getWidth() {
        return 680 * getScale();
    }

    protected int getHeight() {
        return 960 * getScale();
    }

    protected Queue<SearchHit> flattenElements() {
        // Builds a new queue over the same hit objects in page order: polling leaves the rows
        // intact, but setPage on a polled hit changes the stored one.
        Queue<SearchHit> flatElements = new LinkedList<>();
        for (List<SearchHit> row : getElementRows()) {
            flatElements.addAll(row);
        }
        return flatElements;
    }

    protected abstract boolean shouldLayout(MeetingSchedule inSchedule);

    protected abstract void layoutPage(MeetingSchedule inSchedule, Graphics2D inCanvas);

    protected abstract void applyScale(int inScale);

    protected abstract void renderPage(MeetingSchedule inSchedule, Graphics2D inCanvas);

    public abstract void bindData(MeetingSchedule inSchedule);
}
