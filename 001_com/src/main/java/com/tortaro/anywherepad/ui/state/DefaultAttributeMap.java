/*
 * Concrete attribute map with no typed accessors; besides construction, its only public operation
 * is clear.
 */
package com.tortaro.anywherepad.ui.state;

import java.util.Map;

public class DefaultAttributeMap extends AbstractAttributeMap {

    public DefaultAttributeMap() {
        super();
    }

    public DefaultAttributeMap(Map<? extends String, ? extends Object> map) {
        super(map);
    }

}
