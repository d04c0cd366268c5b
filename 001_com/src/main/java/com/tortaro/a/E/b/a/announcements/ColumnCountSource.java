package com.tortaro.a.E.b.a.announcements;

/**
 * Supplies the width currently available to the announcement rows.
 *
 */
public interface ColumnCountSource {
    /**
     * Despite the name, callers use the value as a width and subtract panel margins from it.
     */
    int getColumnCount();
}
