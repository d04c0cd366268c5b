/*
 * Holds two mutable flags, pressed and moved, and a Page stored in the field named tool; the
 * constructor and setters assign values directly without checks, so tool may be null.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.pad.page.index.Page;

public class ToolEvent
{
	private boolean pressed, moved;
	private Page tool;
	
	public ToolEvent(boolean pressed, boolean moved, Page tool)
	{
		super();
		this.pressed = pressed;
		this.moved = moved;
		this.tool = tool;
	}
	
	public boolean getPressed()
	{
		return pressed;
	}
	
	public void setPressed(boolean pressed)
	{
		this.pressed = pressed;
	}
	
	public boolean getMoved()
	{
		return moved;
	}
	
	public void setMoved(boolean moved)
	{
		this.moved = moved;
	}
	
	public Page getTool()
	{
		return tool;
	}
	
	public void setTool(Page tool)
	{
		this.tool = tool;
	}
}
