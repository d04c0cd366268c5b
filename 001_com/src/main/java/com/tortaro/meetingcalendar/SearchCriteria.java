/*
 * Meeting search criteria built on the sortable category. It adds a query string, which
 * setMeetingType also writes, and stores the search text in the inherited label.
 */
package com.tortaro.meetingcalendar;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SearchCriteria extends SortedSearchCategory<SearchCategory2> {

    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /** The meeting type chosen in the filter menu: the query. */
    public void setMeetingType(String meetingType) {
        setQuery(meetingType);
    }

    /** The text searched for: the label. */
    public void setSearchText(String searchText) {
        setLabel(searchText);
    }

    public String getSearchText() {
        return getLabel();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o.getClass() != getClass()) {
            return false;
        }
        SearchCriteria criteria = (SearchCriteria) o;
        // Only the query, code and sort order are compared. Two criteria that differ only in
        // search text, or in the selectable flag, are equal. Because of the getClass check, a
        // subclass instance is never equal to a plain SearchCriteria.
        return new EqualsBuilder().append(query, criteria.query).append(getCode(), criteria.getCode())
            .append(getSortOrder(), criteria.getSortOrder()).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal criteria always produce
        // the same hash.
        return new HashCodeBuilder(17, 37).append(query).append(getCode()).append(getSortOrder()).toHashCode();
    }
}
