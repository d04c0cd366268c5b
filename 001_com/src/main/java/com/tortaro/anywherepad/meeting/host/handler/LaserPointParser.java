/*
 * Turns a received laser-pointer message, a map holding a flat value list plus author and device
 * id, into PageMetrics entries, one per group of five values. Each group's page index is mapped
 * through the open viewer's page order when a viewer exists, otherwise used as is. Any failure is
 * logged and yields an empty list.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaserPointParser {
	public static final Logger log = LoggerFactory
			.getLogger(LaserPointParser.class);

	public static List<PageMetrics> parseLaserPoints(Object messageObject) {
		try {
			HashMap<?, ?> messageMap = (HashMap<?, ?>) messageObject;
			// The map must be a HashMap and the list an ArrayList; any other type throws
			// ClassCastException, caught below, and gives an empty list.
			List<Object> laserPoints = (ArrayList<Object>) messageMap
					.get("messages");
			if (laserPoints != null && laserPoints.size() > 0) {
				String displayName = (String) messageMap.get("author");
				String deviceId = (String) messageMap.get("deviceId");
				// each point is sent as five consecutive values
				int laserPointCount = laserPoints.size() / 5;
				List<PageMetrics> messages = new ArrayList<PageMetrics>(
						laserPointCount);
				for (int i = 0; i < laserPointCount; i++) {
					int offset = i * 5;
					// The index must be an Integer, because the cast unboxes. x, y and the width
					// may be any Number. A wrong type aborts the whole parse, and points already
					// built are discarded.
					int index = (int) laserPoints.get(offset + 0);
					double pdfPageHeight = toDouble(laserPoints
							.get(offset + 1));
					double xPosition = ((Number) laserPoints.get(offset + 2))
							.doubleValue();
					double yPosition = ((Number) laserPoints.get(offset + 3))
							.doubleValue();
					double width = ((Number) laserPoints.get(offset + 4)).doubleValue();
					NewViewerPanel viewer = SwtUtils.getViewer();
					int userSequentialIndex = 0;
					if (viewer != null) {
						userSequentialIndex = viewer.getViewerData().getPageAt(
								index);
					} else {
						userSequentialIndex = index;
					}
					messages.add(new PageMetrics(userSequentialIndex,
							xPosition, yPosition, width, pdfPageHeight,
							displayName, deviceId));
				}
				return messages;
			}
		} catch (Exception e) {
			log.error("Error deserializing laser points.", e);
		}
		// Reached when messages is null or empty, or after an error; this list is immutable,
		// unlike the ArrayList returned on success.
		return Collections.emptyList();
	}

	/**
	 * A String is parsed, and a bad one throws NumberFormatException that empties the whole
	 * result; a Double is unboxed; any other type, an Integer included, counts as 0.0.
	 */
	private static double toDouble(Object pdfPageHeight) {
		if (pdfPageHeight instanceof String) {
			return Double.parseDouble((String) pdfPageHeight);
		}
		if (pdfPageHeight instanceof Double) {
			return (Double) pdfPageHeight;
		}
		return 0.0;
	}
}
