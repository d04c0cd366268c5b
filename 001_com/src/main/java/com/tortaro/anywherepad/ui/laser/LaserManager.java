/*
 * Owns one laser session for a viewer. It creates the renderer first, because both the
 * LaserController and the LaserPointerListener are built with it, then registers the listener on
 * the document's connection until removeListener detaches it. Page redraws go through changePage,
 * which queues a PointerModeTask on the UI thread.
 */
package com.tortaro.anywherepad.ui.laser;

import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.ui.laser.pointer.LaserPointerListener;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaserManager {
	
    final static Logger LOG = LoggerFactory.getLogger(LaserManager.class);

	private LaserAnnotationRenderer settings;
	private LaserPointerListener listener;
	private LaserController pointerController;
	private ViewerController host;

	public LaserManager(ViewerController viewerController) {
		this.host = viewerController;
		this.settings = new LaserAnnotationRenderer(this);
		initialize();
	}

	private void initialize() {
		this.pointerController = new LaserController(getDocument(), this, settings);
		this.listener = new LaserPointerListener(this, settings);
		getDocument().getConnection().addListener(listener);
	}

	public LaserAnnotationRenderer getSettings() {
		return settings;
	}

	/** The renderer of this layer (the laser annotation renderer), as getSettings. */
	public LaserAnnotationRenderer getRenderer() {
		return getSettings();
	}

	public DocumentViewerData getDocument() {
		return host.getApp();
	}

	public int getCurrentPage() {
		return getDocument().getCurrentPage();
	}

	public boolean isEnabled() {
		return getDocument().isLaserEnabled();
	}

	/**
	 * Redraws whichever page the document currently shows, so the redraw after sendPoint follows
	 * page changes.
	 */
	public void refreshPage() {
		changePage(getCurrentPage());
	}

	public void changePage(int page) {
		// The task refreshes that page's info on the UI thread and logs a failure instead of
		// throwing it.
		SwtUtils.runOnUi(new PointerModeTask(this, page), true);
	}

	public void removeListener() {
		getDocument().getConnection().removeListener(listener);
	}

	public LaserController getController() {
		return this.pointerController;
	}
}
