/*
 * Paint listener that draws the progress bar's percentage as centred black text over the bar,
 * recomputed from the bar's selection on every paint.
 */
package com.tortaro.anywherepad.meeting;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;

/**
 * Paints the download percentage onto the progress bar.
 * 
 *
 */
class ProgressPaintListener implements PaintListener {
	private final DownloadProgressDialog owner;

		ProgressPaintListener(DownloadProgressDialog info) {
			this.owner = info;
		}

		public void paintControl(PaintEvent e) {
			// With the dialog's 0 to 100 range, selection 25 gives 25 / 100 x 100 = 25.
			Double per = (owner.progressBar.getSelection() * 1.0)
					/ (owner.progressBar.getMaximum() - owner.progressBar.getMinimum()) * 100;

			// The pattern requires no integer digit, so 25 prints as 25.00% but 0 prints as .00%.
			DecimalFormat formater = new DecimalFormat("##.00");
			String text = formater.format(per) + "%"; //$NON-NLS-1$
			Point point = owner.progressBar.getSize();
			FontMetrics fontMetrics = e.gc.getFontMetrics();
			// The width is estimated from the average character width, so the centring is
			// approximate.
			int width = fontMetrics.getAverageCharWidth() * text.length();
			int height = fontMetrics.getHeight();
			e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLACK));
			e.gc.drawString(text, (point.x - width) / 2, (point.y - height) / 2, true);
		}

}
