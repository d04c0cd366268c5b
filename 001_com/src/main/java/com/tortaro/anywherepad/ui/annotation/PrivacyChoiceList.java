/*
 * Popup list that shows each value from a ValueSelector as a PrivacyEntry row and keeps at most
 * one row checked. Rows are built from the selector's items at construction and kept in a map
 * keyed by value. A press on a row calls select, which either hides the popup when that value is
 * already selected or records it, re-checks the rows and pushes the choice back to the selector.
 * createControls re-applies the selection, sizes the popup and positions it against the selector
 * within preferredHeight.
 */
package com.tortaro.anywherepad.ui.annotation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

class PrivacyChoiceList<T> extends PopupPanel {

    private final ValueSelector<T> itemSource;
    private final Map<T, PrivacyEntry<T>> entries = new HashMap<T, PrivacyEntry<T>>();
    private Composite content;
    private T selected;
    /**
     * Upper height passed to positionRelativeTo; setMaxHeight replaces this large default.
     */
    private int preferredHeight = 16384;

    PrivacyChoiceList(Shell host, int style, ValueSelector<T> source) {
        super(host, style);
        this.itemSource = source;
        initialize();
    }

    private void initialize() {
        Object[] items = itemSource.getItems();
        for (Object item : items) {
            addChild((T) item);
        }
        setUseThemeBackground(true);
    }

    private void addChild(T item) {
        PrivacyEntry<T> newChild = new PrivacyEntry<T>(content, SWT.NONE, this, item);
        newChild.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
        entries.put(item, newChild);
    }

    @Override
    protected void createControls() {
        updateSelection();
        Point prefSize = getPreferredSize();
        setSize(prefSize);
        positionRelativeTo(itemSource, preferredHeight);
    }

    /**
     * Unchecks every row and then checks the one mapped to selected; the lookup result is used
     * without a null check, so selected must be a key of entries.
     */
    private void updateSelection() {
        for (PrivacyEntry<T> entry : entries.values()) {
            entry.setSelected(false);
        }
        PrivacyEntry<T> selectedWidget = entries.get(selected);
        selectedWidget.setSelected(true);
        redraw();
    }

    @Override
    protected void buildContents(Composite parent) {
        content = new Composite(parent, SWT.NONE);
        content.setBackground(Theme.popupMenuDefaultBgColor.getColor());
        content.setBackgroundMode(SWT.INHERIT_DEFAULT);

        GridData data = SwtUiUtils.createGridData(0, 0, true, true);

        content.setLayoutData(data);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.verticalSpacing = 0;
        content.setLayout(layout);
    }

    @Override
    protected void initContent(Composite content) {
        content.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    @Override
    protected void onHide() {
        // nop
    }

    void select(T selectedEntry) {
        // Pressing the already-selected value closes the popup instead of re-sending the same
        // choice; a null argument always takes the other branch.
        if (selectedEntry != null && selectedEntry.equals(selected)) {
            hide();
        } else {
            selected = selectedEntry;
            updateSelection();
            itemSource.setSelected(selectedEntry, false);
        }
    }

    @Override
    protected boolean isExcludedWidget(Widget widget) {
        if (super.isExcludedWidget(widget)) {
            return true;
        }
        // Widgets tagged with PrivacyItemMarker, such as PrivacyLabel, are excluded on top of
        // whatever the base panel already excludes.
        if (widget instanceof PrivacyItemMarker) {
            return true;
        }
        return false;
    }

    protected void setMaxHeight(int preferredListMaxHeight) {
        preferredHeight = preferredListMaxHeight;
    }

}
