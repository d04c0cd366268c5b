/*
 * Turns a loosely typed laser-pointer response into LaserPoint objects. The response is a map
 * holding author, deviceId and a flat messages list, and the list is read five values at a time:
 * page number, timestamp, x, y and zoom. Every point built carries the same author and device ID.
 */
package com.tortaro.anywherepad.network.host.request;

import com.tortaro.anywherepad.network.model.LaserPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResponseUtils {
	
	@SuppressWarnings("unchecked")
	public static List<LaserPoint> parseLaserResponse(Object response) {
		List<LaserPoint> laserPoints =  new ArrayList<LaserPoint>();
		
		// Any failure, such as a missing messages list or an element of an unexpected type, is
		// printed. The points built before the failure are still returned.
		try {
			String author = "";
			String deviceId = "";
			ArrayList<Object> messages = new ArrayList<Object>();
			
			HashMap<String, Object> responseMap = (HashMap<String,Object>) response;
			
			author = (String)responseMap.get("author");
			deviceId = (String)responseMap.get("deviceId");
			messages = (ArrayList<Object>)responseMap.get("messages");
			
			// Each LaserPoint ArrayList should contain units of 5 so that we get each laser points properly
			// speakerPageNo, timestamp, x, y, zoom
			int numCoords = messages.size() / 5;
			// Integer division drops a trailing partial group: 12 entries give 2 points and leave
			// the last 2 entries unread. Each remove(0) consumes the response's own list in place,
			// so after the loop that list holds only those leftovers.
			for (int ctr=0; ctr<numCoords; ctr++) {
				int speakerPageNo = ((Integer)messages.remove(0)).intValue();
				
				double timestamp = 0;
				// The timestamp may arrive as a String or a Double; any other type leaves it at 0.
				Object timestampObject = messages.remove(0);
				if (timestampObject instanceof String) {
					timestamp = Double.parseDouble((String)timestampObject);
				} else if (timestampObject instanceof Double) {
					timestamp = ((Double)timestampObject).doubleValue();
				}
				
				double x = ((Number)messages.remove(0)).doubleValue();
				double y = ((Number)messages.remove(0)).doubleValue();
				double zoom = ((Number)messages.remove(0)).doubleValue();
				
				LaserPoint laserPointNew = new LaserPoint(speakerPageNo, x, y, zoom, timestamp, author, deviceId);				
				laserPoints.add(laserPointNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return laserPoints;
	}
}
