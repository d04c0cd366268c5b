package com.tortaro.anywherepad.ui.annotation;

/**
 * Declares no methods; it carries meaning only through the types that implement it.
 */
public interface Marker {

  // Marker interface
}
