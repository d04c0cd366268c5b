/*
 * Empty package-private class with no members or behaviour.
 */
package com.tortaro.theme;

class ThemePlaceholder {
}
