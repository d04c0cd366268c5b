/*
 * Base for subtree searches; subclasses supply the match test and findView returns the first
 * match, or null.
 */
package com.tortaro.azelf.view.finder;

import com.tortaro.azelf.view.View;

import java.util.Stack;

public abstract class DescendantViewFinder implements ViewFinder
{
	private View root;

	public DescendantViewFinder(View root)
	{
		this.root = root;
	}

	public View getRootView()
	{
		return this.root;
	}

	// Depth-first search from the root, root included
	@Override
	public View findView()
	{
		Stack<View> stack = new Stack<View>();
		stack.push(getRootView());
		while (!stack.isEmpty())
		{
			View nextView = stack.pop();
			if (isTargetView(nextView))
			{
				return nextView;
			}
			// Children are pushed in list order, so the last child is searched first: for a root
			// with children A and B, the order is root, B's subtree, then A's.
			for (View view : nextView.getChildren())
			{
				stack.push(view);
			}
		}
		return null;
	}
	
	public abstract boolean isTargetView(View view);
}
