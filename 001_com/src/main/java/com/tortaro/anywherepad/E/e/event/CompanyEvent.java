/*
 * Event data that stores one selected company string under the key "selectedCompany" in the keyed
 * EventData store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class CompanyEvent extends EventData {

    private static final long serialVersionUID = -6049964270169965410L;
    
    public CompanyEvent(String selectedCompany) {
        set("selectedCompany", selectedCompany);
    }

}
