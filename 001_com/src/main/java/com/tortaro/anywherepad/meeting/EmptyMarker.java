/*
 * Declares a package-private class with no fields or methods.
 */
package com.tortaro.anywherepad.meeting;

class EmptyMarker {

}
