/*
 * Declares an empty WinRegistry class with no fields or methods.
 */
package com.tortaro.anywherepad.utils;

public class WinRegistry
{
}
