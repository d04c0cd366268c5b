/*
 * Turns a button-1 press and release over the same post-it into a click on that post-it.
 * onHoldStart stores the press location in lastPoint. onHoldEnd ignores the release when the
 * active tool is ToolType.ERASER or the event is already consumed. Otherwise it asks the
 * PostItModalHandler whether both points hit one post-it, then hands over the click, enters the
 * dragger, reloads the tool and consumes the event. onEnter changes the cursor and consumes the
 * event when a post-it lies under the pointer.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.graphics.Point;

public class EraserTool extends HeldMouseTracker
{
	private Point lastPoint;
	private PostItTool context;

	public EraserTool(DocumentViewerData panel, PostItTool tool)
	{
		super(panel);
		context = tool;
	}

	@Override
	public void onHoldStart(MouseEventWrapper event)
	{
		super.onHoldStart(event);
		lastPoint = new Point(event.getLocation().x, event.getLocation().y);
	}

	@Override
	public void onHoldEnd(MouseEventWrapper event)
	{
		super.onHoldEnd(event);
		PostItModalHandler handler = context.getPanel();

	    if(isTool(ToolType.ERASER) || event.isConsumed())
		{
			return;
		}

	    if(event.getButton() == 1)
		{
			Point point = new Point(event.getLocation().x, event.getLocation().y);
			if(handler.isSamePostItAt(lastPoint, point))
			{
			    if(isNotErasing())
				{
					handler.handleClick(point);
					context.getDragger().onEnter(event);
					// The second argument is the negation of the sticky setting, so a sticky setup
					// reloads the current index with false.
					context.reload(context.getCurrentIndex(), !context.getSettings().isSticky());
					event.consume();
				}
			}
		}
	}

	@Override
	public void onEnter(MouseEventWrapper event)
	{
		super.onEnter(event);
		if (context.getPanel().hasPostItAt(event.getSwtLocation()))
		{
		    getOwner().setCursor(CursorFactory.create(21));
			event.consume();
		}
	}

	private boolean isTool(ToolType tool)
	{
		return currentTool().equals(tool);
	}

	private ToolType currentTool()
	{
	    return context.getSettings().getActiveTool();
	}

	private boolean isNotErasing()
	{
		return !isTool(ToolType.ERASER);
	}

	/**
	 * Consumes the event when the handler accepts the post-it at the event's location.
	 */
	public void eraseAt(MouseEventWrapper event)
	{
		if (context.getPanel().tryOpenPostItAt(event.getSwtLocation()))
		{
			event.consume();
		}
	}
}
