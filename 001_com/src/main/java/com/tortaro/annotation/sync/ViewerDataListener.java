/*
 * Listener that clears the owner's previousRole on every viewer data-change event, whatever its
 * code, so a later reconnect finds no role to remove.
 */
package com.tortaro.annotation.sync;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerDataListener implements CodedListener {
	
	final AnnotationSyncListener owner;
	
	ViewerDataListener(AnnotationSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void viewerDataChange(CodedEvent event) {
		owner.previousRole = null;
	}
}
