/*
 * Declares an empty class visible only within this package.
 */
package com.tortaro.anywherepad.sidepage;

class SidePageSupport {
}
