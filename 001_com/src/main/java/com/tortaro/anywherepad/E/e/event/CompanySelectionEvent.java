/*
 * Event data that stores the selected company and an initial-load flag under the keys
 * "selectedCompany" and "initialLoad" in the keyed store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class CompanySelectionEvent extends EventData {

    private static final long serialVersionUID = -5964335807502476593L;

    public CompanySelectionEvent(String selectedCompany, boolean initialLoad) {
        set("selectedCompany", selectedCompany);
        set("initialLoad", initialLoad);
    }

}
