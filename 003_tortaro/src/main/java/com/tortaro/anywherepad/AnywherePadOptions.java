/*
 * A dialog whose buttons come from a map of button id to label key. Each entry becomes a centred
 * button, and the first one is the default. Pressing a button whose id is in the map closes the
 * dialog with that id as the return code. More than two options widen the dialog to 350.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AnywherePadOptions extends AnywherePadDialog {

	private Map<Integer, Object> options;
	
	public AnywherePadOptions(Shell parentShell, String aTitle, String aMessage, Map<Integer, Object> options, Object ... args) {
		super(parentShell, ResourceUtils.getLabel(aTitle), ResourceUtils.getMessage(aMessage, args));
		this.options = options;
		
		if(options.size() > 2) {
			setWidth(350);
		}
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if(options.containsKey(buttonId)) {
			setReturnCode(buttonId);
			close();
		}
		super.buttonPressed(buttonId);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	       ((GridData) parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
	       boolean first = true;
	       // Button order and the default follow the map's iteration order, so a LinkedHashMap or
	       // TreeMap fixes them.
	       for(int key : options.keySet()) {
	    	   createButton(parent, key, ResourceUtils.getLabel(options.get(key).toString()), first);
	    	   first = false;
	       }
	}

	
}
