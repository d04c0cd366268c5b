/*
 * Contract for locating one view; DescendantViewFinder implements it with a tree search.
 */
package com.tortaro.azelf.view.finder;

import com.tortaro.azelf.view.View;

public interface ViewFinder
{
	public View findView();
}
