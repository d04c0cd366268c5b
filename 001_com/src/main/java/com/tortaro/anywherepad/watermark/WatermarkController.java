package com.tortaro.anywherepad.watermark;

import com.tortaro.annotation.sync.AnnotationSyncListener;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.document.sync.DocumentOpenQueue;

/**
 * Registers and unregisters the listeners of a document viewer.
 */
public class WatermarkController {
	private AnnotationSyncListener viewer;
	private final DocumentOpenQueue listener;

	/**
	 * Building the controller registers the queue with the viewer's listener support; dispose must
	 * be called to remove it.
	 */
	public WatermarkController(DocumentViewerData documentViewer, NewViewerScreen screen) {
		viewer = new AnnotationSyncListener(documentViewer);
		listener = new DocumentOpenQueue(documentViewer);
		documentViewer.getListenerSupport().addListener(listener);
	}

	/**
	 * The viewer's meeting listener, which also runs the viewer's reconnect loop.
	 */
	public AnnotationSyncListener getConnection() {
		return viewer;
	}

	/**
	 * Unregisters listeners.
	 */
	public void dispose() {
		// getHost must return the viewer given to the constructor, or the queue is removed from a
		// different listener support.
		viewer.getHost().getListenerSupport().removeListener(listener);
		viewer.unregisterListener();
	}

}
