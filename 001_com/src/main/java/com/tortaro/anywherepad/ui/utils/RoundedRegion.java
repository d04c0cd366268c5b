/*
 * Builds an SWT Region for a rectangle with rounded corners: a single polygon made of four circle
 * outlines centred a radius in from each corner, joined with a horizontal band between the circle
 * centres and a vertical band.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;

public class RoundedRegion {
	
	public static Region createRoundedRegion( int radius, int width, int height) {
		Region region = new Region();
		region.add( cornerPoints( radius, width, height));
		// E.g. width 100, height 40, radius 10 gives bands (10,0,80,40) and (0,10,100,20).
		region.add( new Rectangle( radius, 0, width - 2 * radius, height));
		region.add( new Rectangle( 0, radius, width, height - 2 * radius));
		return region;
	}
	
	public static int[] cornerPoints( int radius, int width, int height) {
		int[] topLeft = arcPoints( radius, radius, radius);
		int[] bottomLeft = arcPoints( radius, radius, height - radius);
		
		int[] topRight = arcPoints( radius, width - radius, radius);
		int[] bottomRight = arcPoints( radius, width - radius, height - radius);
		
		int size = topLeft.length;
		
		// The four arcs are joined into one point array and added as a single polygon.
		int[] ret = new int[size * 4];
		
		for( int i = 0; i < size; i++) {
			ret[i] = topLeft[i];
			ret[size + i] = topRight[i];
			ret[2 * size + i] = bottomLeft[i];
			ret[3 * size + i] = bottomRight[i];
		}
		
		return ret;
	}
	
	static int[] arcPoints( int radius, int x, int y) {
		// 2r+1 points on each half circle, two ints per point: 2*(2r+1)*2 = 8r+4.
		int[] poly = new int[8 * radius + 4];
		
		// x^2 + y^2 = r^2
		
		for( int i = 0; i < 2 * radius + 1; i++) {
			int ix = i - radius;
			// The integer cast floors; for radius 2, ix from -2 to 2 gives iy 0,1,2,1,0.
			int iy = (int) Math.sqrt( radius * radius - ix * ix);
			
			poly[2 * i] = x + ix;
			poly[2 * i + 1] = y + iy;
			// The mirrored half, at y - iy, is written from the end of the array backwards, so the
			// points run around the circle in one pass.
			poly[8 * radius - 2 * i + 2] = x + ix;
			poly[8 * radius - 2 * i + 3] = y - iy;
		}
		
		return poly;
	}
}
