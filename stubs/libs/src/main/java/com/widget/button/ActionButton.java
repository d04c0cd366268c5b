// Stand-in for the action button type (com.widget.button, not served by any registry), written
// from its callers: a button a dialog listens to for selection. CustomButton implements it.
package com.widget.button;

import org.eclipse.swt.events.SelectionListener;

public interface ActionButton {

	void addSelectionListener(SelectionListener listener);
}
