/*
 * One clickable row of the privacy choice list: a check label sized from the check icon and a text
 * label showing the value's toString. The row keeps no selected flag of its own; whether the check
 * label holds an image is the selection state, read by isSelected and by the hover updates. Hover
 * events from HoverTracker swap between the plain and hovered check icon, a mouse press hands the
 * value to the owning list's select, and a double click hides the list.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

class PrivacyEntry<T> extends Composite implements MouseListener {

    private static final ImageResource checkIcon = PrivacyDefaults.checkIcon;
    private static final ImageResource checkHoveredIcon = PrivacyDefaults.checkHoveredIcon;
    /**
     * Read once from the shared check image and passed as the check label's grid data size.
     */
    private static final Rectangle checkBounds = checkIcon.getImage().getBounds();

    private final T value;
    private final PrivacyChoiceList<T> owner;
    private CLabel check;
    private boolean mouseHover = false;

    PrivacyEntry(Composite parent, int style, PrivacyChoiceList<T> list, T entry) {
        super(parent, style);
        this.value = entry;
        this.owner = list;
        initialize();
    }

    private void initialize() {
        createLayout();
        createWidgets();
        addListeners();
    }

    private void createLayout() {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        setLayout(layout);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    }

    private void createWidgets() {
        // icon
        Composite iconContainer = new Composite(this, SWT.NONE);
        iconContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        GridData data = SwtUiUtils.createGridData(0, 0, true, true);
        data.verticalAlignment = SWT.CENTER;
        iconContainer.setLayoutData(data);

        check = new CLabel(iconContainer, SWT.NONE);
        data = SwtUiUtils.createGridData(checkBounds.width, checkBounds.height, false, false);
        check.setLayoutData(data);
        check.setMargins(0, 0, 0, 0);

        CLabel text = new CLabel(this, SWT.NONE);
        data = SwtUiUtils.createGridData(0, 0, false, false);
        text.setLayoutData(data);
        text.setText(value.toString());
        text.setFont(SwtUiUtils.getDefaultFont());
    }

    private void addListeners() {
        MouseListeners.addMouseListener(this, this);
        HoverTracker mouseTracker = new HoverTracker(this, this);
        mouseTracker.attachTo(this);
    }

    final void onHoverStart() {
        mouseHover = true;
        updateIcon();
    }

    final void onHoverEnd() {
        mouseHover = false;
        updateIcon();
    }

    private void updateIcon() {
        // The current image tells whether the row is selected, so hovering changes only which icon
        // is shown and never the selection.
        Image oldIcon = check.getImage();
        applyIcon(oldIcon != null);
    }

    private void applyIcon(boolean selected) {
        // Selected rows get the hovered or plain check icon depending on mouseHover; unselected
        // rows get no image, which is exactly what isSelected tests.
        Image select = selected ? mouseHover ? checkHoveredIcon.getImage() : checkIcon.getImage()
                : null;
        check.setImage(select);
    }

    void setSelected(boolean selected) {
        applyIcon(selected);
        check.redraw();
    }

    boolean isSelected() {
        Image image = check.getImage();
        return image != null;
    }

    public void mouseDoubleClick(MouseEvent event) {
        owner.hide();
    }

    /**
     * A press, not a release, triggers selection; the list hides itself when the value is already
     * selected.
     */
    public void mouseDown(MouseEvent event) {
        owner.select(value);
    }

    @Override
    public void mouseUp(MouseEvent event) {
        // nop
    }

}
