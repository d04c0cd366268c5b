/*
 * Handles item action events for action item rows. On the UI thread it first empties or toggles
 * the row's hover panel. It then tracks a ten-second timer per action id in a static map shared
 * with HighlightTask. When a timer fires, HighlightTask drops the entry and calls restoreRow.
 * Completing an id that is still highlighted cancels its timer instead, and the items view is
 * refreshed once no highlight is pending.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.ui.participants.AbstractActionItemHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.actionitem.ui.ActionItemsView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HighlightHandler extends AbstractActionItemHandler
{

    static final Logger log = LoggerFactory.getLogger(HighlightHandler.class);

    /**
     * Pending highlight tasks keyed by action id. An entry lives until its timer fires, it is
     * completed or it is cancelled.
     */
    static final Map<String, TimerTask> highlights = new HashMap<>();

    @Override
    public void handleEvent(UIEvent uiEvent)
    {
        ItemActionEvent eventData = (ItemActionEvent) uiEvent.getEventData();

        SwtUtils.runOnUi(() -> {
            // Case table: no highlight with clear-all empties the panel; otherwise a highlight or
            // a complete toggles it, including a highlight with clear-all; any other event leaves
            // the panel alone.
            if(!eventData.isHighlight() && eventData.isClearAll())
            {
                eventData.getModel().removeAll();
            }
            else if(eventData.isHighlight() || eventData.isComplete())
            {
                eventData.getModel().toggle();
            }
        }, true);

        String actionId = eventData.getActionId();
        
        // A complete only ends a highlight that is still pending. For an id with no entry, this
        // branch is skipped and only the highlight branch below can apply.
        if(eventData.isComplete() && highlights.containsKey(actionId))
        {
            cancelHighlight(actionId);
            SwtUtils.runOnUi(() -> {
                finishIfNoHighlights(uiEvent);
            }, true);
        }
        else if(eventData.isHighlight())
        {
            // Cancelling first means a repeated highlight of the same id restarts the ten seconds
            // rather than leaving two timers running.
            cancelHighlight(actionId);
            // Each highlight gets its own Timer thread, which HighlightTask purges and cancels
            // after it runs.
            Timer timer = new Timer();
            TimerTask removeFilterTask = new HighlightTask(this, actionId, uiEvent, eventData, timer);
            log.info(String.format("Highlight row of action item %s", actionId));
            timer.schedule(removeFilterTask, 10000);
            highlights.put(actionId, removeFilterTask);
        }
        
    }

    /**
     * Runs on the UI thread when a highlight ends. If other highlights remain, it undoes this
     * row's change: with clear-all it drops the filter and empties the panel, otherwise it toggles
     * back. If none remain, finishIfNoHighlights has already refreshed the view, and only the
     * filter is removed.
     */
    final void restoreRow(UIEvent uiEvent, ItemActionEvent eventData)
    {
        if(!finishIfNoHighlights(uiEvent))
        {
            if(eventData.isClearAll())
            {
                eventData.getModel().removeFilter();
                eventData.getModel().removeAll();
            }
            else
            {
                eventData.getModel().toggle();
            }
        }
        else
        {
            eventData.getModel().removeFilter();
        }
    }

    /**
     * Runs the pending task at once on the caller's thread, so the row is restored now rather than
     * after the timeout. The task itself removes the entry and stops its timer.
     */
    public static void completeHighlight(String actionId)
    {
        if(highlights.containsKey(actionId))
        {
            highlights.get(actionId).run();
        }
    }

    /**
     * Stops both the task and its Timer, then returns the removed task. Returns null when the id
     * has no pending highlight.
     */
    public static TimerTask cancelHighlight(String actionId)
    {
        if(highlights.containsKey(actionId))
        {
            highlights.get(actionId).cancel();
            ((HighlightTask) highlights.get(actionId)).timer.cancel();
            log.info(String.format("Undo completing of action item %s", actionId));
            return highlights.remove(actionId);
        }
        
        return null;
    }

    /**
     * Returns true only when no highlight is pending. In that case it also refreshes the items
     * view, if one is found for the event.
     */
    protected boolean finishIfNoHighlights(UIEvent uiEvent)
    {
        if(highlights.isEmpty())
        {
            ActionItemsView itemsView = getSurveyView(uiEvent);
            if (itemsView != null) {
                itemsView.refreshView(false, true);
            }
            return true;
        }
        
        return false;
    }
    
}
