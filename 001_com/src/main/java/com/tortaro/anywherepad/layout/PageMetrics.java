/*
 * A mutable holder for one page's index, its left, top, right and bottom coordinates, an optional
 * title and label, and an int of flags.
 */
package com.tortaro.anywherepad.layout;

public class PageMetrics {
    private int pageIndex;
    /**
     * Edges are stored exactly as given; nothing checks that left is below right or that top is
     * below bottom.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;
    private String title;
    private String label;
    private int flags;

    /**
     * Leaves title and label null; neither constructor sets flags, so it starts at 0.
     */
    public PageMetrics(int pageIndex, double left, double top, double right, double bottom) {
        this.setPageIndex(pageIndex);
        this.setLeft(left);
        this.setTop(top);
        this.setRight(right);
        this.setBottom(bottom);
    }

    /**
     * Sets the same values as the shorter constructor, plus title and label, while flags still
     * stays 0.
     */
    public PageMetrics(int pageIndex, double left, double top, double right, double bottom, String title, String label) {
        this.setPageIndex(pageIndex);
        this.setLeft(left);
        this.setTop(top);
        this.setRight(right);
        this.setBottom(bottom);
        this.setTitle(title);
        this.setLabel(label);
    }

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Defaults to 0, and only setFlags changes it.
	 */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
