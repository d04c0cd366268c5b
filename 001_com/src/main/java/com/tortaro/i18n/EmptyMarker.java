/*
 * Declares an empty package-private class with no members.
 */
package com.tortaro.i18n;

class EmptyMarker {
    
}
