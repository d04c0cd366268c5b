/*
 * Plays a three-image smoke puff on a draw2d Layer. The images load once in a static block, and
 * SIZE comes from the first one. Each instance registers with Application under POOF_VIEW_ID or
 * the PoofPostItModel class, depending on removable. playAt attaches the figure through a
 * PoofLocator and restarts frame at 1. It then hands the sequence to PoofAnimator, which reads
 * frame and poofFigure directly.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.ui.postit.model.PoofPostItModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.azelf.core.Application;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class PoofEffect
{
    static final Image[] FRAMES = new Image[3];
    public static final Dimension SIZE;
    /**
     * One-based index into FRAMES, shared with PoofAnimator; a value above 3 ends the animation.
     */
    int frame = 1;
    PageViewer anchor;
    ImageFigure poofFigure;
    private Layer layer;
    public static final String POOF_VIEW_ID = "TEMP_POST_IT_POOF";

    static
    {
        for(int i = 0; i < 3; i++)
        {
            FRAMES[i] = ImageLoader2.getImage(PostItController.class, "postit_smokePuff" + (i + 1) + ".png");
        }
        SIZE = new Dimension(FRAMES[0].getBounds().width, FRAMES[0].getBounds().height);
    }

    public PoofEffect(Layer layer, PageViewer viewer, boolean removable)
    {
        this.layer = layer;
        this.anchor = viewer;
        poofFigure = new ImageFigure();
        poofFigure.setSize(SIZE);
        if(removable)
        {
            Application.registerView(POOF_VIEW_ID, this);
        } else
        {
            Application.registerView(PoofPostItModel.class, this);
        }
    }

    public void removeViews()
    {
        Application.getLiaison().getViewManager().removeView(POOF_VIEW_ID);
        // Removes both registration keys, whichever one the constructor used; the class entry is
        // named by PoofPostItModel.class.toString().
        Application.getLiaison().getViewManager().removeView(PoofPostItModel.class.toString());
    }

    public void playAt(Point location)
    {
        // Cleared so the figure shows nothing until the first timer tick, 70 ms later, sets the
        // first image.
        poofFigure.setImage(null);
        layer.add(poofFigure, new PoofLocator(PoofEffect.this, location));
        frame = 1;
        int interval = 70;
        SwtUtils.getDisplay().timerExec(interval, new PoofAnimator(PoofEffect.this));
    }
}
