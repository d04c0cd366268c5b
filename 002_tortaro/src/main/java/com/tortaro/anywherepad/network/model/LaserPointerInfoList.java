/*
 * Caches one LaserPointerInfo per device ID and creates each on first request. This way repeated
 * points from one device reuse the same pointer state.
 */
package com.tortaro.anywherepad.network.model;

import com.tortaro.owlpad.info.viewer.focus.LaserPointerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class LaserPointerInfoList extends HashMap<String, LaserPointerInfo> implements Cloneable {
	private static final long serialVersionUID = -4455110607697494731L;
	public static String LASER_SPEAKER_KEY = "LASER_SPEAKER_KEY";
	
	private final ViewerEventManager eventManager;
	
	public LaserPointerInfoList(ViewerEventManager eventManager) {
		this.eventManager = eventManager;
	}
	
	public LaserPointerInfoList clone() {
		return this;
	}
	
	/**
	 * Retrieves a laser pointer info object to be drawn.
	 */
	public LaserPointerInfo getLaserPoint(LaserPoint laserPoint){
		return getLaserPoint(laserPoint.getDeviceId());
	}

	/**
	 * @param deviceId - Device ID of the LaserPoint being drawn.
	 */
	public LaserPointerInfo getLaserPoint(String deviceId) {
		// A null or empty device ID maps to LASER_SPEAKER_KEY, so all such points share one entry.
		// The info created for that entry still receives the original null or empty deviceId.
		String key = StringUtils.isEmpty(deviceId) ? LASER_SPEAKER_KEY : deviceId;
		LaserPointerInfo lpi = get(key);
		if (lpi == null) {
			lpi = new LaserPointerInfo(eventManager, deviceId);
			put(key, lpi);
		}
		return lpi;
	}
}
