/*
 * Holds one group of annotations keyed by visibility, id and name. Items live in a synchronized
 * list that is re-sorted by the supplied comparator on every add. A separate freehand record
 * collects the points of the stroke in progress: callers feed it through addPoint, then flush or
 * reset to clear and release it. snapshot returns a copy of the items for use outside the lock.
 * hasContent counts the group as non-empty if any item is neither an eraser nor fully erased, or
 * if the stroke record holds points.
 */
package com.tortaro.anywherepad.annotation2;

import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Groups annotation records by visibility mode, id and name, and holds the
 * freehand record that collects points for the group.
 *
 * @param <S> concrete annotation type contained in the collection
 */
public class AnnotationCollection<S extends BaseAnnotation> {

    private final Comparator comparator;

    private final AnnotationVisibility key;

    private final long id;

    private final String name;

    private final List<S> items;

    private GestureState mode;

    private FreehandRecord annotationSet;

    private boolean dirty;

    public AnnotationCollection(Comparator cmp, AnnotationVisibility key, long id, String name) {
        this.comparator = cmp;
        this.key = Objects.requireNonNull(key);
        this.id = id;
        // StringUtils.defaultString turns a null name into an empty one. matchesWithName
        // normalises its argument the same way, so null and empty names compare equal.
        this.name = StringUtils.defaultString(name);
        // A record exists from the start, so addPoint works without setAnnotationSet, and
        // hasPoints relies on this field being set.
        this.annotationSet = new FreehandRecord();
        this.items = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * @return visibility mode for the group of items.
     */
    public AnnotationVisibility getKey() {
        return key;
    }

    /**
     * @return the identifier used to group annotations.
     */
    public long getId() {
        return id;
    }

    /**
     * @return the name of the group, never null.
     */
    public String getName() {
        return name;
    }

    /**
     * Matches on all three keys, with a null name argument normalised as in the constructor.
     */
    boolean matchesWithName(AnnotationVisibility key, long id, String name) {
        return this.key.equals(key) && this.id == id && this.name.equals(StringUtils.defaultString(name));
    }

    /**
     * Looser match that ignores the name, so groups with different names can match the same key
     * and id.
     */
    boolean matches(AnnotationVisibility key, long id) {
        return this.key.equals(key) && this.id == id;
    }

    public void setMode(GestureState mode) {
        this.mode = mode;
    }

    public GestureState getMode() {
        return mode;
    }

    public synchronized void setAnnotationSet(FreehandRecord annotationSet) {
        this.annotationSet = annotationSet;
    }

    public FreehandRecord getAnnotationSet() {
        return annotationSet;
    }

    public void addPoint(AnnotationPoint point) {
        if (this.annotationSet != null) {
            annotationSet.addPoint(point);
        }
    }

    /**
     * Clears the points first, then waits up to about 250 ms for the record to stop being busy and
     * disposes its renderer.
     */
    public void flush() {
        if (this.annotationSet != null) {
            annotationSet.clearPoints();
            annotationSet.waitAndRelease();
        }
    }

    /**
     * Resets the stroke in progress once it is saved: the record is emptied and released (flush).
     */
    public void reset() {
        flush();
    }

    /**
     * Holding the list lock across add and sort keeps other threads from seeing the new item out
     * of order.
     */
    public void add(S item) {
        synchronized (items) {
            items.add(item);
            items.sort(comparator);
        }
    }

    /**
     * Removes the specified annotation from the collection.
     *
     * @param o annotation to remove
     */
    public void remove(S o) {
        synchronized (items) {
            items.remove(o);
        }
    }

    /**
     * The copy is made under the lock, so callers can iterate or change it without blocking or
     * affecting the collection.
     */
    public List<S> snapshot() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    public boolean hasContent() {
        return hasVisibleItems() || hasPoints();
    }
    
    private boolean hasVisibleItems() {
        // The isEmpty check avoids building the filtered list when there are no items. Example: an
        // eraser stroke plus a stroke whose points are all selected give no visible items.
        return !items.isEmpty() && !visibleItems().isEmpty();
    }
    
    private boolean hasPoints() {
        return !annotationSet.getPoints().isEmpty();
    }
    
    private List<BaseAnnotation> visibleItems() {
        List<BaseAnnotation> list = new ArrayList<>();
        synchronized (items) {
            for (BaseAnnotation record : items) {
                if (!record.isErase() && !record.isErased()) {
                    list.add(record);
                }
            }
        }
        return list;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnnotationCollection)) {
            return false;
        }
        AnnotationCollection that = (AnnotationCollection) other;
        // Equality and hashCode use only key, id and name, so items, mode and stroke state do not
        // change map or set membership.
        return id == that.id && key == that.key && Objects.equals(name, that.name);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(key, id, name);
    }
}
