/*
 * Declares an empty package-private class with no members.
 */
package com.tortaro.anywherepad.utils;

class Placeholder {
}
