/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortaro.fullscreen.hint;

class Placeholder {

}
