/*
 * Contract for one privacy item on a page: a title, its highlight rectangles, a parent item,
 * document id, page number, bounds and a selection flag, plus the four corner points of its area.
 * Setters and addItem are declared here, so every implementation must be mutable.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public interface PrivacyItem {

    public abstract String getTitle();

    public abstract List<HighlightRect> getAllItems();

    public abstract List<HighlightRect> getItems(boolean returnAll);

    public abstract void setParent(PrivacyItem annotation);

    public abstract void setDocumentId(String documentId);

    public abstract void setTitle(String title);

    public abstract void setPageNo(int pageNo);

    public abstract void setBounds(Rectangle bounds);

    public abstract void addItem(HighlightRect rect);

    public abstract void setRect(int x, int y, int w, int h);

    public abstract boolean isSelected();

    public abstract Point getTopLeft();

    public abstract Point getTopRight();

    public abstract Point getBottomLeft();

    public abstract Point getBottomRight();
}
