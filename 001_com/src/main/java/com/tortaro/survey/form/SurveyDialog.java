package com.tortaro.survey.form;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.survey.model.Survey;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Presents survey contents.
 */
public class SurveyDialog extends PopupPanel {
	
    private SurveyPanel panel;

    public SurveyDialog(Composite parent, Survey question, EventDispatcher dispatcher, int style) {
        // The caller's style bits are OR-ed into a fixed base style, NO_REDRAW_RESIZE alone. The
        // base leaves out SWT.EMBEDDED: on GTK, SWT.EMBEDDED makes the Composite a GtkSocket for
        // foreign windows, and the dialog then never paints (seen under Linux: the survey opened as
        // top screen but the previous screen stayed on display).
        super(parent, SWT.NO_REDRAW_RESIZE | style);

        panel = new SurveyPanel(this, question, dispatcher);
		
        Shell shell = SwtUtils.getMainShell();
        // The dialog covers the whole main shell, both as bounds and as the RowData size.
        setBounds(shell.getBounds());
        // On macOS children do not inherit the background; elsewhere SWT.INHERIT_DEFAULT applies.
        setBackgroundMode(AppContext.isMacOs() ? SWT.INHERIT_NONE : SWT.INHERIT_DEFAULT);
        setLayoutData(new RowData(shell.getBounds().width, shell.getBounds().height));

        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.horizontalSpacing = 0;
        
        setLayout(gridLayout);
        
        refresh();
		
	}

    /**
     * Returns the inner panel without refreshing anything.
     */
    public SurveyPanel refreshComponents() {
    	return panel;
    }

    @Override
    public int getPreferredWidth() {
        // Read from the main shell on every call, so it follows shell resizes.
        return SwtUtils.getMainShell().getBounds().width;
    }

    @Override
    public int getPreferredHeight() {
        return SwtUtils.getMainShell().getBounds().height;
    }
}
