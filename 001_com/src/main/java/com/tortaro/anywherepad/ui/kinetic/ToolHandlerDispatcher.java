/*
 * Holds one tool's ordered chain of HeldMouseTracker handlers and offers each mouse event along it
 * until one consumes the event. A handler that consumes a hold start or a release becomes the
 * captured handler. Each later event is offered to it before the rest of the chain until endStroke
 * clears it. The busy listener brackets a stroke: it receives true at beginStroke and false at
 * endStroke.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class ToolHandlerDispatcher
{
    private final Consumer<Boolean> busyListener;
    private List<HeldMouseTracker> handlers = new ArrayList<>();
    /**
     * Set by beginStroke and beginDrag to the handler that consumed the event, or null if none
     * did; cleared by endStroke.
     */
    private HeldMouseTracker activeHandler;

    public ToolHandlerDispatcher()
    {
        // The default listener ignores the busy flag.
        this(busy -> {});
    }
    
    public ToolHandlerDispatcher(Consumer<Boolean> busyListener)
    {
        this.busyListener = busyListener;
    }

    public void addHandler(HeldMouseTracker handler)
    {
        // A null handler is rejected at once with NullPointerException, so the chain never holds
        // null.
        handlers.add(Objects.requireNonNull(handler));
    }
    
    public void dispatchPressed(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onPress(ev), ev);
    }

    public void dispatchReleased(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onDoubleClick(ev), ev);
    }
    
    public void dispatchExited(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onMove(ev), ev);
    }

    public void dispatchDragged(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onDrag(ev), ev);
    }

    /**
     * Busy is signalled before dispatch, and a captured handler left from earlier still gets first
     * pick of this start.
     */
    public void beginStroke(MouseEventWrapper ev)
    {
        busyListener.accept(true);
        activeHandler = dispatchToHandlers(h -> h.onHoldStart(ev), ev);
    }
    
    public void endStroke(MouseEventWrapper ev)
    {
        // Dispatch happens before the captured handler is cleared, so it sees the end first.
        dispatchToHandlers(h -> h.onHoldEnd(ev), ev);
        activeHandler = null;
        busyListener.accept(false);
    }


    public void beginDrag(MouseEventWrapper ev)
    {
        activeHandler = dispatchToHandlers(h -> h.onRelease(ev), ev);
    }

    public void dispatchMoved(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onEnter(ev), ev);
    }

    public void dispatchHovered(MouseEventWrapper ev)
    {
        dispatchToHandlers(h -> h.onHoldTick(ev), ev);
    }

    /**
     * Example: with chain [A, B, C] and B captured, a drag goes to B, and if B leaves it
     * unconsumed, to A and then C, skipping B. Returns the handler after which the event became
     * consumed, or null when none consumes it.
     */
    private HeldMouseTracker dispatchToHandlers(Consumer<HeldMouseTracker> handlerOp, MouseEventWrapper ev)
    {
        // See if drawing has started and capture that first, if so
        HeldMouseTracker handler;
        if (activeHandler != null)
        {
            handlerOp.accept(activeHandler);
            if (ev.isConsumed())
            {
                return activeHandler;
            }
        }
        for (Iterator<HeldMouseTracker> it = handlers.iterator(); it.hasNext();)
        {
            handler = it.next();
            // If we have the active handler, we already did it
            if (handler == activeHandler)
            {
                continue;
            }
            handlerOp.accept(handler);
            if (ev.isConsumed())
            {
                return handler;
            }
        }
        return null;
    }
}
