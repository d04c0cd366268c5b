/*
 * Shows this dialog centred over the SWT shell. The shell bounds are read on the SWT display
 * thread and copied into an AWT rectangle, which is then used to place the Swing dialog.
 */
package com.tortaro.owlpad.ui.screen.home;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadDialog;

import java.awt.Rectangle;

public class BasicPadDialog extends PadDialog {

	private static final long serialVersionUID = 3089779060991991320L;

	@Override
	public void setVisible(boolean visible) {
		final Rectangle framePosition = new Rectangle();
		// syncExec blocks until the runnable has run, so framePosition is filled before it is read
		// below; the rectangle is a final local so the anonymous class can write its fields.
		SWTUtils.getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				org.eclipse.swt.graphics.Rectangle temp = SWTUtils.getShell().getBounds();
				
				framePosition.x = temp.x;
				framePosition.y = temp.y;
				framePosition.width = temp.width;
				framePosition.height = temp.height;
				
			}
		});
		
		// Example: a shell at x 100 with width 800 and a dialog of width 400 gives x = 100 + (800
		// - 400) / 2 = 300.
		setVisible(visible,
				framePosition.x + (framePosition.width - getWidth()) / 2,
				framePosition.y + (framePosition.height - getHeight()) / 2);
	}
	
	public void setVisible(boolean visible, int x, int y) {
		if (visible) {
			setLocation(x, y);
		}
		super.setVisible(visible);
	}
}
