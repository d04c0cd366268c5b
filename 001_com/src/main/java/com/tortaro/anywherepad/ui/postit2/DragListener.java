/*
 * Lets the mouse drag a Composite while still treating a press without movement as a click.
 * attachTo registers this one listener on any number of controls. mouseDown arms dragging and
 * records the press point. mouseMove shifts target by the pointer offset, kept inside its parent's
 * margins. mouseUp runs releaseAction only when nothing moved, then clears both flags.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DragListener implements MouseListener, MouseMoveListener
{
    private Composite target;
    private boolean dragging = false;
    private boolean moved = false;
    private Runnable releaseAction;
    private int startX;

    private int startY;

    public DragListener(Composite target)
    {
        this.target = target;
    }

    @Override
    public void mouseMove(MouseEvent me)
    {
        if(dragging)
        {
            // SWT reports me.x and me.y relative to the control that received the event; when that
            // control moves with target, pressing at local x=10 and then reading 15 moves target
            // by 5, after which the same pointer reads 10 again.
            int dx = me.x - startX;
            int dy = me.y - startY;
            Point point = target.getLocation();
            point.x += dx;
            point.y += dy;
            int iWidth = target.getSize().x;
            int iHeight = target.getSize().y;
            Composite p = target.getParent();
            // Keeps x between WINDOW_MARGIN_LEFT and parent width minus WINDOW_MARGIN_RIGHT minus
            // target width; the left bound is tested first and wins when the parent is too narrow.
            if(point.x < PostItDialog.WINDOW_MARGIN_LEFT)
            {
                point.x = PostItDialog.WINDOW_MARGIN_LEFT;
            } else if(point.x > p.getSize().x - PostItDialog.WINDOW_MARGIN_RIGHT - iWidth)
            {
                point.x = p.getSize().x - PostItDialog.WINDOW_MARGIN_RIGHT - iWidth;
            }
            if(point.y < PostItDialog.WINDOW_MARGIN_VERTICAL)
            {
                point.y = PostItDialog.WINDOW_MARGIN_VERTICAL;
            } else if(point.y > p.getSize().y - PostItDialog.WINDOW_MARGIN_VERTICAL - iHeight)
            {
                point.y = p.getSize().y - PostItDialog.WINDOW_MARGIN_VERTICAL - iHeight;
            }
            target.setLocation(point);
            moved = true;
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        dragging = true;
        startX = e.x;
        startY = e.y;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        // A release with no movement since the press counts as a click and runs releaseAction, if
        // one was set.
        if(!moved)
        {
            if(releaseAction != null)
            {
                releaseAction.run();
            }
        }
        dragging = false;
        moved = false;
    }

    public void setReleaseAction(Runnable releaser)
    {
        releaseAction = releaser;
    }

    public void attachTo(Control... controls)
    {
        for(Control c : controls)
        {
            c.addMouseListener(this);
            c.addMouseMoveListener(this);
        }
    }
}
