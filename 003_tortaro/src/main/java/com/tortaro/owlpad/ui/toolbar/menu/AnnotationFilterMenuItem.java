/*
 * One author row in the annotation filter popup. Clicking its checkbox immediately shows or hides
 * that author's annotations through the shared author filter.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Represents a single author in the annotation filter popup
 */
public class AnnotationFilterMenuItem extends ToolbarPopupMenuItem {

	private static final long serialVersionUID = 6862569575580693351L;
	private JCheckBox windowsCheckBox;

	public AnnotationFilterMenuItem(String item) {
		super(-1, item, true, true, true);
	}

	@Override
	protected void initCheckBox() {
		windowsCheckBox = new JCheckBox();
		windowsCheckBox.setOpaque(false);
		// New rows start checked, which shows the author as visible until setChecked changes it.
		windowsCheckBox.setSelected(true);
		windowsCheckBox.setSize(40, 20);
		windowsCheckBox.setPreferredSize(windowsCheckBox.getSize());
		windowsCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		windowsCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// isChecked() already reflects the click at this point, so the filter receives the
				// new state.
				PadAnnotationAuthorFilter.getInstance().setAuthorAnnotationsVisible(getItem(), isChecked());
			}
		});
	}

	@Override
	protected void initComponents() {
		super.initComponents();
	}

	@Override
	protected void addComponents() {
		// The row is laid out as the checkbox on the left, the label in the centre and the speaker
		// icon button on the right.
		add(windowsCheckBox, BorderLayout.WEST);
		add(getTextLabel(), BorderLayout.CENTER);
		add(getSpeakerIconButton(), BorderLayout.EAST);
	}

	@Override
	public void setChecked(boolean checked) {
		// JCheckBox.setSelected fires no ActionEvent, so changing the box here does not update the
		// author filter.
		windowsCheckBox.setSelected(checked);
	}

	public boolean isChecked() {
		return windowsCheckBox.isSelected();
	}

}
