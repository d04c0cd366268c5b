/*
 * Exposes a single text label; SearchResultItem returns one as its display info.
 */
package com.tortaro.search.core;

public interface Labeled {
    String getLabel();
}
