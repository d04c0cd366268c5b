/*
 * Routes the page's mouse callbacks to the handlers of whichever annotation tool the owner reports
 * as active. The constructor takes the shared tool objects from the parent's ViewComponents and
 * wraps three of them in small adapter trackers. It then builds one ToolHandlerDispatcher per
 * ToolType, each holding an ordered chain of handlers. Each callback first runs the base tracker,
 * then looks up the active tool's dispatcher and forwards the event under the same
 * HeldMouseTracker callback name, so the first handler in the chain that consumes it wins. In view
 * mode, entering and double-clicking skip the chain: they go to a hover-cursor check or a
 * select-then-edit step instead.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.AnnotateConversationTool;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.HighlightConversationTool;
import com.tortaro.anywherepad.ui.document.markup.tools.conversation.handlers.TextBoxTool;
import com.tortaro.anywherepad.ui.annotation.render.PointHitTester;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.erase.EraserTool;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.annotation.markup.region.HighlightTool;
import com.tortaro.anywherepad.ui.annotation.markup.region.MarkupEventHandler;
import com.tortaro.anywherepad.ui.laser.LaserController;
import com.tortaro.anywherepad.ui.resize.MoveTool;
import com.tortaro.anywherepad.ui.document.markup.tools.selection.MarkupSelector;
import com.tortaro.anywherepad.ui.signature.pan.SignaturePanTool;
import com.tortaro.anywherepad.ui.textbox.TextSelectionTool;
import com.tortaro.annotation.state.ToolType;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;

public class AnnotationToolHandler extends HeldMouseTracker
{
    /**
     * Hit tester consulted only in view mode, to show a hand cursor while the pointer is over an
     * annotation.
     */
    private final PointHitTester selectionFilter;

    private final EraserTool pageNavigator;
    /**
     * Package-private because TextBoxEventHandler reads it to pass entered events to handleClick.
     */
    final SignaturePanTool handScroller;
    private final MarkupSelector markupSelector;
    private final MoveTool annotationEditor;

    /**
     * Package-private because FreehandEventHandler forwards double-clicks to it. It is also the
     * highlight handler when the freehand-highlighter flag is off, and the last handler of the
     * strikethrough, underline and note chains.
     */
    final MarkupEventHandler freehandTool;
    private final com.tortaro.anywherepad.ui.postit.EraserTool eraserTool;
    private final HighlightTool highlighterTool;
    private final MoveTool commentTool;
    private final HighlightConversationTool conversationTool;
    private final com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.ConversationEraseTool conversationOpener;
    private final AnnotateConversationTool toolbarState;
    /**
     * Package-private because EraserEventHandler forwards double-clicks to it. Every chain except
     * the eraser and laser ones contains it, and scheduleHoldCheck uses it to start editing.
     */
    final TextBoxTool textBoxTool;
    private final FreehandTool strokeTool;
    private final LaserController laserTool;
    private final TextSelectionTool stampTool;

    /**
     * Adapter that forwards double-clicks to freehandTool; it sits first in every chain except the
     * pan one, where it is third.
     */
    private final HeldMouseTracker zoomAdapter;
    /**
     * Adapter that forwards double-clicks to textBoxTool; in every chain it directly follows
     * zoomAdapter.
     */
    private final HeldMouseTracker panAdapter;
    /**
     * Adapter that passes entered events to handScroller.handleClick; only the pan chain uses it,
     * in first place.
     */
    private final HeldMouseTracker cursorAdapter;

    // One dispatcher per tool type, chosen by the owner's active tool
    private final Map<ToolType, ToolHandlerDispatcher> toolsByType;
    /**
     * All fields must be assigned before the map is built, because each builder passes them to
     * addHandler, whose requireNonNull throws NullPointerException on a null field or on a
     * component getter that returned null. NOTE and ACTION_ITEM each get their own dispatcher from
     * separate buildNoteTool calls, so a handler captured in one does not carry over to the other.
     */
    public AnnotationToolHandler(DocumentViewerData owner, ViewerController parent)
    {
        super(owner);
        final ViewComponents components = parent.getComponents();
        
        this.selectionFilter = components.getSelectionFilter();
        this.pageNavigator = components.getEraseTools().getEraserTool();
        this.handScroller = components.getSignatureTools().getPanTool();
        this.markupSelector = components.getSelectionTools().getMarkupSelector();
        this.annotationEditor = components.getSelectionTools().getMoveTool();
        
        this.freehandTool = components.getHighlightTools().getMarkupEventHandler();
        this.eraserTool = components.getHighlightTools().getNoteMoveTool();
        this.highlighterTool = components.getDrawingTools().getHighlightTool();
        this.textBoxTool = components.getConversationTools().getTextBoxTool();
        this.conversationTool = components.getConversationTools().getConversationHandler();
        this.conversationOpener = components.getSelection().getDeleteTool();
        this.commentTool = components.getConversationTools().getMoveTool();
        this.toolbarState = components.getConversationTools().getAnnotateConversationTool();
        this.strokeTool = components.getDrawingTools().getFreehandTool();
        this.laserTool = components.getLaserTools().getLaserController();
        this.stampTool = components.getTextboxTools().getTextSelectionTool();
        
        // The adapters receive this instance so they can reach the package-private tool fields
        // assigned above.
        this.zoomAdapter = new FreehandEventHandler(this, owner);
        this.panAdapter = new EraserEventHandler(this, owner);
        this.cursorAdapter = new TextBoxEventHandler(this, owner);
        
        
        toolsByType = new HashMap<>();
        toolsByType.put(ToolType.ERASER, buildEraserTool());
        toolsByType.put(ToolType.LASER, buildLaserTool());
        toolsByType.put(ToolType.SIGNATURE, buildSignatureTool());
        toolsByType.put(ToolType.TEXT_BOX, buildTextBoxTool());
        toolsByType.put(ToolType.FREEHAND, buildFreehandTool());
        toolsByType.put(ToolType.CONVERSATION, buildConversationTool());
        toolsByType.put(ToolType.HIGHLIGHT, buildHighlightTool());
        toolsByType.put(ToolType.STRIKETHROUGH, buildStrikethroughTool());
        toolsByType.put(ToolType.UNDERLINE, buildUnderlineTool());
        toolsByType.put(ToolType.NOTE, buildNoteTool());
        toolsByType.put(ToolType.ACTION_ITEM, buildNoteTool());
        toolsByType.put(ToolType.PAN, buildPanTool());
    }

    
    /**
     * Every builder passes AppContext::setLegacyMode as the busy listener, so it is called with
     * true when a hold starts and false when it ends. Order sets priority: the first handler that
     * consumes an event stops the rest. Calling a builder later returns a new dispatcher that is
     * not placed in toolsByType.
     */
    public ToolHandlerDispatcher buildEraserTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(pageNavigator);
        
        return dispatcher;
    }

    public ToolHandlerDispatcher buildSignatureTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(handScroller);
        
        return dispatcher;
    }

    /**
     * Like the eraser chain, this one has no markupSelector or textBoxTool, so those never see
     * events while this tool is active.
     */
    public ToolHandlerDispatcher buildLaserTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(laserTool);
        
        return dispatcher;
    }


    /**
     * Ends with stampTool, which only this chain and the pan chain contain.
     */
    public ToolHandlerDispatcher buildTextBoxTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(stampTool);

        return dispatcher;
    }

    public ToolHandlerDispatcher buildFreehandTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(strokeTool);

        return dispatcher;
    }

    /**
     * Apart from the pan chain, only this one holds commentTool and conversationOpener. Both come
     * before conversationTool, so either one consuming an event keeps it from conversationTool.
     */
    public ToolHandlerDispatcher buildConversationTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(commentTool);
        dispatcher.addHandler(conversationOpener);
        dispatcher.addHandler(conversationTool);
        
        return dispatcher;
    }

    public ToolHandlerDispatcher buildHighlightTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        // The flag is read once, when the dispatcher is built in the constructor: enabled puts
        // highlighterTool last, disabled puts freehandTool last, and later flag changes do not
        // rebuild this chain.
        if (SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled())
        {
            dispatcher.addHandler(highlighterTool);
        }
        else
        {
            dispatcher.addHandler(freehandTool);
        }
        
        return dispatcher;
    }

    /**
     * Same chain as buildUnderlineTool; the two types share handler objects but each has its own
     * dispatcher and captured handler.
     */
    public ToolHandlerDispatcher buildStrikethroughTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(freehandTool);
        
        return dispatcher;
    }

    public ToolHandlerDispatcher buildUnderlineTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(freehandTool);
        
        return dispatcher;
    }

    /**
     * annotationEditor precedes freehandTool, so an event it consumes never reaches freehandTool.
     */
    public ToolHandlerDispatcher buildNoteTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(annotationEditor);
        dispatcher.addHandler(freehandTool);
        
        return dispatcher;
    }
    
    /**
     * Only this chain starts with cursorAdapter and a fresh CursorHintHandler. An entered event
     * reaches handScroller.handleClick before the hint handler sets the waiting cursor, and if
     * that call consumes the event the cursor is not changed.
     */
    public ToolHandlerDispatcher buildPanTool()
    {
        ToolHandlerDispatcher dispatcher = new ToolHandlerDispatcher(AppContext::setLegacyMode);
        dispatcher.addHandler(cursorAdapter);                          
        dispatcher.addHandler(new CursorHintHandler(this, getOwner()));
        dispatcher.addHandler(zoomAdapter);
        dispatcher.addHandler(panAdapter);
        dispatcher.addHandler(markupSelector);
        dispatcher.addHandler(annotationEditor);
        dispatcher.addHandler(eraserTool);
        dispatcher.addHandler(toolbarState);
        dispatcher.addHandler(commentTool);
        dispatcher.addHandler(conversationOpener);
        dispatcher.addHandler(textBoxTool);
        dispatcher.addHandler(stampTool);
        
        return dispatcher;
    }
    
    
    @Override
    public void onHoldStart(MouseEventWrapper ev)
    {
        super.onHoldStart(ev);
        // getActiveTool must return a type present in toolsByType, or get returns null and this
        // throws NullPointerException. beginStroke records the handler that consumed the start, so
        // that handler gets first pick of later events.
        toolsByType.get(getOwner().getActiveTool()).beginStroke(ev);
    }

    @Override
    public void onRelease(MouseEventWrapper ev)
    {
        super.onRelease(ev);
        // The handler that consumes the release becomes the captured handler, replacing the one
        // from the hold start; if none consumes it, the captured handler becomes null.
        toolsByType.get(getOwner().getActiveTool()).beginDrag(ev);
    }

    /**
     * A release over the current page ends this tracker's hold; the tools get the release as the
     * end of the hold (onHoldEnd), so nothing is dispatched here.
     */
    public void onMouseUp(MouseEventWrapper ev)
    {
        // Calls the base onRelease directly, bypassing this class's override and its beginDrag
        // dispatch.
        super.onRelease(ev);
    }

    /** The pointer entered the page: handled as onEnter. */
    public void onMouseEnter(MouseEventWrapper ev)
    {
        onEnter(ev);
    }

    /** A press on the page's item starts the active tool's stroke: onHoldStart. */
    public void runMouseHandlers(MouseEventWrapper ev)
    {
        onHoldStart(ev);
    }

    /** The drag's release ends the active tool's stroke: onHoldEnd. */
    public void onMouseUpOutside(MouseEventWrapper ev)
    {
        onHoldEnd(ev);
    }
    
    @Override
    public void onHoldEnd(MouseEventWrapper ev)
    {
        super.onHoldEnd(ev);
        // endStroke dispatches before it clears the captured handler, so the handler that took the
        // hold sees its end first.
        toolsByType.get(getOwner().getActiveTool()).endStroke(ev);
    }

    @Override
    public void onPress(MouseEventWrapper ev)
    {
        super.onPress(ev);
        toolsByType.get(getOwner().getActiveTool()).dispatchPressed(ev);
    }
    
    @Override
    public void onDoubleClick(MouseEventWrapper ev)
    {
        super.onDoubleClick(ev);

        // In view mode the chain is skipped, and scheduleHoldCheck may select and start text
        // editing instead.
        if (getOwner().isViewMode())
        {
            scheduleHoldCheck(ev);
        }
        else
        {
            // Outside view mode each handler's onDoubleClick is tried in chain order, so in most
            // chains zoomAdapter and panAdapter get it before the tools.
            toolsByType.get(getOwner().getActiveTool()).dispatchReleased(ev);
        }
    }
    
    @Override
    public void onHoldTick(MouseEventWrapper ev)
    {
        super.onHoldTick(ev);
        toolsByType.get(getOwner().getActiveTool()).dispatchHovered(ev);
    }

    @Override
    public void onEnter(MouseEventWrapper ev)
    {
        super.onEnter(ev);
        if (getOwner().isViewMode())
        {
            // Only a pointer over an annotation changes the cursor; elsewhere it stays as it was,
            // and in view mode the tools never see the event.
            if (selectionFilter.isOverAnnotation(ev.getSwtLocation()))
            {
                getOwner().setCursor(org.eclipse.wb.swt.SWTResourceManager.getCursor(SWT.CURSOR_HAND));
            }
            return;
        }

        toolsByType.get(getOwner().getActiveTool()).dispatchMoved(ev);
    }
    
    @Override
    public void onMove(MouseEventWrapper ev)
    {
        super.onMove(ev);
        // dispatchExited calls each handler's onMove.
        toolsByType.get(getOwner().getActiveTool()).dispatchExited(ev);
    }

    @Override
    public void onDrag(MouseEventWrapper ev)
    {
        super.onDrag(ev);
        toolsByType.get(getOwner().getActiveTool()).dispatchDragged(ev);
    }

    private void scheduleHoldCheck(MouseEventWrapper ev)
    {
        // Restricted tools skip both steps. Otherwise selectAt runs first, and beginEdit runs only
        // if the event is still unconsumed after it.
        if (!getOwner().getActiveTool().isRestricted())
        {
            markupSelector.selectAt(ev);
            runMouseHandlers(ev, mev -> textBoxTool.beginEdit(mev));
        }
    }

    /**
     * Checks isConsumed before each step, so nothing runs if the event arrives already consumed,
     * and the remaining steps are skipped once one consumes it; with no steps, nothing happens.
     */
    private void runMouseHandlers(MouseEventWrapper ev, MouseEventConsumer ... handlers)
    {
        for (MouseEventConsumer handler : handlers)
        {
            if (ev.isConsumed())
            {
                return;
            }
            handler.consumeMouseEvent(ev);
        }
    }

}
