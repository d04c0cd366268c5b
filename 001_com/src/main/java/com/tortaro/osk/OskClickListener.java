/*
 * Opens the on-screen keyboard through OskLauncher when the mouse is released over a widget.
 * Read-only Text or StyledText widgets are skipped, and on Linux so is every widget other than
 * StyledText.
 */
package com.tortaro.osk;

import com.tortaro.anywherepad.context.AppContext;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for a mouse click to display the OSK.
 */
public class OskClickListener extends MouseAdapter {

	private static final Logger log = LoggerFactory.getLogger(OskClickListener.class);

	/**
	 * The object that will handle the opening of the OSK.
	 */
	private OskLauncher launcher;

	/**
	 * Constructor.
	 */
	public OskClickListener() {
		this.launcher = new OskLauncher();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		boolean isStyledText = e.widget instanceof StyledText;
		// Read-only text fields never open the keyboard; widgets of any other type pass this
		// check.
		if ((isStyledText && !((StyledText) e.widget).getEditable())
				|| (e.widget instanceof Text && !((Text) e.widget).getEditable())) {
			if (log.isDebugEnabled()) {
				log.debug(String.format(
						"Not opening on-screen keyboard because %s is a StyledText or Text and it's not editable.",
						e.widget));
			}
			return;
		}
		
		// On Linux only StyledText widgets reach the launcher; a plain Text or any other widget
		// stops here.
		if (AppContext.isLinux() && !isStyledText) {
			return;
		}
		
		this.launcher.open();
	}

}
