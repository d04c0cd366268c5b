/*
 * Declares a public interface with no methods or constants.
 */
package com.tortaro.anywherepad.ui.postit2;

public interface PostItCallback
{
}
