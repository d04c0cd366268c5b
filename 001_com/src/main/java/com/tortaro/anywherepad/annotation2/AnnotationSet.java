/*
 * Keeps a named list of table records and a second list of erased ones. add puts every record into
 * items, and also into erasedItems when its ERASE value is 1; addErased adds to the erased list
 * only.
 */
package com.tortaro.anywherepad.annotation2;

import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.Freehand;

import java.util.ArrayList;
import java.util.List;

public class AnnotationSet {

    private final String name;

    private List<TableRecord> items;

    private List<TableRecord> erasedItems;

    public AnnotationSet(String name) {
        this.name = name;
        this.items = new ArrayList<>();
        this.erasedItems = new ArrayList<>();
    }

    public void add(TableRecord item) {
        this.items.add(item);
        // Each record passed here must be a Freehand, or the cast throws ClassCastException.
        if (((Freehand) item).getInteger("ERASE") == 1) {
            this.erasedItems.add(item);
        }
    }

    public List<TableRecord> getItems() {
        return items;
    }

    public void addErased(TableRecord o) {
        erasedItems.add(o);
    }

    public List<TableRecord> getAllItems() {
        return items;
    }

    public String getName() {
        return name;
    }

}
