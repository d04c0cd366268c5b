package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

/**
 * <em>Popup</em> shown after the user pressed one of the {@link DropdownComposite}'s labels.
 * It lists one {@link AuthorCell} per visible {@link AnnotationVisibility}, or only the current
 * selection in single mode.
 */
public abstract class ItemPopup extends PopupPanel {

    private final AuthorCellProvider theme;

    private final DropdownComposite owner;

    private Composite container;

    private boolean singleMode;

    private final List<AuthorCell> items;

    /**
     * Constructor.
     *
     * @param parent the parent of the this
     * @param owner the {@link DropdownComposite} to which it belongs
     * @param theme in this case, a pre-defined appearance of the author pane dropdown composite
     *            and its children such as the cell provider, items, etc.
     */
    public ItemPopup(Composite parent, DropdownComposite owner, AuthorCellProvider theme) {
        super(parent);
        this.theme = theme;
        this.owner = owner;
        items = new ArrayList<AuthorCell>();
        setUseThemeBackground(true);
    }

    @Override
    protected void createControls() {
        // The size is set after the content is built, so the preferred size includes the new
        // cells.
        createContent();
        setSize(getPreferredSize());
    }

    /**
     * Generates one or more {@link AuthorCell} and places them in the container.
     */
    private void createContent() {
        // Old cells are disposed first, so every rebuild starts from an empty container.
        clearItems();
        // Single mode shows only the owner's current selection, created with simpleClick true, and
        // no highlight is applied.
        if (singleMode) {
            items.add(createItem(owner.getSelection(), true));
        } else {
            // In full mode the cells are created first, then the one matching the owner's
            // selection is highlighted.
            createItems();
            updateSelection();
        }
        container.layout();
    }

    /**
     * Creates a {@link AuthorCell} for every visible type, separated by
     * {@link SwtUiUtils#createPanel(Composite)}.
     */
    private void createItems() {
        boolean first = true;
        // Types appear in enum declaration order, and only those accepted by isItemVisible. If
        // none is visible, the popup is empty.
        for (AnnotationVisibility type : AnnotationVisibility.values()) {
            if (isItemVisible(type)) {
                items.add(createItem(type, false));
                if (!first) {
                    SwtUiUtils.createPanel(container);
                }
                first = false;
            }
        }
    }

    /**
     * Disposes all children of the container and its menu, then clears the items.
     */
    private void clearItems() {
        Control[] children = container.getChildren();
        for (Control c : children) {
            c.dispose();
        }

        // The menu items are disposed before the menu itself. A container without a menu skips
        // this step.
        if (container.getMenu() != null) {
            MenuItem[] items = container.getMenu().getItems();
            for (MenuItem item : items) {
                item.dispose();
            }
            container.getMenu().dispose();
        }

        items.clear();
    }

    /**
     * Creates a single {@link AuthorCell}.
     *
     * @param type an arbitrary item of the {@link AnnotationVisibility}-enumeration
     * @param simpleClick true when the cell is created in single mode
     * @return a new {@link AuthorCell}
     */
    private AuthorCell createItem(AnnotationVisibility type, boolean simpleClick) {
        AuthorCell cell = new AuthorCell(container, theme, this, type, simpleClick, theme.getAuthorImage(type),
                getItemLabel(type), getItemText(type));
        cell.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));
        return cell;
    }

    @Override
    protected void buildContents(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        container.setBackground(Theme.popupMenuDefaultBgColor.getColor());
        // Children such as the cells inherit this background.
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridData layoutData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        container.setLayoutData(layoutData);

        // A single column with no vertical spacing makes cells and separators stack flush.
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.verticalSpacing = 0;
        container.setLayout(layout);
    }

    protected void select(AnnotationVisibility type) {
        // The popup hides before the owner updates its labels and repacks.
        hide();
        owner.setSelection(type);
    }

    @Override
    protected void initContent(Composite parent) {
        parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    @Override
    protected void onHide() {
    }

    private void updateSelection() {
        AnnotationVisibility selection = owner.getSelection();
        for (AuthorCell item : items) {
            // Exactly the cells whose type equals the owner's selection are highlighted; all
            // others are cleared.
            item.setHighlighted(item.getAuthor().equals(selection));
        }
    }

    protected void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    /**
     * Decides whether or not the user has clicked outside the panel.
     *
     * @param event the event containing the position in the display and shell as well as
     *            the widget
     * @return true if the mouse press is outside
     */
    @Override
    public boolean isOutsideClick(Event event) {
        Widget source = event.widget;
        // A press counts as inside when it has no widget, comes from a non-control, or comes from
        // a PopupMarker such as the owner's labels.
        if (source == null || !isControl(source) || source instanceof PopupMarker) {
            return false;
        }
        Control control = (Control) source;
        // The press point is mapped from the widget's coordinates into the shell before it is
        // compared with the popup bounds.
        Point mappedPoint = getDisplay().map(control, getShell(), event.x, event.y);
        return !getBounds().contains(mappedPoint);
    }

    protected abstract String getItemText(AnnotationVisibility type);

    protected abstract boolean isItemVisible(AnnotationVisibility type);

    protected String getItemLabel(AnnotationVisibility type) {
        return type.getName();
    }

}
