package com.tortaro.search.core;

import java.util.Comparator;

/**
 * Summarizes how search results should be included and ordered.
 *
 * @param <R> the type of the results
 */
public interface ResultSpec<R> {
    /**
     * @param value the result to examine
     * @return whether the result should be included in the page results
     */
    boolean matches(R value);

    /**
     * Converts a value to its candidate form
     * 
     * @param value the value to convert
     * @return a {@link Candidate} containing the value in a format suitable to be sorted
     */
    Candidate<R> toCandidate(R value);

    /**
     * Compares two values for order
     * <p>
     * This method should never return <code>0</code> when its parameters are not <code>equals()
     * </code>. This is so that all objects are kept in their original positions when the input
     * data does not change.
     * 
     * @return a comparator to apply to the result to put the results in the correct order
     */
    Comparator<Candidate<R>> comparator();
}
