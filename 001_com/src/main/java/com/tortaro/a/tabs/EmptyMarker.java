/*
 * Empty package-private class that declares no fields or methods.
 */
package com.tortaro.a.tabs;

class EmptyMarker {

}
