/*
 * A Row that also carries a value of type R; ResultSpec.toCandidate produces these for sorting.
 */
package com.tortaro.search.core;

public interface Candidate<R> extends Row {
    public R getValue();
}
