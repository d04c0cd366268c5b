/*
 * Builds a bordered date field from three parts: an outer composite whose margin shows the border
 * color, an inner two-column container holding a clickable date label and an icon label, and a
 * date selector that subclasses supply through buildPicker. The constructor stores the flags and
 * builds the layout, the container and the picker, in that order. It then calls setEnabled, which
 * recolors the border and the container. Clicking the label, the container or any extra target
 * toggles the picker below the label. Each date change from the picker swaps the icon between a
 * clear image, a dropdown image or none. Most setters and getters forward to the picker and do
 * nothing, or return null, when it is null.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.agendavote.dialogs.DateChangeListener;
import com.tortaro.anywherepad.agendavote.dialogs.DateSelectorBase;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import com.tortaro.ui.theme.CursorFactory;

public abstract class AbstractDatePicker extends Composite implements DateChangeListener
{

    private Composite container;
    private CLabel dateLabel;
    private DateSelectorBase picker;
    private boolean readOnly;
    private UiText dateFilter;
    private UiText secondaryFilter;
    private boolean clearable;
    private CLabel iconLabel;
    
    /**
     * Builds an editable, non-clearable picker with no filters, so its icon stays empty.
     */
    public AbstractDatePicker(Composite parent, int style)
    {
        this(parent, style, false, null, null, false);
    }

    public AbstractDatePicker(Composite parent, int style, boolean isReadOnly, UiText dateFilterText,
            UiText secondaryFilterText, boolean isClearable)
    {
        super(parent, style);
        dateFilter = dateFilterText;
        secondaryFilter = secondaryFilterText;
        readOnly = isReadOnly;
        clearable = isClearable;
        initComponents();
        // ensure that border colors reflect correct state
        setEnabled(!readOnly);
    }

    /**
     * Order matters: the container must exist before createPicker puts the label and icon into it.
     */
    private void initComponents()
    {
        initLayout();
        createContainer();        
        createPicker();
    }

    /**
     * The outer margins equal the regular border width. The background set by applyBackground
     * therefore shows as a border of that width around the container.
     */
    private void initLayout()
    {
        int width = SwtUiUtils.regBorderWidth;
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginWidth = layout.marginHeight = width;
        setLayout(layout);
        setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    private void createContainer()
    {
        container = new Composite(this, SWT.NONE);
        container.setLayout(createContainerLayout());
        container.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    /**
     * Two columns hold the date label and the icon label side by side, and zero horizontal spacing
     * keeps them flush.
     */
    protected GridLayout createContainerLayout()
    {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.horizontalSpacing = 0;
        return layout;
    }

    /**
     * The label must exist before buildPicker, which receives it. getExtraClickTargets runs during
     * construction, so a subclass override runs before that subclass's own fields are assigned.
     * The picker starts hidden, and it is attached to this composite, the container and later the
     * icon label. The date listener is added last, after iconLabel exists, because onDateChange
     * writes to iconLabel.
     */
    private void createPicker()
    {
        createDateLabel(container);
        addClickListeners(getExtraClickTargets());
        
        picker = buildPicker(getShell(), dateLabel);  
        picker.attachTo(this);
        picker.attachTo(container);
        picker.hide();
        createIconLabel();
        picker.addDateListener(this);
    }

    /**
     * The icon column has a fixed width taken from DATE_PICKER_ICON_SIZE. It starts with no image
     * until onDateChange sets one.
     */
    private void createIconLabel()
    {
        iconLabel = new CLabel(container, SWT.NONE);
        iconLabel.setText("");
        GridData gd = SwtUiUtils.createGridData(LayoutDimension.DATE_PICKER_ICON_SIZE.getDimension(), SWT.NONE, false, true);
        iconLabel.setLayoutData(gd);
        iconLabel.setBottomMargin(SwtUiUtils.getFontDescent(iconLabel.getFont()));
        iconLabel.setImage(null);
        iconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        iconLabel.setAlignment(SWT.CENTER);
        
        picker.attachTo(iconLabel);
        iconLabel.addListener(SWT.MouseDown, e -> popupMenu.forImage(iconLabel.getImage()).show(this));

    }

    /**
     * Picks the icon for the new date. A non-null date in a clearable picker shows the clear
     * image; otherwise a picker built with a date filter shows the dropdown image; otherwise no
     * image is shown. For example, clearing the date of a filtered picker brings back the
     * dropdown. Packing and laying out only the icon label resizes its column to fit the new
     * image.
     */
    @Override
    public void onDateChange(LocalDate date)
    {
        if (date != null && clearable)
        {
            iconLabel.setImage(popupMenu.CLEAR.image);
        }
        else if (dateFilter != null)
        {
            iconLabel.setImage(popupMenu.DROPDOWN.image);
        }
        else
        {
            iconLabel.setImage(null);
        }
        iconLabel.pack();
        layout(new Control[] { iconLabel });
        redraw();
    }

    /**
     * The cast picks the LocalDate overload of setDate for the null argument, which clears the
     * selection.
     */
    protected void clearDate()
    {
        picker.setDate((LocalDate) null);
        picker.hide();
    }

    protected Control[] getExtraClickTargets()
    {
        return new Control[0];
    }

    /**
     * The width read from the messages key is overwritten with SWT.DEFAULT, so the label takes its
     * preferred width and then grabs the spare row width beside the icon. Read-only pickers get a
     * disabled label. Clicking either the label or its parent container toggles the picker.
     */
    private void createDateLabel(Composite parent)
    {
        dateLabel = new CLabel(parent, SWT.NONE);

        GridData gridData = SwtUiUtils.createGridData(Messages.getIntValue("datepicker.date_label.width"),
                SWT.NONE, false, true);

        gridData.widthHint = SWT.DEFAULT;
        gridData.grabExcessHorizontalSpace = true;
        
        dateLabel.setLayoutData(gridData);
        dateLabel.setAlignment(SWT.LEFT);
        dateLabel.setEnabled(!readOnly);

        addClickListeners(dateLabel, parent);
    }

    private void addClickListeners(Control... ctrls)
    {
        for (Control ctrl : ctrls)
        {
            ctrl.addListener(SWT.MouseDown, e -> onLabelClicked());
        }
    }
    
    /**
     * isPacked serves as the open test: an open picker is hidden, and a closed one is opened and
     * positioned.
     */
    protected void onLabelClicked()
    {
        if (picker.isPacked())
        {
            picker.hide();
        }
        else
        {
            openPicker();
        }    
    }
    
    /**
     * The picker is shown first so that its shell bounds are available for computePosition.
     */
    public void openPicker()
    {
        picker.showPicker();
        Rectangle pickerBounds = picker.getPickerShell().getBounds();

        Point location = computePosition(getLabelBounds(), pickerBounds);

        picker.setPickerLocation(location.x, location.y);
    }

    /**
     * dialog holds the label bounds. Converting their top-left to display coordinates and adding
     * the label height puts the picker's top-left at the label's bottom-left. Example: a label at
     * (4, 4) that is 20 high, in a composite whose origin is at display (100, 200), gives (104,
     * 224).
     */
    protected Point computePosition(Rectangle dialog, Rectangle container)
    {
        Point point = toDisplay(dialog.x, dialog.y);

        // place the picker right below the label
        int x = point.x;
        int y = point.y + dialog.height;
        point = new Point(x, y);

        return point;
    }

    protected Rectangle getLabelBounds()
    {
        return dateLabel.getBounds();
    }

    public void clearSelection()
    {
        if (picker != null)
        {
            picker.hide();
        }
    }

    public void setDateTime(LocalDateTime dateTime)
    {
        if (picker != null)
        {
            picker.setDateTime(dateTime);
        }
    }

    public void setDate(LocalDate date)
    {
        if (picker != null)
        {
            picker.setDate(date);
        }
    }

    public LocalDate getSelectedDate()
    {
        if (picker != null)
        {
            return picker.getDate();
        }
        return null;
    }

    /**
     * Requires the picker to exist, as hasDate and isPickerOpen also do.
     */
    public String getText()
    {
        return picker.createContentArea();
    }

    /**
     * Listeners are forwarded only while the picker exists and is not disposed; otherwise the call
     * is ignored.
     */
    public void addDateListener(DateChangeListener listener)
    {
        if (picker != null && !picker.isDisposed())
        {
            picker.addDateListener(listener);
        }
    }

    @Override
    public void setFont(Font font)
    {
        super.setFont(font);
        dateLabel.setFont(font);
    }
    
    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        dateLabel.setForeground(color);
    }

    protected boolean isPickerOpen()
    {
        return picker.isPacked();
    }

    /**
     * Registers, through SwtUtils.addContentListener, a listener that hides the picker by way of
     * clearSelection on each event it receives.
     */
    protected void registerClickListener()
    {
        SwtUtils.addContentListener(this, (Listener) event -> {
            clearSelection();
        });
    }

    protected UiText getDateFilter()
    {
        return dateFilter;
    }

    protected UiText getSecondaryFilter()
    {
        return secondaryFilter;
    }

    protected abstract DateSelectorBase buildPicker(Shell shell, CLabel label);
    
    public boolean hasDate()
    {
        return picker.getDate() != null;
    }

    /**
     * Runs from every setEnabled call, including the constructor's call, so both colors follow the
     * enabled state.
     */
    private void initColors()
    {
        applyBackground();
        applyContainerBackground();
    }

    /**
     * The outer composite's background is what shows through the margin as the border. Nothing
     * happens once the composite is disposed or when the key is null.
     */
    protected void applyBackground()
    {
        ColorResource bg = getBackgroundColorKey();
        
        if (!isDisposed() && bg != null)
        {
            setBackground(bg.getColor());
        }
    }

    protected void applyContainerBackground()
    {
        ColorResource bg = getContainerColorKey();
        
        if (bg == null || isDisposed() || container.isDisposed())
        {
            return;
        }
        container.setBackground(bg.getColor());
    }

    protected ColorResource getBackgroundColorKey()
    {
        return Theme.textFieldBorderColor;
    }

    /**
     * Enabled containers use the text-field background. Disabled ones, including read-only pickers
     * that the constructor disables, use the disabled modal color.
     */
    protected ColorResource getContainerColorKey()
    {
        ColorResource bg;
        if (isEnabled())
        {
            bg = Theme.textFieldBgColor;
        }
        else
        {
            bg = Theme.modalBgDisabledColor;
        }
        return bg;
    }
    
    /**
     * Recolors after every change of the enabled state, because getContainerColorKey reads
     * isEnabled.
     */
    @Override
    public void setEnabled(boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        initColors();
    }
}
