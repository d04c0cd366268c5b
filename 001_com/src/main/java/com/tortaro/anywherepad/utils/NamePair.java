package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Two names that belong together, such as a disk's model and serial number.
 */
public final class NamePair {

    public static final NamePair EMPTY = new NamePair("", "");

    private final String first;
    private final String second;

    public NamePair(String first, String second) {
        this.first = StringUtils.defaultString(first);
        this.second = StringUtils.defaultString(second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    /** True when neither name is set. */
    public boolean isEmpty() {
        return first.isEmpty() && second.isEmpty();
    }

    @Override
    public String toString() {
        return first + "-" + second;
    }
}
