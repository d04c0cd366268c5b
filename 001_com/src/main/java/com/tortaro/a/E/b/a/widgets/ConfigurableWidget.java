/*
 * FilterMenuBar variant that overrides the label and composite factory methods, so the bar builds
 * LabelWidget and CompositeWidget instances, both tagged with PrivacyItemMarker. Type, parent and
 * style go unchanged to the superclass.
 */
package com.tortaro.a.E.b.a.widgets;

import com.tortaro.anywherepad.ui.annotation.PrivacyItemMarker;
import com.tortaro.meetingcalendar.FilterMenuBar;
import com.tortaro.meetingcalendar.MenuType;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Filter menu bar whose label and composite are marker widgets.
 *
 */
public class ConfigurableWidget extends FilterMenuBar implements PrivacyItemMarker {

	public ConfigurableWidget(MenuType type, Composite parent, int style) {
		super(type, parent, style);
	}

	@Override
	protected CLabel createLabel(Composite parent, int style){
		return new LabelWidget(parent,style);
	}
	
	@Override
	protected Composite createComposite(Composite parent, int style){
		return new CompositeWidget(parent,style);
	}
}
