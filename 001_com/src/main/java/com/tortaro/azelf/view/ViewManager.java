/*
 * Registry of views by id plus the active view; views add themselves through addView(View) in
 * their constructor, so the factory overloads need no separate registration.
 */
package com.tortaro.azelf.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewManager {

	private View activeView;
	
	private Map<String, View> views;
	
	public ViewManager()
	{
		this.views = new ConcurrentHashMap<String, View>();
	}
	
	public View getActiveView()
	{
		return this.activeView;
	}
	
	public void setActiveView(View view)
	{
		this.activeView = view;
	}
	
	public View getViewById(String id)
	{
		return this.views.get(id);
	}
	
	public View addView(String id, Object component)
	{
		return new View(id, component, this);
	}
	
	public View addView(String id, Object component, View parent)
	{
		return new View(id, component, parent, this);
	}
	
	/**
	 * ConcurrentHashMap rejects null keys, so a view with a null id throws here.
	 */
	public String addView(View view)
	{
		String id = view.getId();
		this.views.put(id, view);
		return id;
	}
	
	/**
	 * Returns null for an unknown id; the view stays linked to its parent and children.
	 */
	public View removeView(String id)
	{
		if (this.views.containsKey(id))
		{
			return this.views.remove(id);
		}
		return null;
	}
	
	public View removeView(View view)
	{
		return this.removeView(view.getId());
	}
}
