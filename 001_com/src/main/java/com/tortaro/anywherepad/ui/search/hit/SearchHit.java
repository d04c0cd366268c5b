/*
 * A search hit: a rectangle on a page, optional category, text, label, tooltip and description,
 * and an optional action. Instances come from SearchHitBuilder, which alone can set the action, or
 * from the deprecated constructors, which all lead to the ten-argument one and leave the action
 * null. Page is the only field that can change after construction, through setPage. isExpandable
 * is false here and is overridden by ExpandableSearchHit.
 */
package com.tortaro.anywherepad.ui.search.hit;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A search hit identifies a rectangular area on a page, optionally with a category, text, labels and an action.
 */
public class SearchHit extends SearchHitBase
{
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private int page;
    private final LayoutContext category;
    private final String text;

    private final String label;
    private final String tooltip;
    private final String description;

    private final Runnable action;

    public static SearchHitBuilder builder(int left, int top, int width, int height)
    {
        return new SearchHitBuilder(left, top, width, height);
    }

    public static SearchHitBuilder builder(Rectangle rectangle)
    {
        return new SearchHitBuilder(rectangle);
    }

    /**
     * Package-private, so hits are built through builder(...).build(). The builder's sourceFile
     * field is not carried over into the hit.
     */
    SearchHit(SearchHitBuilder builder)
    {
        left = builder.left;
        top = builder.top;
        width = builder.width;
        height = builder.height;
        page = builder.page;
        category = builder.category;
        text = builder.text;

        label = builder.label;
        tooltip = builder.tooltip;
        description = builder.description;

        action = builder.action;
    }

    @Deprecated
    public SearchHit(int left, int top, int width, int height)
    {
        // A page of -1 matches the builder's default for a hit created without a page.
        this(left, top, width, height, -1);
    }

    @Deprecated
    public SearchHit(int left, int top, int width, int height, int page)
    {
        // Unlike the builder, where tooltip and description default to null, this path sets both
        // to empty strings and leaves label null.
        this(left, top, width, height, page, null, null, null, "", "");
    }

    @Deprecated
    public SearchHit(int left, int top, int width, int height, int page, LayoutContext category)
    {
        this(left, top, width, height, page, category, null, null, "", "");
    }

    @Deprecated
    public SearchHit(int left, int top, int width, int height, int page, String text)
    {
        this(left, top, width, height, page, null, text, null, "", "");
    }

    @Deprecated
    public SearchHit(int left, int top, int width, int height, int page, LayoutContext category, String text,
                     String label, String tooltip, String description)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.page = page;
        this.category = category;
        this.text = text;

        this.label = label;
        this.tooltip = tooltip;
        this.description = description;

        // The deprecated constructors cannot supply an action, so getAction returns null for hits
        // built this way.
        action = null;
    }

    @Deprecated
    public SearchHit(Rectangle rectangle, int page, LayoutContext category)
    {
        // Copies x, y, width and height from the rectangle; the rectangle itself is not kept.
        this(rectangle.x, rectangle.y, rectangle.width, rectangle.height, page, category);
    }

    /**
     * Returns the left position of this <code>Rectangle</code>.
     *
     * @return the x coordinate of this <code>Rectangle</code>.
     */
    public int getLeft()
    {
        return left;
    }

    /**
     * Returns the top position of this <code>Rectangle</code>.
     *
     * @return the y coordinate of this <code>Rectangle</code>.
     */
    public int getTop()
    {
        return top;
    }

    /**
     * Returns the width of this <code>Rectangle</code>.
     *
     * @return the width of this <code>Rectangle</code>.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Returns the height of this <code>Rectangle</code>.
     *
     * @return the height of this <code>Rectangle</code>.
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Builds a new Rectangle on every call, so changing the result does not affect the hit.
     */
    public Rectangle getBounds()
    {
        return new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
    }

    public int getPage()
    {
        return page;
    }

    public LayoutContext getCategory()
    {
        return category;
    }

    public String getText()
    {
        return text;
    }

    public boolean hasCategoryOrText()
    {
        // An empty text counts as absent, the same as null.
        return category != null || StringUtils.isNotEmpty(text);
    }

    public void setPage(int page)
    {
        // The only setter, so a hit's page can be reassigned after the hit is built while every
        // other field stays fixed.
        this.page = page;
    }

    public boolean isExpandable()
    {
        // False for plain hits; ExpandableSearchHit returns true.
        return false;
    }

    public String getLabel()
    {
        return label;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public String getDescription()
    {
        return description;
    }

    public Runnable getAction()
    {
        return action;
    }

}
