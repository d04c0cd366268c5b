package com.tortaro.anywherepad.lookup;

/**
 * The result of the last lookup made in a viewer, kept by DocumentViewerData for the viewer that
 * started it.
 */
public class LookupResult {
}
