/*
 * Builds a two-column row, a label and then a checkbox, whose checked state changes when the user
 * clicks the checkbox, the label or the row itself, and reports each user change to registered
 * Runnables. Construction creates the layout, then the controls, then the cursor, then the event
 * wiring, in that order. Subclasses supply init() and may override createControls and
 * applyMargins.
 */
package com.tortaro.anywherepad.ui.widgets;

import com.tortaro.anywherepad.L.widgets.UserAvatar;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.mouse.PopUpHighlighter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public abstract class CheckboxRow extends Composite {
    /**
     * These values are read once when the class loads, so later changes to the LayoutDimension
     * values don't reach any row.
     */
    private static final int marginLeft = LayoutDimension.CHECKBOX_ROW_MARGIN_LEFT.getDimension();
    private static final int marginRight = LayoutDimension.CHECKBOX_ROW_MARGIN_RIGHT.getDimension();
    private static final int marginHeight = LayoutDimension.CHECKBOX_ROW_MARGIN_HEIGHT.getDimension();
    private static final int spacing = LayoutDimension.CHECKBOX_ROW_SPACING.getDimension();
    private static final int checkboxWidth = LayoutDimension.CHECKBOX_ROW_CHECKBOX_WIDTH.getDimension();
    /**
     * Listeners run in registration order, a Runnable added twice runs twice, and an exception
     * from one stops the rest.
     */
    private final List<Runnable> changeListeners = new ArrayList<Runnable>();
    private Label label;
    private Button checkbox;

    public CheckboxRow(Composite parent, int style) {
        super(parent, style);
        // createControls and applyMargins are overridable and run here, inside the superclass
        // constructor, so an override sees its own subclass fields still uninitialised.
        initRow();
    }

    private void initRow() {
        createLayout();
        createControls();
        initCursor();
        // This step must come after createControls, because it registers listeners on label and
        // checkbox and would fail on a null field if an override of createControls skipped either
        // one.
        hookEvents();
    }

    private void createLayout() {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        applyMargins(layout);
        setLayout(layout);
    }

    protected void applyMargins(GridLayout layout) {
        layout.marginLeft = marginLeft;
        layout.marginRight = marginRight;
        layout.marginHeight = marginHeight;
        layout.horizontalSpacing = spacing;
    }

    protected void createControls() {
        createLabel();
        createCheckbox();
    }

    protected final void createLabel() {
        label = new Label(this, SWT.NONE);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = SWT.CENTER;
        label.setLayoutData(layoutData);
        label.setFont(SwtUiUtils.getDefaultFont());
    }

    protected final void createCheckbox() {
        checkbox = new Button(this, SWT.CHECK);
        GridData layoutData = SwtUiUtils.createGridData(checkboxWidth, UserAvatar.AVATAR_SIZE, false, true);
        checkbox.setLayoutData(layoutData);
    }

    private void initCursor() {
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));            
    }

    private void hookEvents() {
        // clicking anywhere on the row or its label toggles the checkbox
        Listener eventListener = new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event event) {
                toggle();
            }
        };
        // SWT delivers a click on a child only to that child, so the row listener doesn't fire for
        // label clicks, hence both registrations. A click on the checkbox itself reaches only its
        // Selection listener and isn't toggled twice.
        label.addListener(SWT.MouseUp, eventListener);
        addListener(SWT.MouseUp, eventListener);

        checkbox.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event event) {
                notifyChangeListeners();
            }
        });

        MouseListeners.addMouseTrackListener(this, new PopUpHighlighter(this));
    }

    public final void toggle() {
        // Button.setSelection sends no Selection event, so listeners are notified explicitly here,
        // while setChecked alone changes the state silently.
        setChecked(!checkbox.getSelection());
        notifyChangeListeners();
    }

    public final void setChecked(boolean value) {
        checkbox.setSelection(value);
        redraw();
    }

    public final boolean isChecked() {
        return checkbox.getSelection();
    }

    public final void setLabelText(String text) {
        label.setText(text);
    }

    protected final void notifyChangeListeners() {
        changeListeners.forEach( listener-> listener.run());
    }

    /**
     * Applies the row's checked state (the author rows write it to their entry, the "all" row to its
     * children).
     */
    protected abstract void init();

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }
}
