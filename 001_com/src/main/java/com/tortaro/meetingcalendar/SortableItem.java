/*
 * Base for sortable list entries: it holds a code, a typed value, a label and a company-based sort
 * order, plus static comparators for sorting code. The comparators handle missing values before
 * comparing. Empty strings or null values sort first by default, and last when appendLast is true.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.meetingcalendar.company.CompanyFilter;

import org.apache.commons.lang3.StringUtils;

public abstract class SortableItem<T extends SearchCategory> {

    /**
     * Defaults to ALL_COMPANIES until a name or a filter is set.
     */
    private CompanyFilter sortOrder = CompanyFilter.ALL_COMPANIES;

    private String code;
    private T value;
    private String label;

    public static int compareStrings(String a, String b) {
        return compareStrings(a, b, false);
    }

    public static int compareStrings(String a, String b, boolean appendLast) {
        return compareStrings(a, b, appendLast, true);
    }

    /**
     * Example: compareStrings("", "b", true, false) returns 1 and puts the empty value after "b";
     * ascending=false does not flip that case. compareStrings("a", "b", false, false) is positive
     * because the sign of "a".compareTo("b") is reversed. Two empty strings compare equal.
     */
    public static int compareStrings(String a, String b, boolean appendLast, boolean ascending) {
        boolean isValueANull = StringUtils.isEmpty(a);
        boolean isValueBNull = StringUtils.isEmpty(b);

        if (isValueANull || isValueBNull) {

            if (isValueANull && isValueBNull) {
                return 0;
            }

            if (appendLast) {
                return isValueANull ? 1 : -1;
            }
            return isValueANull ? -1 : 1;
        }

        return (ascending ? 1 : -1) * a.compareTo(b);

    }

    public static <T extends Comparable<T>> int compareValues(T a, T b) {
        return compareValues(a, b, false);
    }

    public static <T extends Comparable<T>> int compareValues(T a, T b, boolean appendLast) {
        return compareValues(a, b, appendLast, true);
    }

    /**
     * Same rules as compareStrings, except that only null counts as missing.
     */
    public static <T extends Comparable<T>> int compareValues(T a, T b, boolean appendLast, boolean ascending) {
        boolean isValueANull = a == null;
        boolean isValueBNull = b == null;

        if (isValueANull || isValueBNull) {

            if (isValueANull && isValueBNull) {
                return 0;
            }

            if (appendLast) {
                return isValueANull ? 1 : -1;
            }
            return isValueANull ? -1 : 1;
        }

        return (ascending ? 1 : -1) * a.compareTo(b);
    }

    public CompanyFilter getSortOrder() {
        return sortOrder;
    }

    public void setSortOrderByName(final String company) {
        setSortOrder(new CompanyFilter(company));
    }

    public void setSortOrder(CompanyFilter sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
