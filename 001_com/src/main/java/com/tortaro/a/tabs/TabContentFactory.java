/*
 * Functional interface that builds a TabContent inside a given parent composite.
 */
package com.tortaro.a.tabs;

import org.eclipse.swt.widgets.Composite;

@FunctionalInterface
public interface TabContentFactory<T extends TabContent> {

	T create(Composite parent);

}
