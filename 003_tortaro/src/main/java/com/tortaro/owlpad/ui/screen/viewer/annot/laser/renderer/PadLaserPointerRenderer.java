/*
 * Draws the focus star and the remote speaker's laser pointer onto a zoomed page. The renderer
 * holds the laser location and the composite used to draw it. The response listener sets the
 * location, the fade thread lowers the composite and later clears the location, and each repaint
 * reads both. The star position and the speaker page come from the controller's ViewerData, which
 * is fetched once at construction.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.info.viewer.focus.LaserPointerInfo;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

public class PadLaserPointerRenderer extends PadPageAnnotationsRenderer {
    private PadPageLaserPointerController padPageLaserPointerLayer;
    private Point location;
    /**
     * Alpha used for the laser image. It starts opaque, the fade lowers it to 80%, and each new
     * location resets it.
     */
    private Composite composite = OPAQUE;

    public static final Composite OPAQUE = AlphaComposite.SrcOver;
    public static final Composite EIGHTY_OPAQUE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
    public static final Composite FORTY_OPAQUE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
    private ViewerData data;

    private static final Image LASER_IMG = UiUtils.getImage("images/laser.png");

    public static final Image IMG_STAR = UiUtils.getImage("images/focus/icon_star.png");

    public PadLaserPointerRenderer(PadPageLaserPointerController padPageLaserPointerLayer) {
        this.padPageLaserPointerLayer = padPageLaserPointerLayer;
        this.location = null;
        data = this.padPageLaserPointerLayer.getData();
    }

    protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg,
            PageView pageView) {
        // Only the main page view gets the star and the laser; other page views draw nothing here.
        if (pageView instanceof MainPageView) {
            paint(pageView.getPageNo(), zg);
        }
    }

    public void paint(int pageNo, ZoomedGraphics zg) {
        ShareFocusInfo starData = getData().getFocusStarInfo();
        // The star is centred on its location: for example, location (100, 50) with size 20x10
        // draws from (90, 45).
        if (starData.getLocation() != null) {
            if (starData.getPageNo() == pageNo) {
                zg.drawImage(IMG_STAR, starData.getLocX() - starData.getWidth() / 2, starData.getLocY()
                        - starData.getHeight() / 2, starData.getWidth(), starData.getHeight());
            }
        }
        // The laser appears only on the page the speaker is on, and a null location hides it.
        if (location != null && pageNo == getData().getSpeakerPageNo()) {
            Graphics2D g = zg.getGraphics();

            // The previous composite is restored afterwards so the fade alpha does not carry over
            // into later drawing on the same Graphics2D.
            Composite prevComposite = g.getComposite();
            g.setComposite(composite);
            zg.drawLaserImage(LASER_IMG, location);
            g.setComposite(prevComposite);
        }
    }

    /**
     * Stores the point in the shared laser info, then scrolls the viewer so the point is visible.
     */
    public void panToPoint(Point location) {
        getData().getLaserPointerInfo().setLocation(location);
        LaserPointerInfo.scrollToLaserPointerLoc(getData());
    }

    /**
     * Each new point resets the composite to full opacity, undoing any fade in progress; passing
     * null hides the laser.
     */
    public void setLaserPointLocation(Point location) {
        this.location = location;
        composite = OPAQUE;
    }

    public final void setComposite(Composite composite) {
        this.composite = composite;
    }

    public ViewerData getData() {
        return data;
    }
}
