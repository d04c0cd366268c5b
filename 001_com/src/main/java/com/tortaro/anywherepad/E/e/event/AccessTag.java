/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.tortaro.anywherepad.E.e.event;

class AccessTag {}
