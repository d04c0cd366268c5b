package com.tortaro.osk;

import java.awt.Rectangle;

import org.eclipse.swt.widgets.Shell;

/**
 * Positions a {@link Shell} vertically centred in the space above the docked
 * On-Screen Keyboard (OSK).
 * 
 */
public class OskShellPositioner extends OskOverlayController {

	/**
	 * The constructor.
	 * 
	 * @param shell
	 *            The shell to position.
	 */
	public OskShellPositioner(Shell shell) {
		super();
		this.setShell(shell);
	}

	@Override
	protected void positionShell(Rectangle bounds) {
		Shell overlay = getShell();
		org.eclipse.swt.graphics.Rectangle shellBounds = overlay.getBounds();
		// Height is capped to the space above the keyboard and centred in it. With the keyboard at
		// y=400, a 500-high shell becomes 400 high at y=0, and a 300-high shell stays 300 high at
		// y=50.
		int minHeight = Math.min(shellBounds.height, bounds.y);
		int y = (bounds.y - minHeight) / 2;
		shellBounds.y = y;
		shellBounds.height = minHeight;
		overlay.setBounds(shellBounds);
	}

}
