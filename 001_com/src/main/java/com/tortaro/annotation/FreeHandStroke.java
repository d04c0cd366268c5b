/*
 * One freehand stroke built from XML. It adds a stroke id, an erase flag, size, opacity, a version
 * string and an ordered list of points to the shared metadata. The points come from text in which
 * each point is a quoted brace pair. Strokes order by stroke id, which Page uses when it sorts
 * them.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.marker.Marker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * one stroke object for paint contains multiple points.
 */
public class FreeHandStroke extends Annotation implements Marker, Comparable {

	private static final Pattern pointPattern;
	static {
		// Captures the text between a quoted pair of braces made of digits, minus signs, commas,
		// dots and spaces. For example, "{12.5, -3}" in quotes yields "12.5, -3".
		pointPattern = Pattern
				.compile(
						"\"\\{([\\-0-9,\\. ]+)\\}\"",
						Pattern.DOTALL
								| Pattern.MULTILINE
								| Pattern.CASE_INSENSITIVE);
	}

	private long freeHandId;
	private int eraseInd;
	private List<AnnotationPoint> points;
	{
		this.points = new ArrayList<>();
	}
	private String size;
	private String opacity;
	private String annotSysVersion;

	public final void setFreeHandId(long freeHandId) {
		this.freeHandId = freeHandId;
	}

	public final void setEraseInd(int eraseInd) {
		this.eraseInd = eraseInd;
	}

	/**
	 * Appends to the existing list, so calling it twice accumulates points. For example, "{1, 2}"
	 * "{3.5, 4}" adds two points.
	 */
	public final void setPoints(String text) {
		Matcher matchPoint = pointPattern.matcher(text);

		while (matchPoint.find()) {
			String point = matchPoint.group(1);
			String[] pointCo = point.split(",");
			// A match that does not split into exactly two parts, such as "{1,2,3}", is skipped. A
			// part that is not a number, such as "-", makes BigDecimal throw
			// NumberFormatException.
			if (pointCo.length == 2) {
				this.points.add(new AnnotationPoint(new BigDecimal(pointCo[0]
						.trim()), new BigDecimal(pointCo[1].trim())));
			}
		}
	}

	public final long getFreeHandId() {
		return this.freeHandId;
	}

	public final int getEraseInd() {
		return this.eraseInd;
	}

	/**
	 * {@code unmodifiable}
	 * @return points
	 */
	public final List<AnnotationPoint> getPoints() {
		return Collections.unmodifiableList(this.points);
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
    
    /**
     * @return the annotation system version, or an empty string if not set
     */
    public String getAnnotSysVersion() {
    	// Returns "" when the field is null.
    	return StringUtils.defaultString(this.annotSysVersion);
    }

    public void setAnnotSysVersion(String annotSysVersion) {
        this.annotSysVersion = annotSysVersion;
    }
	
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException when compared with anything that is not a FreeHandStroke.
		return this.compareFreeHandId((FreeHandStroke)another);
	}
	
	public int compareFreeHandId(FreeHandStroke another) {
		// Long.compare orders by id without the overflow risk of subtraction.
		return Long.compare(this.freeHandId, another.freeHandId);
	}
}
