package com.tortaro.anywherepad.annotation2;

import com.tortaro.anywherepad.data.entity.Entity;
import com.tortaro.anywherepad.dao.tables.Freehand;

import java.util.ArrayList;
import java.util.List;

public class AnnotationSet {

    private final String name;

    private List<Entity> items;

    private List<Entity> erasedItems;

    public AnnotationSet(String name) {
        this.name = name;
        this.items = new ArrayList<>();
        this.erasedItems = new ArrayList<>();
    }

    public void add(Entity item) {
        this.items.add(item);
        // Every item goes into items, and those whose ERASE column is 1 are also kept as erased.
        // Items must be Freehand entities for the cast.
        if (((Freehand) item).getInteger("ERASE") == 1) {
            this.erasedItems.add(item);
        }
    }

    public List<Entity> getItems() {
        return items;
    }

    public void addErased(Entity o) {
        erasedItems.add(o);
    }

    public List<Entity> getAllItems() {
        // Returns the same list as getItems, not a copy, and leaves out nothing added only through
        // addErased.
        List<Entity> allItems = items;
        return allItems;
    }

    public String getName() {
        return name;
    }

}
