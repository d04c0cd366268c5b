/*
 * Wraps an SWT Text inside two nested composites, so the outer one can paint a themed border and
 * the inner one a themed background, and keeps the hint, margins and enabled state in step with
 * the theme. The constructor sets the outer layout, builds the inner container, creates the field,
 * registers with WidgetRefreshRegistry and calls refresh. refresh re-reads the hint supplier, the
 * four margin suppliers and the enabled or disabled colors. Each setter stores its supplier and
 * reapplies only its own part, while setEnabled and setUseBackground run a full refresh. Key,
 * traverse and focus calls go to the inner Text.
 */
package com.tortaro.autocomplete;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class BaseTextComposite extends Composite implements UiUpdatable {

  private static final ColorResource ENABLED_BACKGROUND = Theme.textFieldBgColor;
  private static final ColorResource DISABLED_BACKGROUND = Theme.modalBgDisabledColor;
  private static final ColorResource ENABLED_BORDER = Theme.mainFieldBorderColor;
  private static final ColorResource DISABLED_BORDER = Theme.mainFieldDisabledBorderColor;
  /**
   * Default for every margin supplier, so a side that is never set gets a margin of 0.
   */
  private static final IntegerSupplier ZERO = () -> Integer.valueOf(0);

  private Text textField;
  private Composite container;
  private GridLayout containerLayout;
  private StringSupplier hint;
  /**
   * When true, the outer composite shows the border color in the margin around the container. When
   * false, it takes the field background and no border shows.
   */
  private boolean useBackground = true;
  private IntegerSupplier marginLeftSupplier = ZERO;
  private IntegerSupplier marginTopSupplier = ZERO;
  private IntegerSupplier marginRightSupplier = ZERO;
  private IntegerSupplier marginBottomSupplier = ZERO;

  /**
   * createTextField is overridable and runs here, before a subclass's own field initializers.
   * refresh must come last because it uses container, containerLayout and textField.
   */
  public BaseTextComposite(Composite parent, int textStyle) {
    super(parent, SWT.NONE);
    initMargins();
    initLayout();
    createTextField(container, textStyle);
    registerForUpdates();
    refresh();
  }

  private void initLayout() {
    container = new Composite(this, SWT.NONE);
    containerLayout = SwtUiUtils.createSpacedGridLayout(2);
    containerLayout.horizontalSpacing = 0;
    // The inner spacing comes only from the margin suppliers, which applyMargins sets on top of
    // these zeros.
    containerLayout.marginHeight = containerLayout.marginWidth = 0;
    container.setLayout(containerLayout);
    container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    container.setBackgroundMode(SWT.INHERIT_DEFAULT);
  }

  private void initMargins() {
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);

    // space around to account for the border highlight
    int borderMargin = SwtUiUtils.regBorderWidth;
    // The outer composite's background shows through this margin, so its width is the visible
    // border thickness.
    layout.marginWidth = layout.marginHeight = borderMargin;
    setLayout(layout);
    setBackgroundMode(SWT.INHERIT_DEFAULT);
  }

  protected void createTextField(Composite parent, int style) {
    textField = new Text(parent, style);
    // The message stays empty until applyHint, run from refresh, sets the supplier's text.
    textField.setMessage("");
    GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
    gd.verticalAlignment = SWT.CENTER;
    textField.setLayoutData(gd);
    textField.setFont(SwtUiUtils.getDefaultFont());
    textField.addPaintListener(new HintTextPainter());
  }

  @Override
  public void registerForUpdates() {
    WidgetRefreshRegistry.register(this);
    // Unregistering on dispose keeps the registry from refreshing a disposed widget.
    addDisposeListener(event -> WidgetRefreshRegistry.unregister(this));
  }

  @Override
  public void refresh() {
    // Order matters here. applyBorderColor sets the container to the parent's background, then
    // applyBackgroundColor overwrites it with the field color whenever getBackgroundColor returns
    // non-null.
    applyHint();
    applyMargins();
    applyBorderColor();
    applyBackgroundColor();
  }

  private void applyHint() {
    // A null supplier clears the message to an empty string.
    String hintText = "";
    if (hint != null) {
      hintText = hint.get();
    }
    textField.setMessage(hintText);
  }

  private void applyMargins() {
    // A null supplier leaves that side's previous margin unchanged. For example, setMargins(null,
    // left, null, null) changes only the left margin.
    if (marginTopSupplier != null) {
      containerLayout.marginTop = marginTopSupplier.get().intValue();
    }
    if (marginLeftSupplier != null) {
      containerLayout.marginLeft = marginLeftSupplier.get().intValue();
    }
    if (marginRightSupplier != null) {
      containerLayout.marginRight = marginRightSupplier.get().intValue();
    }
    if (marginBottomSupplier != null) {
      containerLayout.marginBottom = marginBottomSupplier.get().intValue();
    }
    // Relayout so the new margins take effect at once.
    container.layout();
  }

  protected void applyBorderColor() {
    ColorResource borderColor = getBorderColor();
    if (useBackground && !this.isDisposed() && borderColor != null) {
      this.setBackground(borderColor.getColor());
      container.setBackground(this.getParent().getBackground());
    }
  }

  protected void applyBackgroundColor() {
    ColorResource bckColor = getBackgroundColor();

    if (bckColor != null && !this.isDisposed() && !container.isDisposed()) {
      Color color = bckColor.getColor();

      // Without a border, the outer composite takes the field color, so the margin around the
      // container blends in.
      if (!useBackground) setBackground(color);
      container.setBackground(color);
      textField.setBackground(color);
      // The text color is the same theme color in both the enabled and the disabled state.
      textField.setForeground(Theme.textFieldTextColor.getColor());
    }
  }

  /**
   * Subclasses can override this to fix the border color; DefaultSuggestField does.
   */
  protected ColorResource getBorderColor() {
    return this.getEnabled() ? ENABLED_BORDER : DISABLED_BORDER;
  }

  protected ColorResource getBackgroundColor() {
    return this.getEnabled() ? ENABLED_BACKGROUND : DISABLED_BACKGROUND;
  }

  public String getText() {
    return textField.getText();
  }

  public void setText(String text) {
    textField.setText(text);
  }

  public void setEditable(boolean editable) {
    textField.setEditable(editable);
  }

  public boolean isEditable() {
    return textField.getEditable();
  }

  /**
   * 
   * @param hintMessage The hint text to use when the field is empty.
   */
  public void setHint(StringSupplier hintMessage) {
    hint = hintMessage;
    applyHint();
  }

  /** The text the widget is bound to, shown as its hint (setHint). */
  public void setSupplier(StringSupplier text) {
    setHint(text);
  }

  public Text getTextField() {
    return textField;
  }

  public Composite getContainer() {
    return container;
  }

  protected GridLayout getContainerLayout() {
    return containerLayout;
  }

  /** See {@link Text#setTextLimit(int)} */
  public void setTextLimit(int limit) {
    textField.setTextLimit(limit);
  }

  public void setMarginTop(IntegerSupplier marginTop) {
    this.marginTopSupplier = marginTop;
    applyMargins();
  }

  public void setMarginLeft(IntegerSupplier marginLeft) {
    this.marginLeftSupplier = marginLeft;
    applyMargins();
  }

  /** Sets the x of the text inside the composite: the text starts after that left margin. */
  public void setTextX(IntegerSupplier textX) {
    setMarginLeft(textX);
  }

  public void setMarginBottom(IntegerSupplier marginBottom) {
    this.marginBottomSupplier = marginBottom;
    applyMargins();
  }

  public void setMarginRight(IntegerSupplier marginRight) {
    this.marginRightSupplier = marginRight;
    applyMargins();
  }

  /**
   * Arguments run top, left, bottom, right. A null keeps that side's current margin, and all four
   * are applied with one relayout.
   */
  public void setMargins(IntegerSupplier top, IntegerSupplier left, IntegerSupplier bottom, IntegerSupplier right) {
    this.marginTopSupplier = top;
    this.marginLeftSupplier = left;
    this.marginBottomSupplier = bottom;
    this.marginRightSupplier = right;
    applyMargins();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The container and the text are disabled too, and refresh then picks the disabled border and
    // background colors.
    super.setEnabled(enabled);
    container.setEnabled(enabled);
    textField.setEnabled(enabled);
    refresh();
  }

  @Override
  public boolean setFocus() {
    return textField.setFocus();
  }

  /**
   * Adds the listener to the inner text field.
   */
  @Override
  public void addTraverseListener(TraverseListener listener) {
    // The listener goes only to the inner Text, so it sees keys typed in the field; it is not
    // added to this composite itself.
    textField.addTraverseListener(listener);
  }

  @Override
  public void addKeyListener(KeyListener keyListener) {
    textField.addKeyListener(keyListener);
  }

  public void setUseBackground(boolean useBackground) {
    this.useBackground = useBackground;
    refresh();
  }
}
