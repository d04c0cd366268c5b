/*
 * Abstract base that SearchHit extends; it declares no members.
 */
package com.tortaro.anywherepad.ui.search.hit;

public abstract class SearchHitBase
{
}
