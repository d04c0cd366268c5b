/*
 * Reacts to dispatcher events for one viewer. For event 300 it runs on the UI thread and re-lays
 * out the viewer's rows when the event's payload and extra differ; for any other event listed in
 * the viewer's getViewerEvents it only redraws the canvas.
 */
package com.tortaro.anywherepad.widgets.viewer;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import org.apache.commons.lang3.ArrayUtils;

public class ViewerDataListener<T extends AbstractPageViewer> implements CodedListener {

	private final T viewer;
	private final DocumentViewerData document;

	public ViewerDataListener(final T viewer) {
		this.viewer = viewer;
		this.document = viewer.getDocumentModel();
	}

	@Override
	public void viewerDataChange(final CodedEvent data) {
		if (300 == data.getType()) {
			SwtUtils.runOnUi((Runnable) () -> {
				// Payload and extra must both be Integers; e.g. 3 and 5 differ, so the rows are
				// laid out for 5.
				boolean changed = ((Integer)data.getPayload()).compareTo((Integer)data.getExtra()) != 0;
				if (changed) {
					ensureViewerReady();
					viewer.updateRowLayout((Integer) data.getExtra());
				}
			}, false);
		} else if (ArrayUtils.contains(viewer.getViewerEvents(), data.getType())) {
			viewer.redraw();
		}
	}
	
	private void ensureViewerReady() {
		if(viewer instanceof PageViewer) {
		}
	}

	public DocumentViewerData getDocument() {
		return document;
	}

	public T getViewer() {
		return viewer;
	}
}
