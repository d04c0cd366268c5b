/*
 * Marker interface with no methods; the code shown declares nothing for implementers.
 */
package com.tortaro.anywherepad.dialog;

public interface DialogCallback {
}
