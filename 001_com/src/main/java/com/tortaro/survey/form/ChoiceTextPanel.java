/*
 * Draw2D panel that shows each option label of a choice question as wrapped text, one per row in a
 * single-column grid. The constructor adds the panel to the given parent and then builds the text
 * flows. setAvailableWidth later pushes a width to the panel's own grid data and to every flow
 * page.
 */
package com.tortaro.survey.form;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Option;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.PageFlowLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;

public class ChoiceTextPanel extends Panel implements WidthAdjustable {

	private Panel parentPanel;
	private Choice question;
	private GridData gridData;
	private List<FlowPage> flowPages = new ArrayList<>();

	public ChoiceTextPanel(Panel contentPanel, Choice question) {
		this.parentPanel = contentPanel;
		this.question = question;
		
		attachToParent();
		buildContent();
	}

	private void attachToParent() {
		gridData = FigureUtils.createGridData(true);
		// The grid data kept here is the one setAvailableWidth later changes through widthHint.
		parentPanel.add(this, gridData);
	}

	protected void buildContent() {
		applyLayout();
		buildFlows();
	}

	protected void applyLayout() {
		GridLayout layout = FigureUtils.createGridLayout(1);
		layout.horizontalSpacing = SurveyConstants.HORIZONTAL_SPACING;
    	layout.verticalSpacing = SurveyConstants.VERTICAL_SPACING;
		setLayoutManager(layout);
	}

	protected void buildFlows() {
		for(Option option : question.getOptions()) {
			TextFlow text = new TextFlow(option.getLabel());
			text.setFont(SurveyConstants.DEFAULT_FONT);
			
			FlowPage page = new FlowPage();
			// A FlowPage with a PageFlowLayout wraps its TextFlow to the available width, so a
			// long label breaks across lines instead of widening the row.
			page.setLayoutManager(new PageFlowLayout(page));
			page.add(text);
			
			GridData data = FigureUtils.createGridData(true, false);
			data.horizontalAlignment = SWT.LEFT;
			add(page, data);
			
			// Pages are kept so setAvailableWidth can reach each of them.
			flowPages.add(page);
		}
	}
	
	@Override
	public void setAvailableWidth(int width) {
		if (gridData != null) {
			gridData.widthHint = width;
		}
		
		for (FlowPage page : flowPages) {
			// Changes the width field of the Dimension returned by getPreferredSize directly,
			// rather than passing a size hint.
			page.getPreferredSize().width = width;
		}
	}
}
