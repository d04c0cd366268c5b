/*
 * Draws the focus star and laser pointers on the main page view, using an alpha composite per
 * device so a pointer can be dimmed between repaints. Pointer locations live in the viewer data's
 * laser pointer list, which this class updates and uses to scroll the view. compositeMap holds
 * each device's opacity and is accessed only inside synchronized blocks, because LaserFadeThread
 * calls setComposite from its own thread.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer;

import com.tortaro.anywherepad.network.model.LaserPointerInfoList;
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
import java.util.HashMap;

public class PadLaserPointerRenderer extends PadPageAnnotationsRenderer {

	private PadPageLaserPointerController padPageLaserPointerLayer;

	/**
	 * Keys are device ids, with null for the speaker; a device with no entry is drawn fully
	 * opaque.
	 */
	private HashMap<String, Composite> compositeMap = new HashMap<String, Composite>();

	public static final Composite OPAQUE = AlphaComposite.SrcOver;

	public static final Composite EIGHTY_OPAQUE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.8);

	public static final Composite FORTY_OPAQUE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.4);

	private ViewerData data;
	private static final Image LASER_IMG = UiUtils.getImage("images/laserv4.png");

	public static final Image IMG_STAR = UiUtils.getImage("images/focus/icon_star.png");

	public PadLaserPointerRenderer(PadPageLaserPointerController padPageLaserPointerLayer) {
		this.padPageLaserPointerLayer = padPageLaserPointerLayer;
		this.data = this.padPageLaserPointerLayer.getData();
	}

	@Override
	protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg, PageView pageView, boolean isShared) {
		// Only the main page view gets the star and pointers; other views draw nothing here.
		if (pageView instanceof MainPageView) {
			paint(pageView.getPageNo(), zg);
		}
	}

	public void paint(int pageNo, ZoomedGraphics zg) {

		ShareFocusInfo starData = getData().getFocusStarInfo();
		// The star is centred on its location, so location (100,50) with size 20x10 is drawn from
		// (90,45).
		if (starData.getLocation() != null && starData.getPageNo() == pageNo) {
			zg.drawImage(IMG_STAR, starData.getLocX() - starData.getWidth() / 2, starData.getLocY() - starData.getHeight() / 2, starData.getWidth(), starData.getHeight());
		}

		LaserPointerInfoList laserList = getData().getLaserPointers();
		for (String key : laserList.keySet()) {
			Point location = laserList.get(key).getLocation();
			if (location != null) {
				
				// Pointers are drawn only on the page mapped from the speaker's page number, so
				// every visible pointer shares that page.
				if (pageNo == getData().getConvertedSpeakerPageNo()) {
					
					Graphics2D g = zg.getGraphics();
					// The earlier composite is restored afterwards so that later drawing on this
					// Graphics2D is not dimmed.
					Composite prev = g.getComposite();
					
					Composite c;
					synchronized (compositeMap) {
						c = compositeMap.get(laserList.get(key).getDeviceId());
					}
					c = c == null ? OPAQUE : c;
					g.setComposite(c);
					zg.drawLaserImage(LASER_IMG, location);
					g.setComposite(prev);
				}
			}
		}
	}

	public void panToPoint(String deviceId, Point location) {
		getData().getLaserPointerInfo(deviceId).setLocation(location);
		LaserPointerInfo.scrollToLaserPointerLoc(getData(), deviceId);
	}

	/**
	 * Resets the device to full opacity, so a pointer placed again after a fade is not drawn at a
	 * faded level.
	 */
	public void setLaserPointLocation(String deviceId, Point location) {
		getData().getLaserPointerInfo(deviceId).setLocation(location);
		synchronized (compositeMap) {
			compositeMap.put(deviceId, OPAQUE);
		}
	}

	public final void setComposite(String deviceId, Composite composite) {
		synchronized (compositeMap) {
			compositeMap.put(deviceId, composite);
		}
	}

	public ViewerData getData() {
		return data;
	}

	/**
	 * Removes the device's info object from the pointer list, so paint no longer draws it.
	 */
	public void hideLaserForDevice(String deviceId) {
		getData().getLaserPointers().remove(getData().getLaserPointerInfo(deviceId));
	}

}
