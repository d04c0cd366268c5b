package com.tortaro.anywherepad.agendavote.dialogs;

import app.ui.widgets.calendar.picker.DatePicker;
import app.ui.theme.ThemeAdapter;

import com.tortaro.anywherepad.ui.dialog.BaseDialog;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TemporalFormatter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * LocalDate.MIN marks "no date". getDate and listeners turn it into null.
 */
public abstract class DateSelectorBase extends BaseDialog {
    protected DatePicker picker;
    protected CLabel displayLabel;
    protected LocalDate selectedDate;
    private TemporalFormatter formatter;
    private boolean packed;
    private final List<DateChangeListener> dateListeners = new ArrayList<>();

    public DateSelectorBase(Shell shell, CLabel display) {
        super(shell, SWT.NONE, false);
        // Runs from the base constructor before subclass fields are set, so createFormatter must
        // not rely on them.
        formatter = createFormatter();
        displayLabel = display;
        // Starts at today's date.
        selectedDate = LocalDate.now();
        setOutsideClickClose(true);

        // Hide whenever the main shell is resized.
        Listener moreDateFilterListener = e -> this.hide();
        SwtUtils.getMainShell().addListener(SWT.Resize, moreDateFilterListener);
        // The resize listener is removed on dispose, so the main shell no longer calls hide on a
        // dead dialog.
        getShell().addDisposeListener(
                d -> SwtUtils.getMainShell().removeListener(SWT.Resize, moreDateFilterListener));
    }

    @Override
    protected void positionShell() {
        Shell shell = getShell();
        shell.pack();

        // onHide clears this flag again.
        packed = true;
    }

    @Override
    protected void buildContent(Composite parent) {
        picker = new DatePicker(parent, SWT.NONE, new ThemeAdapter());
        picker.addSelectionListener(new PickerSelectionListener(this));
    }

    @Override
    protected void buildControls(Composite parent) {
        GridLayout layout = new GridLayout(1, true);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
    }

    @Override
    protected void onHide() {
        packed = false;
    }

    /** Change the display label and sync date value whenever this picker is clicked. */
    protected void syncFromPicker() {
        storeDate(DateTimeUtil.fromDate(picker.getSelection()).toLocalDate());
        displayLabel.setText(getDisplayText());
        notifyDateListeners();
    }

    /** Returns the text shown on the display label. */
    protected String getDisplayText() {
        return createContentArea();
    }

    /** Returns the formatted selected date, or the fallback text if none is set. */
    public String createContentArea() {
        // The sentinel is checked by identity against the LocalDate.MIN constant.
        if (selectedDate == LocalDate.MIN) {
            return registerFilters();
        } else {
            return formatter.format(selectedDate);
        }
    }

    /** The label the selector writes its date text to. */
    public void setDisplayLabel(CLabel label) {
        displayLabel = label;
    }

    /** Sets the selector to the date and displays the filter label. */
    public void setDateTime(LocalDateTime toDate) {
        if (toDate == null) {
            // Clearing leaves the picker on its previous selection and shows the fallback text.
            selectedDate = LocalDate.MIN;
            displayLabel.setText(registerFilters());
        } else {
            storeDate(toDate.toLocalDate());
            // Passes midnight at the start of the selected day.
            picker.setSelection(DateTimeUtil.toDate(selectedDate.atTime(LocalTime.MIN)));
            displayLabel.setText(getDisplayText());
        }
        // Listeners are notified whether or not a date was set.
        notifyDateListeners();
    }

    /** Sets the date on the picker and label. Notifies date change listeners. */
    public void setDate(LocalDate toDate) {
        if (toDate == null) {
            selectedDate = LocalDate.MIN;
            displayLabel.setText(registerFilters());
        } else {
            storeDate(toDate);
            picker.setSelection(DateTimeUtil.toDate(selectedDate));
            displayLabel.setText(getDisplayText());
        }
        notifyDateListeners();
    }

    /** Stores the selected date. Does NOT notify listeners. */
    private void storeDate(LocalDate date) {
        selectedDate = date;
    }

    /** Backup display if no dates are set as filter. */
    protected String registerFilters() {
        // Empty by default; subclasses supply the fallback text.
        return "";
    }

    /**
     * Returns the currently selected date, or null if none selected.
     *
     * @return currently selected date.
     */
    public LocalDate getDate() {
        if (selectedDate == LocalDate.MIN) {
            return null;
        } else {
            return selectedDate;
        }
    }

    /** Child classes should transform {@link LocalDate} into appropriate format string. */
    public abstract TemporalFormatter createFormatter();

    /** Returns whether the shell has been packed. */
    public boolean isPacked() {
        return packed;
    }

    /** Fires date change event for any registered listener. */
    protected void notifyDateListeners() {
        // Listeners get null for the sentinel and are called in registration order.
        LocalDate date = (selectedDate == LocalDate.MIN) ? null : selectedDate;
        for (DateChangeListener listener : dateListeners) {
            listener.onDateChange(date);
        }
    }

    /** Register a date change listener. */
    public void addDateListener(DateChangeListener listener) {
        // Rejected here so the notify loop never meets a null.
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        dateListeners.add(listener);
    }

    /** Ties the picker to a widget of its owner: a click on it is no outside click that closes the picker. */
    public void attachTo(Widget widget) {
        ignoreWidget(widget);
    }

    /**
     * Opens the picker (show) on top, leaving the keyboard focus where it was: a field that opens
     * the picker when it gains focus (the decision dialog's remarks) still takes what is typed.
     */
    public void showPicker() {
        Control focus = getShell().getDisplay().getFocusControl();
        if (!isPacked()) {
            show();
        }
        if (focus != null && !focus.isDisposed() && focus.getShell() != getShell()) {
            focus.setFocus();
            getShell().moveAbove(null);
        }
    }

    /** The picker's shell. */
    public Shell getPickerShell() {
        return getShell();
    }

    /** Moves the picker's shell to x, y. */
    public void setPickerLocation(int x, int y) {
        setLocation(x, y);
    }
}
