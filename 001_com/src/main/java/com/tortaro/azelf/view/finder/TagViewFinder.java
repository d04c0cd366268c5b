/*
 * Matches views whose tag equals the given tag; the tag must be non-null, and untagged views never
 * match.
 */
package com.tortaro.azelf.view.finder;

import com.tortaro.azelf.view.View;

public class TagViewFinder extends DescendantViewFinder {

	private Object tag;
	
	public TagViewFinder(View root, Object tag) {
		super(root);
		this.tag = tag;
	}

	@Override
	public boolean isTargetView(View view) {
		return tag.equals(view.getTag());
	}

}
