// Stand-in for the swing2swt FlowLayout (not served by any registry), written from its callers: an
// SWT layout that puts children at their preferred size in rows, wrapping at the composite's
// width, each row aligned by the AWT alignment values (LEFT 0, CENTER 1, RIGHT 2, LEADING 3,
// TRAILING 4), with horizontal and vertical gaps.
package swing2swt.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FlowLayout extends Layout {

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int LEADING = 3;
	public static final int TRAILING = 4;

	private final int align;
	private final int hgap;
	private final int vgap;

	public FlowLayout(int align, int hgap, int vgap) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int maxWidth = wHint == SWT.DEFAULT ? Integer.MAX_VALUE : wHint;
		int width = 0, height = vgap, rowWidth = hgap, rowHeight = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			if (rowHeight > 0 && rowWidth + size.x + hgap > maxWidth) {
				width = Math.max(width, rowWidth);
				height += rowHeight + vgap;
				rowWidth = hgap;
				rowHeight = 0;
			}
			rowWidth += size.x + hgap;
			rowHeight = Math.max(rowHeight, size.y);
		}
		width = Math.max(width, rowWidth);
		height += rowHeight + vgap;
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		List<Control> row = new ArrayList<>();
		List<Point> sizes = new ArrayList<>();
		int y = area.y + vgap, rowWidth = hgap, rowHeight = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			if (!row.isEmpty() && rowWidth + size.x + hgap > area.width) {
				placeRow(row, sizes, area, y, rowWidth, rowHeight);
				y += rowHeight + vgap;
				row.clear();
				sizes.clear();
				rowWidth = hgap;
				rowHeight = 0;
			}
			row.add(child);
			sizes.add(size);
			rowWidth += size.x + hgap;
			rowHeight = Math.max(rowHeight, size.y);
		}
		placeRow(row, sizes, area, y, rowWidth, rowHeight);
	}

	private void placeRow(List<Control> row, List<Point> sizes, Rectangle area, int y, int rowWidth, int rowHeight) {
		int x = area.x + hgap;
		if (align == CENTER) {
			x += (area.width - rowWidth) / 2;
		} else if (align == RIGHT || align == TRAILING) {
			x += area.width - rowWidth;
		}
		for (int i = 0; i < row.size(); i++) {
			Point size = sizes.get(i);
			row.get(i).setBounds(x, y + (rowHeight - size.y) / 2, size.x, size.y);
			x += size.x + hgap;
		}
	}
}
