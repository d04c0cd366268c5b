/*
 * Empty package-private class with no fields or methods.
 */
package com.tortaro.anywherepad.link;

class NavigationStub {
}
