/*
 * Declares no members, so implementing it adds only the type.
 */
package com.tortaro.anywherepad.marker;

public interface Marker {
}
