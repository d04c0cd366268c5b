/*
 * Shows a note's due date in a bordered field with a clear icon and a pop-up calendar. Mouse
 * releases on the label or the composite toggle a DatePickerDialog, built once on the shell and
 * placed above the field. setDate and setReadOnly store state and rerun updateDisplay, which sets
 * the text, colours and enablement. Only the clear icon writes back to the owning PostItDialog's
 * data model, through onDateSelected.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.dialog.ClickExempt;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;

import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DueDatePicker extends Composite implements ClickExempt 
{
    private DueDateLabel dateText;
    private CLabel clearButton;
    private static final ImageResource CANCEL_ICON = new StaticImageResource("search_cancel.png");
    private LocalDate date;
    private boolean readOnly;
    private PostItDialog owner;
    private DatePickerDialog calendar;
    
    public DueDatePicker(Composite parent, PostItDialog owner)
    {
        super(parent, SWT.NONE);
        this.owner = owner;
        initLayout();
        createChildren();
    }
    
    private void initLayout()
    {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        layout.marginWidth = 1;
        layout.marginHeight = 1;
        this.setLayout(layout);
        this.setBackground(Theme.textFieldBgColor.getColor());
        // INHERIT_FORCE makes the label and the clear icon take this composite's background, so
        // the read-only colour from updateDisplay reaches them too.
        this.setBackgroundMode(SWT.INHERIT_FORCE);
        this.setCursor(CursorFactory.create(19));
        this.addPaintListener(e ->
        {
            Rectangle bounds = getBounds();
            e.gc.setAntialias(SWT.ON);
            e.gc.setForeground(PostItDialog.LINE_COLOR.getColor());
            // drawRectangle outlines width+1 by height+1 pixels, hence the -1 to keep the
            // one-pixel border inside the bounds.
            e.gc.drawRectangle(0, 0, bounds.width - 1, bounds.height - 1);
        });
    }
    
    private void createChildren()
    {
        dateText = new DueDateLabel(this, this, SWT.NONE);
        dateText.setCursor(CursorFactory.create(19));
        dateText.setFont(PostItDialog.LABEL_FONT);
        GridData gd = SwtUiUtils.createGridData(Messages.getIntValue("post_it.due_date_picker.width"), 0, true, true);
        gd.verticalAlignment = SWT.CENTER;
        dateText.setLayoutData(gd);
        clearButton = new CLabel(this, SWT.NONE);
        gd = SwtUiUtils.createGridData(0, 0, false, true);
        gd.verticalAlignment = SWT.CENTER;
        clearButton.setLayoutData(gd);
        clearButton.setMargins(0, 0, 0, 0);
        clearButton.setImage(CANCEL_ICON.getImage());
        clearButton.setCursor(CursorFactory.create(21));
        // Clearing first resets the display and then reports null to the data model, which setDate
        // alone never does.
        clearButton.addListener(SWT.MouseUp, e ->
        {
            this.setDate((LocalDate) null);
            this.onDateSelected(null);
        });
        clearButton.setVisible(false);
        addCloseListeners(dateText, this);
        calendar = new DatePickerDialog(getShell(), this);
        calendar.updateCalendar(false);
    }
    
    public void setDate(LocalDate date)
    {
        this.date = date;
        updateDisplay();
    }
    
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
        updateDisplay();
    }
    
    private void updateDisplay()
    {
        // clearable is true when no date is set: the text is then empty and the clear icon stays
        // hidden and disabled; when a date is set, the icon shows only if the field is not
        // read-only.
        boolean clearable = date == null;
        setBackground(readOnly ? PostItDialog.BG_COLOR.getColor() : Theme.textFieldBgColor.getColor());
        dateText.setText(clearable ? "" : formatDate());
        clearButton.setVisible(!readOnly && !clearable);
        clearButton.setEnabled(!readOnly && !clearable);
        dateText.setEnabled(!readOnly);
        // Disabling the composite in read-only mode also stops the mouse releases that toggle the
        // calendar.
        this.setEnabled(!readOnly);
    }
    
    private String formatDate()
    {
        return PredefinedDateFormat.GENERAL_DATE.format(date);
    }
    
    /**
     * Writes the given date, or null, to the owner's data model and asks the dialog to refresh.
     */
    public void onDateSelected(LocalDate date)
    {
        owner.getDataModel().setDueDate(date);
        owner.refreshAfterChange();
    }
    
    public void toggleCalendar()
    {
        if(calendar.isVisible())
        {
            calendar.hide();
        } else
        {
            // The calendar is seeded with the current date and shown before its size is read for
            // placement.
            calendar.setDate(this.date);
            calendar.show();
            Rectangle bounds = getBounds();
            Point size = calendar.getSize();
            Point location = getDisplay().map(getParent(), getShell(), bounds.x, bounds.y);
            // Aligns the calendar's right edge with the field's right edge and its bottom with the
            // field's top: a field at (100, 300) in shell coordinates, 120 wide, with a 200x180
            // calendar gives (20, 120).
            int x = location.x + bounds.width - size.x;
            int y = location.y - size.y;
            calendar.setLocation(x, y);
        }
    }
    
    private void addCloseListeners(Control... controls)
    {
        for(Control c : controls)
        {
            c.addListener(SWT.MouseUp, new DueDatePickerListener(DueDatePicker.this));
        }
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        // calendar is built on the shell rather than on this composite, so it is disposed here
        // separately.
        if(calendar != null && !calendar.isDisposed())
        {
            calendar.dispose();
        }
    }
    
    public PostItDialog getOwner()
    {
        return owner;
    }
}
