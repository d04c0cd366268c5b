/*
 * Base for annotation message handlers that normalises page numbers before a subclass handles the
 * message. When the payload is a map, its page number is read from FHPageNum or, failing that,
 * PAGE_NO, passed through the viewer's mapPageNumber, and written back under both keys. A marker
 * key is then added, so the same map reaching handleResponse a second time is ignored rather than
 * mapped twice. Subclasses implement process, which runs after this step, and can use
 * parseCreateDate to read an annotation's creation time.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.time.LocalDateTime;
import java.util.Map;

public abstract class AnnotationHandler extends ResponseHandler {

	/**
	 * Key code inside data map indicate that the map has already been processed.
	 */
	private final static String ALREADY_PROCESSED_KEY = "ALREADY_PROCESSED_KEY";

	public AnnotationHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	/**
	 * Payloads that are not maps skip the page mapping and go straight to process.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void handleResponse(int  participantId, Object data) {
		if (data instanceof Map) {
			Map<String, Object> dataMap = (Map<String, Object>) data;

			if (dataMap.containsKey(ALREADY_PROCESSED_KEY)) {
				log.warn("Ignoring already processed net message.");
				return;
			}

			DocumentViewerData viewerData = SwtUtils.getViewer().getEventBus();
			Integer pageNo = (Integer) dataMap.get("FHPageNum");

			// FHPageNum takes priority; PAGE_NO is only consulted when FHPageNum is absent.
			if (pageNo == null) {
				pageNo = (Integer) dataMap.get("PAGE_NO");
			}

			// The marker is set only when a page number was found, so a map without one will be
			// handled again if it comes back.
			if (pageNo != null) {
				pageNo = viewerData.mapPageNumber(pageNo);

				dataMap.put("FHPageNum", pageNo);
				dataMap.put("PAGE_NO", pageNo);
				dataMap.put(ALREADY_PROCESSED_KEY, true);
			}
		}

		process(participantId, data);
	}

	protected abstract void process(int  participantId, Object data);

	/**
	 * Returns the parsed FHCreateDate; if the entry is missing, is not a String, or fails to
	 * parse, the current time is returned instead, so callers never get null.
	 */
	protected LocalDateTime parseCreateDate(Map<String, ?> map) {

		try {
			Object fhCreateDate = map.get("FHCreateDate");
			if (fhCreateDate instanceof String) {
				return TimeUtils.parseTimestamp((String) fhCreateDate);
			}
		} catch (Exception e) {
			log.error("Error parsing create date from " + this.getClass().getName() + ", FHCreateDate: "
					+ map.get("FHCreateDate"));
		}

		return LocalDateTime.now();
	}

}
