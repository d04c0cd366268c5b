/*
 * Empty package-private class with no members or behavior.
 */
package com.tortaro.anywherepad.lists.sidepanel;

class SidePanelPlaceholder {
}
