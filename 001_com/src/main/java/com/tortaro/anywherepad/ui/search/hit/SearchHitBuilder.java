package com.tortaro.anywherepad.ui.search.hit;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Collects hit properties for SearchHit. Fields are package-private so the SearchHit constructor
 * can read them directly, and each setter returns this for chaining.
 */
public class SearchHitBuilder
{
    int left;
    int top;
    int width;
    int height;
    /**
     * -1 when no page is set, the same value the legacy SearchHit constructors use.
     */
    int page = -1;
    LayoutContext category = null;
    String text = null;

    String label = null;
    String tooltip;
    String description;
    Runnable action;
    /** The id of the file the hit lies on (PdfPageRenderer's link hits); no reader of a hit asks for it. */
    String sourceFile;

    SearchHitBuilder(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    SearchHitBuilder(Rectangle rectangle)
    {
        this.left = rectangle.x;
        this.top = rectangle.y;
        this.width = rectangle.width;
        this.height = rectangle.height;
    }

    /**
     * The hit's page: the layout element's getScale, which is its page number in its document (as
     * PageRegistry.createPage hands it to the Page), set as page does.
     */
    public SearchHitBuilder scale(int scale)
    {
        return page(scale);
    }

    public SearchHitBuilder action(Runnable action)
    {
        this.action = action;
        return this;
    }
    public SearchHitBuilder text(String text)
    {
        this.text = text;
        return this;
    }

    public SearchHitBuilder label(String label)
    {
        this.label = label;
        return this;
    }

    public SearchHitBuilder page(int page)
    {
        this.page = page;
        return this;
    }

    public SearchHitBuilder category(LayoutContext category)
    {
        this.category = category;
        return this;
    }

    public SearchHitBuilder tooltip(String tooltip)
    {
        this.tooltip = tooltip;
        return this;
    }

    public SearchHitBuilder description(String description)
    {
        this.description = description;
        return this;
    }

    /** The hit's heading, shown as its description (description). */
    public SearchHitBuilder heading(String heading)
    {
        return description(heading);
    }

    public SearchHitBuilder sourceFile(String sourceFile)
    {
        this.sourceFile = sourceFile;
        return this;
    }

    /**
     * Each call creates a separate hit from the current values, so one builder can produce several
     * hits.
     */
    public SearchHit build()
    {
        return new SearchHit(this);
    }

}
