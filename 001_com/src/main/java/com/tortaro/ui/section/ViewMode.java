/*
 * Names the two views a DualViewPanel can show, with a test for each.
 */
package com.tortaro.ui.section;

public enum ViewMode {
    MODULE,
    COMPANY;

    public boolean isModule() {
        return equals(MODULE);
    }
    public boolean isCompany() {
        return equals(COMPANY);
    }
}
