/*
 * A bookmark tree node with a title, a destination, a page relative to its document and an offset
 * that is added to give the absolute page; negative pages mark entries that have no page.
 * setOffset pushes one offset down the whole subtree, and findFirstValidPage searches depth-first
 * for the first node whose absolute page is non-negative.
 */
package com.tortaro.anywherepad.ui.agenda;

import java.util.ArrayList;
import java.util.List;

public class OutlineNode {

    private final String title;
    private final String destination;
    /**
     * Defaults to 0, which counts as valid, so a node never given a page points at its offset.
     */
    private int page;
    private int offset;
    private List<OutlineNode> children;
    private boolean expanded = false;

    public OutlineNode(String title, String destination) {
        this.title = title;
        this.destination = destination;
        children = new ArrayList<>();
        offset = 0;

    }

	public void addChild(OutlineNode child) {
		children.add(child);
	}

	public List<OutlineNode> getChildren() {
		return children;
	}

	public String getTitle() {
		return title;
	}

	public String getDestination() {
		return destination;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * The offset is added only to valid pages, so page 4 with offset 10 gives 14, while page -1
	 * stays -1.
	 */
	public int getAbsolutePage() {
		if (isValidPage(page)) {
			return page + offset;
		} else {
			return page;
		}
	}

	/**
	 * Returns the node's own absolute page if valid, else the first valid one found depth-first
	 * among its children in order, else the node's own negative page.
	 */
	public int findFirstValidPage() {
		int absolutePage = getAbsolutePage();
		if (isValidPage(absolutePage)) {
			return absolutePage;
		}

		for (OutlineNode child : children) {
			int firstPage = child.findFirstValidPage();
			if (isValidPage(firstPage)) {
				return firstPage;
			}
		}

		return absolutePage;
	}

	private boolean isValidPage(int pageNumber) {
		return pageNumber >= 0;
	}

	/**
	 * Only children present at the time get the offset; a child added later keeps offset 0.
	 */
	public void setOffset(int taskPageOffset) {
		offset = taskPageOffset;
		for (OutlineNode child : children) {
			child.setOffset(taskPageOffset);
		}
	}

	/**
	 * A folder groups other entries and has no page of its own: activating it opens its children
	 * instead of a page (AgendaListPanel.onBookmarkActivated).
	 */
	public boolean isFolder() {
		return !isValidPage(page) && children != null && !children.isEmpty();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
