/*
 * Pairs an annotation item with an int index; both are fixed at construction and are read only
 * through getters.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.anywherepad.b.annotation.AnnotationMarker;

public class IndexedItem<I extends AnnotationMarker> {
    
    private I item;
    
    private int index;
    
    public IndexedItem(I item, int index) {
        this.item = item;
        this.index = index;
    }

    public I getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
