/*
 * Matches views by id in the depth-first search; every visited view must have a non-null id.
 */
package com.tortaro.azelf.view;

import com.tortaro.azelf.view.finder.DescendantViewFinder;

public class IdViewFinder extends DescendantViewFinder
{
	private String id;
	
	public IdViewFinder(View root, String id)
	{
		super(root);
		this.id = id;
	}
	
	@Override
	public boolean isTargetView(View nextView)
	{
		return nextView.getId().equals(id);
	}
}
