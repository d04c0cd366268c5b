/*
 * Event data that stores only an initial-load flag under the key "initialLoad", which is read back
 * through get.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class InitialLoadEvent extends EventData {

    private static final long serialVersionUID = -5964335807502476593L;

    public InitialLoadEvent(boolean initialLoad) {
        set("initialLoad", initialLoad);
    }

}
