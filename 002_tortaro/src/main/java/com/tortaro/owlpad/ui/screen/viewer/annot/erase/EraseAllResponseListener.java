/*
 * Reacts to a freehand-thumbnail response by erasing all annotations on the page it names, for the
 * author it names.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;

import java.util.HashMap;
import java.util.Map;

public class EraseAllResponseListener extends ResponseEventAdapter {

	private PadPageEraseController eraseLayer;

	public EraseAllResponseListener(PadPageEraseController eraseLayer) {
		this.eraseLayer = eraseLayer;
	}

	public void processFreehandThumbnail(OutgoingClientConnection client, Object thumbnail) {
		Map<String, Object> response = (HashMap) thumbnail;

		int pageNo = (Integer) response.get("FHPageNum");
		long authorId = -1;

		try {
			// A missing or non-numeric userId is swallowed, which leaves authorId at -1.
			authorId = Long.parseLong(response.get("userId").toString());
		} catch (Exception ex) {	}
		
		// Passes true, where the local long-press path in EraseMouseListener passes false.
		eraseLayer.doEraseAll(true, authorId,pageNo);
	}
}
