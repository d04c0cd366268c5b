package com.tortaro.app;

/**
 * <p>
 * For specifying the search result type.
 */
public enum ScopeType {
    /**
     * STRUCTURE is the only scope, so valueOf throws for any other name.
     */
    STRUCTURE;
}
