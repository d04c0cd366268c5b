// Stand-in for the swing2swt BorderLayout (not served by any registry), written from its callers:
// an SWT layout that places children by their layout data "North", "South", "East", "West" or
// "Center" (no layout data means centre), with horizontal and vertical gaps between the regions.
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {

	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String EAST = "East";
	public static final String WEST = "West";
	public static final String CENTER = "Center";

	private final int hgap;
	private final int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	private static final class Regions {
		Control north, south, east, west, center;
	}

	private static Regions regions(Composite composite) {
		Regions r = new Regions();
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			if (NORTH.equals(data)) {
				r.north = child;
			} else if (SOUTH.equals(data)) {
				r.south = child;
			} else if (EAST.equals(data)) {
				r.east = child;
			} else if (WEST.equals(data)) {
				r.west = child;
			} else {
				r.center = child;
			}
		}
		return r;
	}

	private static Point size(Control c, boolean flushCache) {
		return c == null ? new Point(0, 0) : c.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Regions r = regions(composite);
		Point n = size(r.north, flushCache), s = size(r.south, flushCache), e = size(r.east, flushCache),
				w = size(r.west, flushCache), c = size(r.center, flushCache);
		int middleWidth = w.x + c.x + e.x + gaps(hgap, r.west, r.center, r.east);
		int width = Math.max(middleWidth, Math.max(n.x, s.x));
		int middleHeight = Math.max(c.y, Math.max(w.y, e.y));
		int height = n.y + middleHeight + s.y + gaps(vgap, r.north, middleHeight > 0 ? composite : null, r.south);
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	/** The gap counted once between each pair of present neighbours. */
	private static int gaps(int gap, Object... parts) {
		int present = 0;
		for (Object part : parts) {
			if (part != null) {
				present++;
			}
		}
		return present > 1 ? gap * (present - 1) : 0;
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Regions r = regions(composite);
		Rectangle area = composite.getClientArea();
		int top = area.y, bottom = area.y + area.height, left = area.x, right = area.x + area.width;
		if (r.north != null) {
			int h = size(r.north, flushCache).y;
			r.north.setBounds(left, top, right - left, h);
			top += h + vgap;
		}
		if (r.south != null) {
			int h = size(r.south, flushCache).y;
			r.south.setBounds(left, bottom - h, right - left, h);
			bottom -= h + vgap;
		}
		if (r.east != null) {
			int w = size(r.east, flushCache).x;
			r.east.setBounds(right - w, top, w, Math.max(0, bottom - top));
			right -= w + hgap;
		}
		if (r.west != null) {
			int w = size(r.west, flushCache).x;
			r.west.setBounds(left, top, w, Math.max(0, bottom - top));
			left += w + hgap;
		}
		if (r.center != null) {
			r.center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}
}
