/*
 * One author row: a checkbox on the left, the name in the centre and the inherited speaker icon
 * button on the right. Clicking the checkbox writes its new state into the
 * PadAnnotationAuthorFilter singleton under the row's text. isChecked and setChecked read and
 * write that same checkbox.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class AnnotationFilterMenuItem extends ToolbarPopupMenuItem{

	private static final long serialVersionUID = 6862569575580693351L;
	private JCheckBox windowsCheckBox;
	
	public AnnotationFilterMenuItem(String item) {
		// The item text is the author name, which is later passed to the filter as the key.
		super(-1,item,true,true,true);
	}
	
	@Override
	protected void initCheckBox() {
		windowsCheckBox = new JCheckBox();
		windowsCheckBox.setOpaque(false);
		// The row starts checked because the menu lists only authors whose annotations are
		// currently visible.
		windowsCheckBox.setSelected(true);
		windowsCheckBox.setSize(40, 20);
		windowsCheckBox.setPreferredSize(windowsCheckBox.getSize());
		windowsCheckBox.setHorizontalAlignment(JCheckBox.CENTER);
		
		//Handle check/uncheck of checkbox
		windowsCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// isChecked is read inside the listener, after Swing has toggled the box, so the
				// filter gets the new state.
				PadAnnotationAuthorFilter.getInstance().setAuthorAnnotationsVisible(getItem(), isChecked());
			}
		});
	}
	
	protected void initComponents() {
		super.initComponents();
	}
	
	@Override
	protected void addComponents() {	
		add(windowsCheckBox, BorderLayout.WEST);
		add(getTextLabel(),BorderLayout.CENTER);
		add(getSpeakerIconButton(),BorderLayout.EAST);
	}

	@Override
	public void setChecked(boolean checked) {
		windowsCheckBox.setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return windowsCheckBox.isSelected();
	}
}
