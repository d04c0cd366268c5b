/*
 * Search modules, each holding the code that ElasticSearchQuery sends as the MODULE request
 * parameter.
 */
package com.tortaro.anywherepad.filter;

public enum SearchCategory {

    MeetingsOnly("MT"),

    ReviewRoomsOnly("RR"),

    ResolutionsOnly("RS"),

    DocumentLibrary("DL"),

    Everything("EV");

    String code;

    private SearchCategory(String searchCategory) {
        this.code = searchCategory;
    }

}
