/*
 * Gives a column of CLabel items list-style behaviour. Moving the mouse over an item previews the
 * highlight, and clicking it selects it. The selection is stored on the labels' parent Composite
 * under CURR_SELECTED_LABEL, so every label that shares that parent shares one selection. Each
 * click also passes the label's OrgProfileRecord to the ServerUrlMaint screen stored on the
 * parent, if there is one.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.ui.screen.ServerUrlMaint;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Mouse listener to for highlighting the urls
 * 
 * 
 */
public class ServerUrlMouseAdapter extends MouseAdapter implements MouseTrackListener {

    /**
     * These are data keys: ORG_PROF_REC is read from each label, and the other two are read from
     * the parent composite.
     */
    public static final String ORG_PROF_REC = "org-prof-rec";
    public static final String SERVER_URL_MAINT = "server-url-maint";
    public static final String CURR_SELECTED_LABEL = "current-selected-label";

    private static final Color itemHighlightColor = SWTResourceManager.getColor(49, 106, 197);
    private static final Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);

    @Override
    public void mouseUp( MouseEvent evt ) {
        super.mouseUp(evt);

        if (!(evt.widget instanceof CLabel)) {
            return;
        }

        CLabel label = getLabel(evt);
        Composite parent = label.getParent();

        // The previous selection is reset before the new one is highlighted, so only one label per
        // parent shows the selected colours.
        CLabel currSelected = (CLabel) parent.getData(CURR_SELECTED_LABEL);
        if (currSelected != null) {
            unhighlightLabel(currSelected);
        }

        highlightLabel(label);

        // Whatever code builds the list must store the screen on the parent and a record on each
        // label; with no screen, the click only changes the highlight.
        ServerUrlMaint svrUrlMaint = (ServerUrlMaint) parent.getData(SERVER_URL_MAINT);
        if (svrUrlMaint != null) {
            svrUrlMaint.updateUI((OrgProfileRecord) label.getData(ORG_PROF_REC));
        }
    }

    /* Helper method */
    private CLabel getLabel( MouseEvent evt ) {
        return (CLabel) evt.widget;
    }

    private boolean isSelected( CLabel label ) {
        
        Composite parent = label.getParent();
        CLabel currSelected = (CLabel) parent.getData(CURR_SELECTED_LABEL);
        // Selection is judged by label text, so any label whose text equals the selected one's is
        // also treated as selected.
        if ( currSelected != null && StringUtils.equals(label.getText(), currSelected.getText()) ) {
            return true;
        }
        
        return false;
    }

    protected void unhighlightLabel( CLabel currSelected ) {
        currSelected.setBackground(bgColor);
        // A null foreground brings back the label's default text colour.
        currSelected.setForeground(null);
    }

    /**
     * This is static so that code outside the listener can select a label at start-up, with the
     * same parent data that mouseUp relies on.
     */
    public static void highlightLabel( CLabel label ) {
        assert (label != null) : "Label must be specified.";
        label.setBackground(itemHighlightColor);
        label.setForeground(bgColor);

        Composite parent = label.getParent();
        parent.setData(CURR_SELECTED_LABEL, label);
    }

    public void mouseEnter( MouseEvent evt ) {
        CLabel label = getLabel(evt);
        // The selected label is skipped here and in mouseExit, so hovering never changes its
        // colours.
        if ( !isSelected(label) ) {
            label.setBackground(itemHighlightColor);
            label.setForeground(bgColor);
        }
    }

    public void mouseExit( MouseEvent evt ) {
        CLabel label = getLabel(evt);
        if ( !isSelected(label) ) {
            label.setBackground(bgColor);
            label.setForeground(null);
        }
    }

    public void mouseHover( MouseEvent evt ) {
        // do nothing
    }

}
