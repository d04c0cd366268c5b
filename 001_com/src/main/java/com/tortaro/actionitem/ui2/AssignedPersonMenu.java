/*
 * Shows one assignee as a single-line name label with a dropdown arrow, plus a popup menu opened
 * by clicking. showPerson stores the person, rebuilds the menu and the label text, and re-lays out
 * the parent; the edit item feeds its result back into showPerson. The edit and remove items call
 * actions, which only setActions assigns, so it must be set before either is chosen.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AssignedPersonMenu extends Composite {

    private static final String MENU_NAME_PREFIX = "assignedToPersonEntryMenu";
    private static final ImageResource ARROW_IMAGE = new ImageResource("gen_modalDropdownArrow_blue.png");

    private final PopupMenu popup;
    private final boolean readOnly;
    private Attendee person;
    private PersonAssignmentActions actions;
    MaxWidthText nameLabel;
    private TextWrapper2 textMeasure;

    public AssignedPersonMenu(Composite parent, int style, Attendee person, boolean readOnly) {
        super(parent, style);

        String menuName = MENU_NAME_PREFIX + person.toString();

        this.readOnly = readOnly;
        this.person = Objects.requireNonNull(person);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.marginRight = LayoutDimension.ACTION_ITEM_MODAL_VERTICAL_SPACING.getDimension();
        setLayout(layout);

        // The same menu-name tag goes on this composite, the label, the arrow and the popup, tying
        // them to this person's menu.
        setData("menu-name", menuName);
        nameLabel = new MaxWidthText(this, SWT.NONE);
        nameLabel.setFont(SwtUiUtils.getDefaultFont());
        nameLabel.setMargins(0, 0, 0, 0);
        GridData layoutData = new GridData(SWT.NONE, GridData.CENTER, false, false);
        // Leaves room for the arrow column: parent client width minus arrow width, column spacing
        // and the parent layout's horizontal margins, e.g. 300 − 12 − 5 − 10 = 273.
        layoutData.widthHint = parent.getClientArea().width -
          ARROW_IMAGE.getImage().getBounds().width - layout.horizontalSpacing -
          SwtUtils.getHorizontalMargins(parent.getLayout());
        nameLabel.setLayoutData(layoutData);
        nameLabel.setData("menu-name", menuName);
        nameLabel.setForeground(Theme.modalLinkDefaultColor.getColor());

        Label arrowLabel = new Label(this, SWT.NONE);
        arrowLabel.setImage(ARROW_IMAGE.getImage());
        arrowLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        arrowLabel.setData("menu-name", menuName);

        popup = new PopupMenu(parent.getShell(), menuName);
        // The popup is a child of the shell, not of this composite, so without this listener it
        // would outlive it.
        addDisposeListener(d -> popup.dispose());

        MouseListener l = createArrowListener(popup);
        MouseListeners.addMouseListener(this, l);
        SwtUtils.addContentListener(this, e -> popup.hide());
        showPerson(person);
    }

    public void setActions(PersonAssignmentActions actions) {
        this.actions = Objects.requireNonNull(actions);
    }

    private void showPerson(Attendee person) {
        this.person = person;
        refreshMenu();
        refreshText();
        getParent().layout();
    }

    private void refreshText() {
        String text = person.getName();
        // The name is cut to one line at the width hint and its ampersands escaped; the full name
        // goes in the tooltip only when the shown text differs from it.
        String wrapped = SwtUiUtils.escapeAmpersand(textMeasurer().wrap(text));
        nameLabel.setText(wrapped);
        if (text.equals(wrapped) == false) {
            nameLabel.setToolTipText(text);
        } else {
            nameLabel.setToolTipText(null);
        }
    }

    private TextWrapper2 textMeasurer() {
        // Built once on first use from the width hint set in the constructor, so later hint
        // changes do not alter wrapping.
        if (textMeasure == null) {
            int width = ((GridData) nameLabel.getLayoutData()).widthHint;
            textMeasure = TextWrapper2.createSWT(SwtUiUtils.getDefaultFont(), width)
                            .maxLines(1)
                            .build();
        }
        return textMeasure;
    }

    private MouseListener createArrowListener(PopupMenu popup) {
        return new ArrowClickListener(this, popup);
    }

    private void refreshMenu() {
        popup.clearItems();

        // display person's email as the first item in the menu
        popup.addItem(person.getEmail(), null).setText(StringUtils.defaultIfEmpty(person.getEmail(),
            UiText.ASSIGN_PERSON_MENU_NO_EMAIL.getText()));
        // Index 0 is the email row, or the no-email text when the email is empty, and is disabled
        // so it only informs; clearItems above guarantees it comes first.
        popup.setItemEnabled(0, false);
        
        if (!readOnly) {
            // display edit / remove menu items
            popup.createContent();

            // Edit appears only with the notify flag on and for a person with no id or a guest id;
            // remove appears for everyone unless read-only.
            if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable() &&
                (StringUtils.isEmpty(person.getId()) || ServerDataUtils.isGuestUser(person.getId()))) {
                popup.addItem(UiText.ASSIGN_PERSON_MENU_ITEM_EDIT.getText(), () -> {
                    popup.hide();
                    showPerson(actions.editPerson(person));
                });
            }

            popup.addItem(UiText.ASSIGN_PERSON_MENU_ITEM_REMOVE.getText(), () -> {
                popup.hide();
                actions.removePerson(person);
            });
        }
    }
}
