/*
 * Shows an option as a toggle label followed by a row of text and icons, and reports toggle
 * requests to listeners. populateGrid builds the row from the IconSet: the secondary text while
 * the toggle is selected, the tertiary text otherwise. The text is split into parts, and image
 * parts show the primary image. click only computes the opposite of the current state and passes
 * it to the listeners. The shown state changes when setSelected is called, and that call also
 * rebuilds the row.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.DelegationMode;
import com.tortaro.richtext.TextPart;
import com.tortaro.richtext.TextSplitter;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ToggleLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class OptionPanel extends Composite implements Refreshable, Clickable2 {

    private final ToggleLabel contentGroup;
    private final FigureCanvas canvas;
    private final List<Consumer<Boolean>> listeners = new ArrayList<>();
    private final IconSet model;

    public OptionPanel(Composite parent, IconSet model) {
        super(parent, 0);
        this.model = Objects.requireNonNull(model);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        setLayout(SwtUiUtils.createSpacedGridLayout(2));
        contentGroup = new ToggleLabel(this, SWT.NONE);
        contentGroup.setBackgroundMode(SWT.INHERIT_FORCE);
        contentGroup.setFont(SwtUiUtils.getDefaultFont());
        contentGroup.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        // Both child widgets point their DELEGATE_ONCLICK data at this panel, so a ClickHandler
        // attached to either child calls this panel's click.
        contentGroup.setData(DelegationMode.DELEGATE_ONCLICK.name(), this);
        canvas = new FigureCanvas(this, SWT.NONE);
        canvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        canvas.setData(DelegationMode.DELEGATE_ONCLICK.name(), this);
        canvas.setScrollBarVisibility(FigureCanvas.NEVER);
        // Runs last because it reads contentGroup and writes to canvas, both assigned above.
        populateGrid();
    }

    private void populateGrid() {
        String text;
        if (contentGroup.isSelected()) text = model.getSecondary().get();
        else text = model.getTertiary().get();
        List<TextPart> parts = TextSplitter.split(text);
        Panel panel = new Panel();
        // One column per part keeps every part on a single row; three parts give three columns.
        panel.setLayoutManager(new GridLayout(parts.size(), false));
        // Each call installs a new Panel, replacing the previous row rather than editing it.
        canvas.setContents(panel);
        for (TextPart part : parts) {
            Label label = new Label();
            panel.add(label);
            if (part.isImage()) label.setIcon(model.getPrimary().getImage());
            else {
                label.setText(part.getText());
                label.setFont(SwtUiUtils.getDefaultFont());
                label.setForegroundColor(Theme.labelColor.getColor());
            }
        }
    }

    @Override
    public void click() {
        // The toggle itself is left unchanged here; listeners receive the state it would switch
        // to.
        boolean selected = !contentGroup.isSelected();
        for (Consumer<Boolean> listener : listeners) listener.accept(selected);
    }

    public void setSelected(boolean selected) {
        contentGroup.setSelected(selected);
        populateGrid();
    }

    @Override
    public void refreshUI() {
        // Rebuilds the row too, so fonts, colours and the image are read again from the theme and
        // model.
        contentGroup.refreshUI();
        populateGrid();
    }

    public void addListener(Consumer<Boolean> listener) {
        listeners.add(Objects.requireNonNull(listener));
    }
}
