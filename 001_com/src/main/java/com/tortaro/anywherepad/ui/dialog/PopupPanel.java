package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Popup panel with custom visibility control.
 */
public abstract class PopupPanel extends Composite implements UiUpdatable {
    /**
     * Refreshed in order; the color binding added in the constructor always comes first.
     */
    protected List<Refreshable> refreshables = new ArrayList<Refreshable>();
    private boolean dirty = false;

    public PopupPanel(Composite parent, int style, boolean initiallyVisible) {
        super(parent, style);
        // getDefaultStyle runs inside the constructor, so an override runs before the subclass's
        // own fields are initialized.
        refreshables.add(new ControlColorBinding(PopupPanel.this, null, getDefaultStyle()));
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        registerForUpdates();
        // Colors are applied once here and again on every registry refresh.
        refreshComponents();
    }

    private void refreshComponents() {
        refreshables.forEach(Refreshable::refreshUI);
        redraw();
    }

    public PopupPanel(Composite parent, int style) {
        this(parent, style, true);
    }
    
    /**
     * Returns the panel's width.
     */
    public abstract int getPreferredWidth();
    
    /**
     * Returns the panel's height.
     */
    public abstract int getPreferredHeight();

    /**
     * Returns whether this panel has been marked dirty.
     */
    public boolean getDirty() {
        return dirty;
    }

    /**
     * Marks this panel "dirty" or clean.
     */    
    public void setDirty(boolean isDirty) {
        // Only stored here; this class never reads it.
        dirty = isDirty;
    }

    @Override
    public void refresh() {
        refreshComponents();
    }

    /**
     * Registers this panel for refreshes and unregisters it once it is disposed.
     */
    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
        this.addDisposeListener(e -> {
            WidgetRefreshRegistry.unregister(this);
        });
    }
    
    /**
     * Marks every cached screen clean again.
     */
    public static void resetAll() {
        for (PopupPanel panel : SwtUtils.getCachedScreens().values()) {
            panel.setDirty(false);
        }
    }

    /**
     * The default color style of this panel.
     */
    protected ColorResource getDefaultStyle() {
        return Theme.mainBgColor;
    }
}
