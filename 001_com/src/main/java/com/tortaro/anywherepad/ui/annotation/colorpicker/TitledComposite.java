/*
 * Composite with a one-column grid layout and an optional centered title label that receives the
 * same mouse listeners and cursor as the composite. It also keeps an indent value reachable
 * through getIndent and setIndent.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TitledComposite extends Composite {

	private int indent;
	private CLabel label;
	
	public TitledComposite(Composite parent, int style) {
		this(parent, style, "");
	}
	
	public TitledComposite(Composite parent, int style, String title) {
		super(parent, style);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		initLayout();
		// A null or empty title creates no label, so label stays null.
		if (!StringUtils.isEmpty(title)) {
			createLabel(title);
		}
	}
	
	private void initLayout() {
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
	}
	
	private void createLabel(String title) {
		label = new CLabel(this, SWT.NONE);
		label.setText(title);
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setAlignment(SWT.CENTER);
		label.setMargins(0, 0, 0, 0);
		// The label grabs all space and is centered both ways with zero margins.
		GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
		gd.verticalAlignment = SWT.CENTER;
		label.setLayoutData(gd);
	}
	
	@Override
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		// the label only exists when a title was given
		if (label != null) {
			label.addMouseListener(listener);
		}
	}
	
	@Override
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		// The label gets the same cursor so the whole area shows it.
		if (label != null) {
			label.setCursor(cursor);
		}
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}
	
}
