/*
 * Lazy per-page element store for a LayoutContext. getElement returns the cached element for an
 * index, or asks the subclass's createElement for one, caches it and widens the running maximum
 * width. Subclasses supply only createElement and the remaining LayoutContext methods.
 */
package com.tortaro.anywherepad.ui.agenda;

import java.util.HashMap;
import java.util.Map;

/**
 * Element store keyed by page index.
 * <p>
 * Elements are created on demand and cached; the widest element created so
 * far is remembered.
 */
public abstract class ElementCache implements LayoutContext {

    private final Map<Integer, LayoutElement> cache = new HashMap<>();
    private int maxWidth = 0;

    protected ElementCache() {
    }

    @Override
    public LayoutElement getElement(int inIndex) {
        // A null entry counts as a miss, whether the index is absent, was set by markEmpty or got
        // a null from createElement, so that index is built again.
        LayoutElement element = findCached(inIndex);
        if (element != null) {
            return element;
        }

        element = createElement(inIndex);
        updateMaxWidth(element);
        putCached(inIndex, element);

        return element;
    }

    protected LayoutElement findCached(int inIndex) {
        return cache.get(inIndex);
    }

    protected void putCached(final int inIndex, LayoutElement inElement) {
        cache.put(inIndex, inElement);
    }

    public void markEmpty(int inIndex) {
        cache.put(inIndex, null);
    }

    @Override
    public void clear() {
        cache.clear();
    }

    public void clearCache() {
        cache.clear();
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    protected void updateMaxWidth(LayoutElement inElement) {
        if (inElement == null) {
            return;
        }

        // The maximum only grows: widths 800 then 600 leave 800, and neither clear method resets
        // it.
        if (getMaxWidth() < inElement.getWidth()) {
            maxWidth = inElement.getWidth();
        }
    }

    abstract protected LayoutElement createElement(int inIndex);
}
