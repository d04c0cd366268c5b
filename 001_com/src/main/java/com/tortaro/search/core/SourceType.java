package com.tortaro.search.core;

/**
 * Represents the module that contains the resource that was found in a search.
 */
public enum SourceType {
    Meeting,
    ReviewRoom,
    Resolution,
    /**
     * Set by every DocLibrary constructor.
     */
    DocLib,
    DocFolder;
}
