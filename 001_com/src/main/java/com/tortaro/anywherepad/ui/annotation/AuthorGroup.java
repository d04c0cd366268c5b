package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.widgets.CheckboxRow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the "all" row among the list of authors in the modal window that holds all the children rows, the
 * checked state of this row will toggle all the children to be checked or vice versa.
 * 
 */
public class AuthorGroup extends CheckboxRow  {

	private final List<CheckboxRow> children = new ArrayList<>();

	public AuthorGroup(Composite parent) {
		super(parent, SWT.NONE);
		// Checking or unchecking this row pushes the same state to every child.
		addChangeListener(this::init);
	}

	@Override
	protected void init() {
		boolean selected = isChecked();
		children.forEach(c -> c.setChecked(selected));
	}
	
	public void addChild(final CheckboxRow child) {
		children.add(child);
		// Any change to a child recomputes this row's state.
		child.addChangeListener(this::createLayout);
		createLayout();
	}
	
	private void createLayout() {
		boolean checked = initCursor();
		setChecked(checked);
	}
	
	/**
	 * Returns false as soon as one child is unchecked. With no children it returns true, so an
	 * empty group shows as checked.
	 */
	private boolean initCursor() {
		for (CheckboxRow child : children) {
			if(!child.isChecked()) return false;
		}
		return true;
	}
}
