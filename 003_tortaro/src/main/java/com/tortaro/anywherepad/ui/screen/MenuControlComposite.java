/*
 * Base composite for main-menu panels that pass keyboard focus to an attached ScrolledComposite.
 * On every SWT.Activate event it schedules a task through SWTUtils.execute, and that task forces
 * focus onto the scrolled composite. initControl is an empty hook that subclasses override.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MenuControlComposite extends Composite {
	protected ScrolledComposite sc = null;

	public MenuControlComposite(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event arg0) {
				SWTUtils.execute(new Runnable(){

					@Override
					public void run() {
						// The task runs after the event, so it checks that a scrolled composite
						// has been set and has not been disposed.
						if (getScrolledComp()!=null && !getScrolledComp().isDisposed()){
							getScrolledComp().forceFocus();
						}
					}

				}, true);
			}
		});
	}

	public void initControl() {

	}

	public void setScrolledComp(ScrolledComposite sc) {
		// sc must be non-null. Each call multiplies the current increment by 3: an increment of 5
		// becomes 15, and a second call on the same composite makes it 45.
		this.sc = sc;
		//apply increase vertical scroll bar scale
		this.sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
	}

	public ScrolledComposite getScrolledComp() {
		return sc;
	}

}
