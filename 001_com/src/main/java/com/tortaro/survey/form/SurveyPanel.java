/*
 * SWT composite that stacks a SurveyTitleBar for the survey's title above a SurveyForm for its
 * content in a one-column grid. The constructor sets the layout data and layout, creates both
 * children, registers itself with WidgetRefreshRegistry and applies the theme colours once.
 * refresh reads the colours from Theme again, and dispose disposes both children before the
 * composite itself.
 */
package com.tortaro.survey.form;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.survey.model.Survey;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SurveyPanel extends Composite implements UiUpdatable {

    private SurveyTitleBar questionsPanel;
    private SurveyForm optionsPanel;
    private Survey question;
    private EventDispatcher context;

    public SurveyPanel(Composite parent, Survey question, EventDispatcher context) {
        super(parent, SWT.NONE);
        this.question = question;
        this.context = context;
    	
        // Grabs all free space in both directions of the parent's grid.
        setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        initLayout();
        createChildren();
        registerForUpdates();
        refresh();
    }

    protected void initLayout() {
        setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    private void createChildren() {
        // Children are created in this order, so the title bar comes first in the one-column
        // layout.
        questionsPanel = new SurveyTitleBar(this, question.getTitle(), context);
        optionsPanel = new SurveyForm(this, question, context);
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
    }

    @Override
    public void refresh() {
        setBackground(Theme.mainBgColor.getColor());
        setForeground(Theme.labelColor.getColor());
    }

    @Override
    public void dispose() {
        if (questionsPanel != null) {
            questionsPanel.dispose();
        }
        if (optionsPanel != null) {
            optionsPanel.dispose();
        }
        super.dispose();
    }
	
}
