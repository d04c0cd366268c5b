/*
 * Builds a clickable signature area with a top spacer, a tap-to-sign prompt, a horizontal signing
 * line, a spacer, and the logged-in user's name below the line. The name's font size is worked out
 * once, when the name field is built. It starts from the default size and shrinks until the name,
 * wrapped to the line length, fits the height left in the signature row. setHintShown blanks or
 * restores the prompt.
 */
package com.tortaro.survey.form;

import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.text.TextWrapper;

public class SignaturePad extends Clickable {

	private Label promptLabel;
    private String signerName;
    private int textSize;
    private RichTextFigure nameField;
	
	public SignaturePad() {
		super();
		buildLayout();
	}
	
	private void buildLayout() {
		installLayoutManager();
		buildChildren();
	}
	
	private void installLayoutManager() {
		setLayoutManager(FigureUtils.createGridLayout());
	}
	
	private void buildChildren() {
		// make sure the font size resolution will be done at least once
		textSize = 0;

		// top vertical pad
		final int topPad = SurveyConstants.SIGNATURE_LINE_POSITION / 2;
		add(new Figure(), FigureUtils.createGridData(0, topPad, true, false));

		// text label alignment
		Figure labelContainer = new Figure();
		add(labelContainer, FigureUtils.createGridData(0, 0, true, true));
		labelContainer.setLayoutManager(FigureUtils.createGridLayout());
		
		// normal text Label
		promptLabel = new Label();
		promptLabel.setText(UiText.SURVEY_SIGNATURE_TAP_TO_SIGN.getText());
		promptLabel.setFont(SurveyConstants.DEFAULT_FONT);
		promptLabel.setForegroundColor(SurveyConstants.PRIMARY_LABEL.getColor());

		labelContainer.add(promptLabel, FigureUtils.createGridData(0, topPad, true, false));

		// horizontal line
		Panel line = new Panel();
		line.setBackgroundColor(Theme.textFieldTextColor.getColor());
		labelContainer.add(line, FigureUtils.createGridData(SurveyConstants.SIGNATURE_LINE_LENGTH, 1, false, false));
		
		// print empty space between the line and signer name part
		labelContainer.add(new Figure(), FigureUtils.createGridData(0, SurveyConstants.HALF_VERTICAL_SPACING, true, false));

		// signerName must be set before nameField is built, because getPromptFont measures it
		// while computing the font size.
		String name = AppContext.getLoginUser().getName();
		signerName = UiText.SURVEY_SIGNATURE_NAME.formatMessage(name);

		nameField = new RichTextFigure(getPromptFont());
		nameField.setTextAlignment(SWT.CENTER);
		nameField.appendText(getSignerName());
		nameField.setHorizontalInset(SurveyConstants.SIGNATURE_LINE_LENGTH);
		labelContainer.add(nameField, FigureUtils.createGridData(SurveyConstants.SIGNATURE_LINE_LENGTH, 0 , false, true));
	}

	protected int computeFontSize() {

		// A textSize of 0 means the size has not been computed yet; later calls return the cached
		// size.
		if (textSize == 0) {

			textSize = SurveyConstants.DEFAULT_FONT_ID;

			GC gc = new GC(SwtUtils.getMainShell());
			final int availableHeight = getAvailableHeight();
			// Starting at availableHeight forces at least one measuring pass, and in that first
			// pass findFittingSize sees no deficit and keeps the default size.
			int currentlyNeededHeight = availableHeight;
			// shrink the font until the wrapped signer name fits the available height
			while (currentlyNeededHeight >= availableHeight) {
				textSize = findFittingSize(availableHeight, currentlyNeededHeight);
				Font font = SwtUiUtils.getScaledFont(textSize);
				String wrappedName = TextWrapper.wrapAndTruncate(
				            Integer.MAX_VALUE, font, getSignerName(),
				            SurveyConstants.SIGNATURE_LINE_LENGTH, false,
				            TruncationMode.TRUNCATE_RIGHT);
				gc.setFont(font);
				// If the measured height is still at or above availableHeight, the loop shrinks
				// the font again; an exactly equal height also counts as not fitting.
				currentlyNeededHeight = SwtUiUtils.measureTextHeight(wrappedName, gc);
			}
			gc.dispose();

		}

		return textSize;
	}

	private int findFittingSize(int availableSize, int neededSize) {
		int deficit = neededSize - availableSize;
		if (deficit <= 0) {
			return textSize;
		}
		// scale the missing height, then the font size, and shrink at least by one
		deficit = scaleSize(
		    deficit,
	        SurveyConstants.SIGNATURE_ROW_HEIGHT,
		    SurveyConstants.SIGNATURE_LINE_LENGTH
		);
		// Example: textSize 20, availableSize 100 and a scaled deficit of 44 give 20 * 10 / 12 =
		// 16.67, which is cast to 16.
		int lowerSize = scaleSize(textSize, availableSize, availableSize + deficit);
		// If rounding leaves lowerSize at or above textSize, the size still drops by one, so each
		// pass of the loop in computeFontSize lowers it by at least one.
		textSize = textSize > lowerSize ? lowerSize : textSize - 1;
		return textSize;
	}

	private int scaleSize(int size, int alreadyAvailable, int amountNeeded) {
		// Scales size by the square root of alreadyAvailable / amountNeeded: for example, 20 with
		// 100 and 400 gives 20 * 10 / 20 = 10.
		return (int) (size * Math.sqrt(alreadyAvailable) / Math.sqrt(amountNeeded));
	}

	private int getAvailableHeight() {
		// This is the height below the signing line: the row height minus the line position and
		// one vertical spacing.
		return SurveyConstants.SIGNATURE_ROW_HEIGHT - SurveyConstants.SIGNATURE_LINE_POSITION
		        - SurveyConstants.VERTICAL_SPACING;
	}

	private Font getPromptFont() {
		return SwtUiUtils.getScaledFont(computeFontSize());
	}
	
	// do not paint border around the signature pad
	@Override
	protected void paintBorder(Graphics graphics) {
	}

	/**
	 * Passing true empties the prompt text, and passing false puts back the tap-to-sign text.
	 */
	protected void setHintShown(boolean shown) {
		promptLabel.setText(shown ? "" : UiText.SURVEY_SIGNATURE_TAP_TO_SIGN.getText());
	}
	
	protected String getSignerName() {
		return signerName;
	}

	protected String getNameText() {
	    return this.nameField.getText();
    }
}
