/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortaro.anywherepad.ui.laser.pointer;

class LaserPointerMarker {
}
