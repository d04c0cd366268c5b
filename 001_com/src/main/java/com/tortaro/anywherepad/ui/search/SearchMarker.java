/*
 * Declares no members; any meaning comes from the types that implement it.
 */
package com.tortaro.anywherepad.ui.search;

public interface SearchMarker {
}
