/*
 * A freehand stroke annotation whose points are parsed from text and which orders by freeHandId,
 * the key Page uses when sorting its strokes.
 */
package com.tortaro.owlpad.dms.annot;

import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeHandStroke extends Annotation implements Comparable<FreeHandStroke>{

	/**
	 * Matches one quoted, brace-wrapped pair such as "{1.5, -2}" and captures the text inside the
	 * braces.
	 */
	private static final Pattern POINT_PATTERN = Pattern.compile("\"\\{([\\-0-9,\\. ]+)\\}\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	private long freeHandId;
	private int eraseInd;
	private List<FreehandPoint> points = new ArrayList<FreehandPoint>();
	
	public FreeHandStroke() {
		super();
	}
	
	public final void setFreeHandId(long freeHandId) {
		this.freeHandId = freeHandId;
	}

	public final void setEraseInd(int eraseInd) {
		this.eraseInd = eraseInd;
	}
	
	/**
	 * Appends one FreehandPoint per match. For "{1.5, -2}" "{3,4}", each group splits on the comma
	 * into two parts, giving (1.5, -2) and (3, 4). A group with any other number of parts is
	 * skipped, and text with no match adds nothing.
	 */
	public final void setPoints(String points) {
		boolean found = true;
		Matcher matcher = POINT_PATTERN.matcher(points);
		do { 
			found = matcher.find();
			if(found) {
				String pointsInfo = matcher.group(1);
				FreehandPoint point;
				String[] xyValue = pointsInfo.split(",");
				if(xyValue.length == 2) {
					point = new FreehandPoint(new BigDecimal(xyValue[0].trim()), new BigDecimal(xyValue[1].trim()));
					this.points.add(point);
				}
			}
		} while(found);
	}

	public final long getFreeHandId() {
		return this.freeHandId;
	}

	public final int getEraseInd() {
		return this.eraseInd;
	}
	
	public final List<FreehandPoint> getPoints() {
		return Collections.unmodifiableList(this.points);
	}

	public int compareTo(FreeHandStroke o) {		
		return Long.compare(freeHandId, o.freeHandId);
	}
}
