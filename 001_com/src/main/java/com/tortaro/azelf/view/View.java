/*
 * Tree node that wraps a native component with an id, an optional tag, a parent and children. Each
 * view registers itself by id with its ViewManager when constructed, and descendant searches hand
 * off to the finder classes.
 */
package com.tortaro.azelf.view;

import com.tortaro.azelf.view.finder.TagViewFinder;

import java.util.ArrayList;
import java.util.List;

public class View {

	private String id;
	private Object tag;
	
	private List<View> children;
	private View parent;
	private Object component;
	
	private ViewManager viewManager;
	
	public View(String id, Object component, ViewManager viewManager)
	{
		this(id, component, null, viewManager);
	}
	
	public View(String id, Object component, View parent, ViewManager viewManager)
	{
		this.id = id;
		this.component = component;
		this.viewManager = viewManager;
		this.parent = parent;
		// Registration is keyed by id, so a later view with the same id replaces this one in the
		// manager's lookup; viewManager must be non-null here.
		this.viewManager.addView(this);
		this.children = new ArrayList<View>();
	}
	
	public void setTag(Object tag) { this.tag = tag; }
	public Object getTag() { return this.tag; }
	
	public String getId()
	{
		return this.id;
	}
	
	/**
	 * Returns the list itself, so a caller's edits change the tree.
	 */
	public List<View> getChildren()
	{
		return this.children;
	}
	
	/**
	 * Only appends; the child's parent field is left unchanged, unlike addChild(String, Object).
	 */
	public void addChild(View child)
	{
		this.children.add(child);
	}
	
	public void setParent(View parent)
	{
		this.parent = parent;
	}
	
	public View getParent()
	{
		return this.parent;
	}
	
	public void addChild(String id, Object component)
	{
		View view = this.viewManager.addView(id, component, this);
		this.children.add(view);
	}
	
	public View getDescendantViewById(String id)
	{
		return new IdViewFinder(this, id).findView();
	}
	
	public View getDescendantViewByTag(Object tag) {
		return new TagViewFinder(this, tag).findView();
	}
	
	public Object getNativeView()
	{
		return this.component;
	}
	
	public void setViewManager(ViewManager viewManager)
	{
		this.viewManager = viewManager;
	}
	
	public ViewManager getViewManager()
	{
		return this.viewManager;
	}
}
