/*
 * Package-private class with no members, state or behavior.
 */
package com.tortaro.anywherepad.ui.canvas.path;

class PathHelper {

}
