package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.LineBreaker;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Button for one decision option. Clicking it toggles its selection and unselects the sibling option buttons.
 */
public class DecisionButton extends AbstractDecisionButton {

	private static final Font titleFont = SwtUiUtils.getDefaultFont();
	private static final Font labelFont = SwtUiUtils.getDefaultBoldFontAlt();
	
	private final DecisionType option;
	private List<String> lines;

	public DecisionButton(Composite parent, int style, DecisionType decision) {
		super(parent, style);
		this.option=decision;
		// initialize runs in the super constructor while option is still null, and this override
		// skips applyColors. Colours are therefore applied here, once option is set.
		applyColors();
		computeLines();
	}
	
	private void computeLines() {
		// The GC exists only to measure the label and is disposed in finally even if wrapping
		// throws.
		GC gc = new GC(this);
		try {
			gc.setFont(labelFont);
			lines = wrapText(gc, option.getLabel());
		} finally {
			gc.dispose();
		}
	}

	private List<String> wrapText(GC gc, String text) {
		// fits on one line if the measured width is smaller than the ideal width
		if(TextWrapper.measureWidth(text, gc) < LayoutDimension.RESOLUTION_DECISION_TEXT_IDEAL_WIDTH.getDimension().intValue()){
			return Collections.singletonList(text);
		}
		return LineBreaker.splitAtBestBreak(text);
	}

	@Override
	protected void initialize() {
		configureButton();
		setFont(titleFont);
		setSelectedFont(labelFont);
	}

	/**
	 * @return the option of this button
	 */
	public DecisionType getOption() {
		return option;
	}

	@Override
	protected ColorResource getAccentColor() {
		// option is null while the base constructor is running.
		if(option == null){
			return null;
		}
		return option.getColor();
	}

	@Override
	protected void onClick() {
		// Covers every DecisionButton sibling, including this one. A matching option toggles and
		// all others are unselected, so at most one stays selected.
		for (Control child : getParent().getChildren()) {
			if (child instanceof DecisionButton) {
				toggleSelection((DecisionButton)child);
			}
		}
	}
	

	/**
	 * At most one option can be selected.
	 * 
	 * @param button to select/unselect
	 */
	private void toggleSelection(DecisionButton button) {
		if (option == button.option) {
			button.setSelected(!button.isSelected());
		} else {
			button.setSelected(false);
		}
	}

	@Override
	protected void paintContent(GC gc, Rectangle rect) {
		drawTextLines(gc, rect, lines);
	}

}
