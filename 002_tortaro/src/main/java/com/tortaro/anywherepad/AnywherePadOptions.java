package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog whose buttons come from a map of button id to label key instead of OK and Cancel.
 */
public class AnywherePadOptions extends AnywherePadDialog {
	
	private Map<Integer, Object> options;
	
	public AnywherePadOptions (Shell parentShell, String aTitle, String aMessage,
			Map<Integer, Object> options,
			Object ... args) {
		//create a dialog with no OK or Cancel text. we are going to add our own buttons
		super(parentShell, ResourceUtils.getLabel(aTitle), ResourceUtils.getMessage(
						aMessage, args));
		this.options = options;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Ids in the map end the dialog and become its return code from open().
		if (options.containsKey(buttonId)) {
			setReturnCode(buttonId);
			close();
		}
		super.buttonPressed(buttonId);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		///create the button bar layout
		((GridData)parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
		
		// Only the first key in the map's iteration order becomes the default button, so order
		// depends on the Map type passed in.
		boolean first = true;
		//add the button bar
		for (int key : options.keySet()) {
			createButton(parent, key, ResourceUtils.getLabel(options.get(key).toString()), 
					first);
			
			first = false;
		}
	}
}
