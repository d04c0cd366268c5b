/*
 * Empty package-private class with no members.
 */
package com.tortaro.menu;

class TooltipMarker {
}
