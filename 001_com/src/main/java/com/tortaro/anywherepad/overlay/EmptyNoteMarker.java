/*
 * Declares another empty package-private class, with no fields or methods.
 */
package com.tortaro.anywherepad.overlay;

class EmptyNoteMarker {}
