/*
 * Builds the header part of a rating question: a header panel plus one column panel per option.
 * Each column holds a centred bold label showing the option's numbering, or its text when the
 * numbering is empty. The constructor sets the layout and builds the columns. layoutInto then puts
 * the header panel into one parent and the columns plus a spacer footer into a content panel, and
 * sizes the header to the tallest column. measureHeaderWidth and getPreferredWidth work out widths
 * from the same labels with a GC, apart from the widths set on the labels.
 */
package com.tortaro.survey.form;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Option;
import com.tortaro.ui.gesture.FigureUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * RatingChoicePanel builds the option headers of a rating choice and sizes the
 * header panel to the tallest column panel.
 */
public class RatingChoicePanel extends Panel {

	/**
	 * Static bold font created once when the class loads, with the size read from Messages under
	 * the surveys.choice.header_font key; the labels and the GC measurement both use it.
	 */
	private static final Font FONT = SwtUiUtils.getScaledFontStyled(Messages.getIntValue("surveys.choice.header_font"), SWT.BOLD);
	
	private Choice question;
	private GridData gridData;
	private Panel headerPanel;
	private List<Panel> columnPanels;
	/**
	 * Starts at the minimum header width and grows to the widest label's preferred width while the
	 * headers are built.
	 */
	private int headerWidth;
	/**
	 * 0 marks the width as not yet computed; see getPreferredWidth.
	 */
	private int cachedWidth = 0;

	public RatingChoicePanel(Choice question) {
		this.question = question;
		this.headerWidth = LayoutDimension.SURVEYS_RATING_MIN_HEADER_WIDTH.getDimension();
		
		buildLayout();
		buildHeaders();
	}

	/**
	 * Uses a two-column grid layout without horizontal spacing.
	 */
	protected void buildLayout() {
		GridLayout layout = FigureUtils.createGridLayout(2);
		layout.horizontalSpacing = 0;
		this.setLayoutManager(layout);
	}
	
	/**
	 * Builds the header panel and one labelled column panel per option; all
	 * header labels get the widest label's width.
	 */
	private void buildHeaders() {
		headerPanel = new Panel();
		headerPanel.setLayoutManager(FigureUtils.createGridLayout());
		// Empty figure that grabs the space in the header panel's grid.
		headerPanel.add(new Figure(), FigureUtils.createGridData(true, true));
		headerPanel.setBackgroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
		
		// The label grid data are collected so that the final headerWidth, known only after the
		// loop, can be applied to every label.
		List<GridData> headerLabelDataList = new ArrayList<>();
		columnPanels = new ArrayList<>();
		
		for (Option option : question.getOptions()) {
			RichTextFigure numberLabel = new RichTextFigure(FONT);
			numberLabel.setTextAlignment(SWT.CENTER);
			numberLabel.appendText(StringUtils.defaultIfEmpty(option.getNumbering(), option.getText()));
			numberLabel.setHorizontalInset(LayoutDimension.SURVEYS_RATING_MAX_HEADER_WIDTH.getDimension());

			GridData gridData = FigureUtils.createGridData(true, true);
			gridData.horizontalAlignment = SWT.CENTER;

			Panel columnPanel = new Panel();
			GridLayout layout = FigureUtils.createGridLayout();
			// Half the choice spacing on each side, so the labels of neighbouring columns end up a
			// full CHOICE_SPACING apart.
			layout.marginWidth = SurveyConstants.CHOICE_SPACING / 2;
			columnPanel.setLayoutManager(layout);
			
			GridData data = FigureUtils.createGridData(true);
			columnPanel.add(new Figure(), data);

			GridData labelData = FigureUtils.createGridData(false);

			labelData.horizontalIndent = 0;
			labelData.horizontalAlignment = SWT.CENTER;

			columnPanel.add(numberLabel, labelData);
			headerLabelDataList.add(labelData);
			
			// Example: with a minimum of 40 and labels 30, 55 and 48 wide, headerWidth ends at 55
			// and every label gets a widthHint of 55.
			headerWidth = Math.max(headerWidth, numberLabel.getPreferredSize().width);
			columnPanels.add(columnPanel);

			columnPanel.setBackgroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
		}
		
		for(GridData labelData : headerLabelDataList) {
			labelData.widthHint = headerWidth;
		}
	}

	public Choice getQuestion() {
		return question;
	}

	public int getChoiceCount() {
		return question.getChoiceId();
	}
	
	/**
	 * @return the option count times the header width plus the horizontal spacing,
	 *         computed once.
	 */
	public int getPreferredWidth() {
		// Example: 5 options and a measured header width of 60 with a HORIZONTAL_SPACING of 10
		// give 5 × 60 + 10 = 310, which is then returned on every later call.
		if (cachedWidth == 0) {
			cachedWidth = question.getOptions().size() * measureHeaderWidth() + SurveyConstants.HORIZONTAL_SPACING;
		}
		return cachedWidth;
	}
	
	/**
	 * Measures the header width from the option labels, kept within the
	 * configured bounds, plus the choice spacing.
	 */
	public int measureHeaderWidth() {
		// The GC measures text on the display with the header font; it holds a native resource and
		// is disposed once the loop ends.
		GC gc = new GC(SwtUtils.getDisplay());
		gc.setFont(FONT);
		
		int minWidth = LayoutDimension.SURVEYS_RATING_MIN_HEADER_WIDTH.getDimension();
		int maxWidth = LayoutDimension.SURVEYS_RATING_MAX_HEADER_WIDTH.getDimension();
		int widthResult = minWidth;
		
		for (Option option : question.getOptions()) {
			String numbering = StringUtils.defaultIfEmpty(option.getNumbering(), option.getText());
			// The running width and maxWidth are the other two arguments to clamp for each label,
			// so each step builds on the result so far.
			widthResult = SurveyManager.clamp(TextWrapper.measureWidth(numbering, gc), widthResult, maxWidth);
			
			// Once the width equals maxWidth, the remaining labels are not measured.
			if (widthResult == maxWidth) {
				break;
			}
		}
		
		gc.dispose();

		// CHOICE_SPACING is added after the bounds are applied, so the result can exceed maxWidth
		// by that amount.
		return widthResult + SurveyConstants.CHOICE_SPACING;
	}

	public Panel getHeaderPanel() {
		return headerPanel;
	}

	public void layoutInto(Panel parentPanel, Panel contentPanel) {
        // gridData is assigned only here, so updateHeight must not be called before layoutInto.
        gridData = FigureUtils.createGridData(true);
        parentPanel.add(headerPanel, gridData);

        for (Panel columnPanel : columnPanels) {
			GridData data = FigureUtils.createGridData(true, true);
            data.verticalAlignment = SWT.CENTER;
			contentPanel.add(columnPanel, data);
		}

		GridData footerData = FigureUtils.createGridData(0, getFooterSpacing(), true, false);
		// The footer spans as many columns as there are options, which fills a whole row of the
		// content panel when that panel has one column per option.
		footerData.horizontalSpan = getColumnCount();
		contentPanel.add(new Panel(), footerData);

		updateHeight();
	}

	public void updateHeight() {
		int heightResult = 0;		

		for(Panel columnPanel : columnPanels) {
			// Example: column heights of 20, 34 and 28 with a VERTICAL_SPACING of 8 give a
			// heightHint of 34 + 8 = 42.
			heightResult = Math.max(columnPanel.getPreferredSize().height, heightResult);
		}
		
		gridData.heightHint = heightResult + getFooterSpacing();
	}

	public int getColumnCount() {
		return question.getOptions().size();
	}

	public List<Panel> getColumnPanels() {
		return columnPanels;
	}

	private int getFooterSpacing() {
		return SurveyConstants.VERTICAL_SPACING;
	}

}
