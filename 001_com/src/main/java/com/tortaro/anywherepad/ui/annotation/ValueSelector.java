package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;
import com.surelogic.NonNull;

import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/** The class provides the ability to select an item from popup list.
 *
 * @param <T> type of values. */
public class ValueSelector<T> extends Composite {

  /** The Constant arrowImage. */
  public static final ImageResource arrowImage = PrivacyDefaults.dropdownIcon;

  /** The listeners. */
  private final List<ValueChangeListener<T>> listeners = new ArrayList<>();

  /** The values. */
  private final T[] values;

  /** The cached width of the widest value text, negative until measured. */
  private int selectedIndex = -1;


  /** The layout. */
  private GridLayout layout;

  /** The display. */
  private CLabel display;

  /** The popup. */
  private PrivacyChoiceList<T> popup;

  /** Constructor.
   *
   * @param parent the parent
   * @param style the style
   * @param values the values */
  public ValueSelector(final Composite parent, final int style, final T[] values) {
    super(parent, style);
    this.values = values;
    // init must run after values is assigned, since sizing the label measures every value.
    this.init();
  }

  /** Initialization. */
  private void init() {
    // The layout is set before children exist, as their GridData is only honoured by a GridLayout.
    this.createLayout();
    this.createChildren();
    this.createPopup();
  }

  /** Creates the layout. */
  private void createLayout() {
    this.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    this.layout = SwtUiUtils.createSpacedGridLayout(2);
    // Zero gap keeps the arrow icon flush against the value text.
    this.layout.horizontalSpacing = 0;
    this.setLayout(this.layout);
  }

  /** Sets the marginWidth of layout. */
  public void setMarginWidth(final int margin) {
    this.layout.marginWidth = margin;
  }

  /** Creates the children. */
  private void createChildren() {
    this.display = new PrivacyLabel(this, SWT.NONE);
    this.display.setFont(SwtUiUtils.getDefaultFont());
    // The width hint covers the widest value, so the label does not resize when the selection
    // changes.
    this.display.setLayoutData(SwtUiUtils.createGridData(this.getButtonWidth(), 0, false, true));
    // Both the text and the arrow toggle the popup, so the whole control acts as one button.
    this.display.addListener(SWT.MouseDown, event -> ValueSelector.this.togglePopup());

    final CLabel label = new PrivacyLabel(this, SWT.NONE);
    label.setImage(ValueSelector.arrowImage.getImage());
    label.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
    label.setAlignment(SWT.CENTER);
    label.addListener(SWT.MouseDown, event -> ValueSelector.this.togglePopup());
  }

  /** Gets the width of button. */
  private int getButtonWidth() {
    // Measured once on first use; later calls reuse the cached width.
    if (this.selectedIndex < 0) {
      this.selectedIndex = SwtUiUtils.measureMaxTextWidth(SwtUiUtils.getDefaultFont(), this.values);
    }
    // E.g. a widest text of 80 px gives a width hint of 80 plus the margin constant.
    return this.selectedIndex + LayoutDimension.BUTTON_TEXT_ADDITIONAL_MARGIN.getValue();
  }

  /** Creates the popup. */
  private void createPopup() {
    this.popup = new PrivacyChoiceList<>(this.getShell(), SWT.NONE, this);
  }

  /** Toggle popup. */
  private void togglePopup() {
    // A click while the popup shows closes it, otherwise opens it.
    if (this.popup.isVisible()) {
      this.popup.hide();
    } else {
      this.popup.show();
    }
  }

  /** Returns all the possible values of the selector.
   *
   * @return all possible values. */
  public T[] getValues() {
    return this.values;
  }

  /** The selector's items: all its possible values, as getValues. */
  public T[] getItems() {
    return getValues();
  }

  /** Sets the value. */
  public void setValue(final T value) {
    // Routes through the popup; the label and listeners change only on the viaPopup false path.
    this.setValue(value, true);
  }

  /** Set the value.
   *
   * @param value the value
   * @param viaPopup if true the value is passed to the popup list */
  protected void setValue(final T value, final boolean viaPopup) {
    if (viaPopup) {
      // Only the popup is told here; the label text and listeners are left untouched.
      this.popup.select(value);
    } else {
      // value must not be null, as toString is called on it; listeners fire even if it did not
      // change.
      this.display.setText(value.toString());
      this.notifyValueChanged(value);
    }
  }

  /** The popup's pick: set as by setValue(value, viaPopup). */
  public void setSelected(final T value, final boolean viaPopup) {
    this.setValue(value, viaPopup);
  }

  /** Notify value changed.
   *
   * @param value the value */
  private void notifyValueChanged(final T value) {
    for (final ValueChangeListener<T> listener : this.listeners) {
      // Listeners run in registration order; one added twice is called twice.
      listener.onValueChanged(value);
    }
  }

  /** Adds the value change listener. */
  public void addValueChangeListener(@NonNull final ValueChangeListener<T> listener) {
    // A null listener is rejected here, so notification never meets a null entry.
    this.listeners.add(Objects.requireNonNull(listener));
  }

  /** Removes the value change listener. */
  public void removeValueChangeListener(final ValueChangeListener<T> listener) {
    // Removes only the first occurrence if the listener was added more than once.
    this.listeners.remove(listener);
  }

  /** Forwards the given value to the popup. */
  public void selectIndex(final int index) {
    this.popup.setMaxHeight(index);
  }
}
