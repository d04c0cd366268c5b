/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortaro.text.wrap;

class EmptyStub {

}
