/*
 * Handles mouse input for the eraser tool on one page. A left click that is not part of a held
 * press removes the highlight under the pointer, then the first post-it whose box contains it.
 * Each removal is recorded for undo, and is sent to others only when this user is the speaker in
 * shared mode. Holding the press instead asks to erase everything on the page and, if confirmed,
 * broadcasts and clears it on a background thread. Which annotation sets it edits follows the
 * viewer's shared or local mode, read from the controller's ViewerData on every event.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItSynchRequestHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItUtils;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EraseMouseListener extends ZoomedMouseAdapter
{
    
    private PadPageEraseController controller;
    
    private PadPageFreehandController freehandController;
    
    public EraseMouseListener(PadPageEraseController eraseController, PadPageFreehandController freehandController)
    {
        this.controller = eraseController;
        this.freehandController = freehandController;
    }
    
    @Override
    public void mouseClicked(ZoomedMouseEvent e)
    {
        // Both erase steps run on the same click, so one click can remove both a highlight and a
        // post-it at that point.
        if (canAnnotate() && isErasing() && isLeftClick(e) && !isMousePressHeld())
        {
            eraseHighlightAt(e.getPoint());
            eraseNoteAt(e.getPoint());
        }
    }
    
    private void eraseHighlightAt(Point point)
    {
        PadHighlightPageAnnotations highlightPageAnnotations = getCurrentHighlightPageAnnotations();
        // The cast lets the post-it id be read; null means no highlight covers the point.
        PadHighlightAnnotation highlightAnnotation = (PadHighlightAnnotation) highlightPageAnnotations.getAnnotationContaining(point);
        PadPostItAnnotation postItAnnotation = null;
        
        if (highlightAnnotation != null)
        {
            // The linked post-it is looked up before the highlight is removed and is passed to the
            // undo record together with it.
            postItAnnotation = controller.getPostItPageAnnotations(highlightPageAnnotations).getPostItAnnotation(highlightAnnotation.getPostItId());
            highlightPageAnnotations.removeAnnotation(highlightAnnotation);
            controller.trackRemoveForUndo(highlightPageAnnotations, highlightAnnotation, postItAnnotation);
            // Local removal and undo tracking always happen; the network message is sent only when
            // canSendAnnotations is true.
            if (canSendAnnotations())
                highlightAnnotation.sendRemove();
            repaint(highlightAnnotation.getPageNo());
        }
    }
    
    private void eraseNoteAt(Point clickPt)
    {
        PadPostItPageAnnotations postIts = getCurrentPostItPageAnnotations();
        // Keys are locations and each value is a list of post-its there. Only the first post-it of
        // each list is hit-tested.
        Map<Point, List<PadPostItAnnotation>> annotationMap = postIts.getPostItAnnotationMap();
        for (Point pt : annotationMap.keySet())
        {
            PadPostItAnnotation postIt = annotationMap.get(pt).get(0);
            if (PostItUtils.isPointWithinPostIt(postIt.getPostItLoc(), clickPt))
            {
                // An id that is null or empty counts as no linked highlight. A linked post-it is
                // erased by removing its highlight, which is tracked for undo together with the
                // post-it. An unlinked one is removed from the set and the database and recorded
                // as a RemovePostItUndoEvent.
                String highlightId = postIt.getHighlightAnnotationId();
                PadHighlightPageAnnotations highlights = getCurrentHighlightPageAnnotations();
                if (!StringUtils.isEmpty(highlightId))
                {
                    PadHighlightAnnotation highlight = highlights.getAnnotation(highlightId);
                    highlights.removeAnnotation(highlight);
                    controller.trackRemoveForUndo(highlights, highlight, postIt);
                    if (canSendAnnotations())
                        highlight.sendRemove();
                    repaint(postIt.getPageNo());
                }
                else
                {
                    postIts.removeAnnotation(postIt);
                    postIts.removePostItFromDB(postIt);
                    UndoTracker ut = controller.getPostItController().getData().getUndoTracker();
                    ut.addPostItEvent(new RemovePostItUndoEvent(postIts, highlights, postIt, null, postIt.getPageNo()));
                    if (canSendAnnotations())
                    {
                        PostItSynchRequestHandler.sendDeletePostIt(postIt.getAnnotationId(), postIt.getPageNo());
                    }
                    repaint(postIt.getPageNo());
                }
                
                // Stops at the first post-it hit, so overlapping post-its come off one click at a
                // time.
                return;
            }
        }
    }
    
    /**
     * In shared mode this edits the shared highlight set, otherwise the local one;
     * getCurrentPostItPageAnnotations chooses the same way.
     */
    private PadHighlightPageAnnotations getCurrentHighlightPageAnnotations()
    {
        ViewerData data = controller.getData();
        AllPageAnnotations page = data.getPageInfo(controller.getPageNo()).getPageAnnotations().getHighlight();
        if (data.isSharedMode())
        {
            return (PadHighlightPageAnnotations) page.getSharedPadPageAnnotations().getPageAnnotations();
        }
        return (PadHighlightPageAnnotations) page.getLocalPadPageAnnotations();
    }
    
    private PadPostItPageAnnotations getCurrentPostItPageAnnotations()
    {
        ViewerData data = controller.getData();
        AllPageAnnotations page = data.getPageInfo(controller.getPageNo()).getPageAnnotations().getPostIt();
        if (data.isSharedMode())
        {
            return (PadPostItPageAnnotations) page.getSharedPadPageAnnotations().getPageAnnotations();
        }
        return (PadPostItPageAnnotations) page.getLocalPadPageAnnotations();
    }
    
    @Override
    public void mouseClickHeld(ZoomedMouseEvent e)
    {
        // Erase-all needs at least one visible annotation. The eraser cursor is cleared and the
        // freehand layer repainted before confirmation is asked, so the icon is hidden meanwhile.
        if (canAnnotate() && isErasing() && isLeftClick(e) && hasPageAnnotations())
        {
            ((PadFreehandPageAnnotationsRenderer) freehandController.getRenderer()).setEraserCursorLocation(null);
            controller.getFreehandController().repaint();
            if (controller.confirmEraseAll())
            {
                // Runs on a named thread off the event thread. It broadcasts first (only for the
                // speaker in shared mode), then clears locally, then resets the undo tracker.
                new Thread("ERASE_ALL")
                {
                    
                    @Override
                    public void run()
                    {
                        if (canSendAnnotations())
                            controller.broadcastEraseAll();
                        controller.doEraseAll(false);
                        controller.getData().getUndoTracker().resetUndo();
                    }
                }.start();
            }
        }
    }
    
    /**
     * True if any displayed freehand stroke is neither erased nor an erase stroke, or if the
     * displayed highlight list or post-it map is non-empty.
     */
    private boolean hasPageAnnotations()
    {
        return !hasNoFreehandDisplayed() || !((PadHighlightPageAnnotations) controller.getHighlightController().getCurrentDisplayedPageAnnotations()).getAnnotations().isEmpty() || !((PadPostItPageAnnotations) controller.getPostItController().getCurrentDisplayedPageAnnotations()).getPostItAnnotationMap().isEmpty();
    }
    
    private boolean hasNoFreehandDisplayed()
    {
        // Locks the list while scanning, so the scan does not interleave with other code that
        // synchronizes on the same list.
        List<FreehandAnnotation> annotations = ((PadFreehandPageAnnotations) controller.getFreehandController().getCurrentDisplayedPageAnnotations()).getAnnotations();
        synchronized (annotations)
        {
            for (FreehandAnnotation f : annotations)
            {
                if (!f.isErased() && !f.isErase())
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Eraser mode alone is not enough: while the viewer is setting focus, clicks are not treated
     * as erasing.
     */
    private boolean isErasing()
    {
        if (getCurrentMode().equals(AnnotationMode.ERASER) && !isSettingFocus())
            return true;
        return false;
    }
    
    private boolean isSettingFocus()
    {
        return controller.getData().isSettingFocus();
    }
    
    private void repaint(int pageNo)
    {
        // The second argument is true in local mode and false in shared mode.
        controller.repaint(pageNo, !isShared());
    }
    
    private boolean isLeftClick(ZoomedMouseEvent e)
    {
        return isLeftClick(e.getButton());
    }
    
    private boolean isLeftClick(int button)
    {
        if (button == MouseEvent.BUTTON1)
        {
            return true;
        }
        return false;
    }
    
    private AnnotationMode getCurrentMode()
    {
        return controller.getData().getAnnotationMode();
    }
    
    /**
     * Local mode always allows annotating; shared mode allows it only for the speaker. For
     * example, shared and not speaker gives false, while local and not speaker gives true.
     */
    private boolean canAnnotate()
    {
        if (isShared() && !canSendAnnotations())
            return false;
        return true;
    }
    
    /**
     * True only for the speaker in shared mode, so in local mode erasing works but nothing is
     * sent.
     */
    private boolean canSendAnnotations()
    {
        if (isShared() && isSpeaker())
            return true;
        return false;
    }
    
    public boolean isShared()
    {
        return controller.getData().isSharedMode();
    }
}
