/*
 * Contract for a container of privacy items on one document page: it exposes the document id, page
 * number, a highlight layout, the current selection, and items looked up by rectangle.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

public interface ItemHolder<T extends PrivacyItem> {

    public abstract String getDocumentId();

    public int getFilePageNumber();

    public abstract void setAccess(HighlightLayout highlightRect);

    public abstract HighlightLayout getAccess();

    public abstract T getSelected();

    public abstract void setSelected(T prevSelected);

    public abstract void addItem(T item);

    public abstract List<T> findItems(Rectangle rect);

}
