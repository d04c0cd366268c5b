/*
 * Base for small state objects kept as string-keyed attributes in a HashMap, with protected
 * accessors for subclasses and a public clear. The map constructor copies the given entries, so
 * later changes to the source map do not affect this one.
 */
package com.tortaro.anywherepad.ui.state;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAttributeMap {

    private Map<String, Object> attributes;

    public AbstractAttributeMap() {
        this.attributes = new HashMap<String, Object>();
    }

    public AbstractAttributeMap(Map<? extends String, ? extends Object> map) {
        this.attributes = new HashMap<String, Object>(map);
    }

    protected AbstractAttributeMap setAttribute(String key, Object value) {
        this.attributes.put(key, value);
        return this;
    }

    protected Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    protected boolean hasAttribute(String key) {
        return this.attributes.containsKey(key);
    }

    public void clear() {
        this.attributes.clear();
    }
}
