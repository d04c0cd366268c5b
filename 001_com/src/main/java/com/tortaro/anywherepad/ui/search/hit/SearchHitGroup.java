/*
 * Package-private class that declares no fields, constructors or methods.
 */
package com.tortaro.anywherepad.ui.search.hit;

class SearchHitGroup
{
}
