/*
 * Immutable pair of display labels with a success flag.
 */
package com.tortaro.app;

import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.util.Objects;

/**
 * A pair of results or message to be displayed (localized format)
 */
public class ResultPair {

    private final boolean success;
    private final Label2 first;
    private final Label2 second;

    /**
     * Shared instance that is the only one with success set to true. Both of its labels are empty.
     */
    private static final ResultPair EMPTY = new ResultPair(true, BareText.EMPTY, BareText.EMPTY);

    private ResultPair(boolean success, Label2 first, Label2 second) {
        this.success = success;
        // A null label fails right away with NullPointerException, so the getters never return
        // null.
        this.first = Objects.requireNonNull(first);
        this.second = Objects.requireNonNull(second);
    }

    public static ResultPair empty() {
        return EMPTY;
    }

    /**
     * Has success false. The second label is empty, and the same holds for of() with an explicit
     * second label.
     */
    public static ResultPair ofFirst(Label2 first) {
        return new ResultPair(false, first, BareText.EMPTY);
    }

    public static ResultPair of(Label2 first, Label2 second) {
        return new ResultPair(false, first, second);
    }

    public boolean isSuccess() {
        return success;
    }

    public Label2 getFirst() {
        return first;
    }

    public Label2 getSecond() {
        return second;
    }

}
