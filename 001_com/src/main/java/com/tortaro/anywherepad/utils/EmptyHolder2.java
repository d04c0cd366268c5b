/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortaro.anywherepad.utils;

class EmptyHolder2
{
}
