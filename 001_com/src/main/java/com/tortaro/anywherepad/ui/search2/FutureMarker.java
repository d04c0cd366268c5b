/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.tortaro.anywherepad.ui.search2;

class FutureMarker {
}
