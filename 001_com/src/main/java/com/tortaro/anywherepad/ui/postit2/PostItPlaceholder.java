/*
 * Declares a package-private class that has no members.
 */
package com.tortaro.anywherepad.ui.postit2;

class PostItPlaceholder
{
}
