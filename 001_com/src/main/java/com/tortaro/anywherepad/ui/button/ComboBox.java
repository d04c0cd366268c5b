/*
 * Builds a clickable combo widget from two labels inside an inner container, keeping the options
 * in entries and showing them in a PopupMenu that is rebuilt only when needed. Any change to the
 * options sets itemsDirty, and the next openDropdown then clears the popup and re-adds a copy of
 * every entry. Each copy's label action records the index, hides the popup, updates the text and
 * calls the subclass hook onItemSelected. Subclasses supply the menu name, the popup position and
 * the selection handling. The constructor must build the layout, container and labels before it
 * registers for theme refreshes and calls refresh.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.wrap.GcMeasurer;
import com.tortaro.text.wrap.StringMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Renders a combo box.
 * <p>
 * Uses SWT custom labels: one ({@code textLabel}) displays the selected item, the other
 * ({@code arrowLabel}) displays the dropdown arrow image. The options are shown in a popup
 * menu.
 */
public abstract class ComboBox extends Composite implements UiUpdatable {

  /**
   * Source list of options; the popup holds copies, so edits here reach the popup only after
   * itemsDirty makes openDropdown rebuild it.
   */
  private List<ComboBoxItem> entries = new ArrayList<>();

  private Composite container;

  private CLabel textLabel;
  protected CLabel arrowLabel;
  private PopupMenu dropdown;

  private static final ImageResource arrowIcon = new ImageResource("gen_dropdownArrow.png");

  private static final ColorResource textColor = Theme.comboForeground;

  private static final ColorResource activeBackground = Theme.comboBackground;

  private static final int dropdownTopMargin =
      Messages.getIntValue("combo_dropdown_image.top_margin");

  /**
   * Set by each edit of entries and by each refresh; when true, the next openDropdown clears the
   * popup and re-adds every entry.
   */
  private boolean itemsDirty;

  /**
   * Index into entries of the shown option, or -1 for none; removeItem shifts it so it keeps
   * pointing at the same entry.
   */
  private int selectedIndex = -1;

  private boolean fillBackground = false;

  /**
   * Pixel width that the text plus the arrow may take; at -1 or 0, updateText shows the full label
   * without wrapping.
   */
  private int maxTextWidth = -1;

  public ComboBox(Composite host, int style, ComboBoxItem[] items) {
    super(host, style);

    // A null array leaves the combo empty; any items given mark the popup for a rebuild on first
    // open.
    if (items != null) {
      itemsDirty = true;
      for (ComboBoxItem item : items) {
        entries.add(item);
      }
    }

    // Order matters: the outer layout and inner container must exist before createLabels adds the
    // labels to it, and refresh at the end needs the labels and container.
    configureLayout();
    createContainer();
    createLabels();
    registerEvents();
    registerForUpdates();
    refresh();

    // The popup is created on the parent's shell rather than as a child of this widget, so it is
    // disposed here explicitly.
    this.addDisposeListener(e -> {
      dropdown.dispose();
    });
  }

  @Override
  public void setToolTipText(String tooltip) {
    // On touch screens no tooltip is set; otherwise it is copied onto both labels so it shows
    // whichever part is hovered.
    if (!ScreenInfo.isTouchEnabled()) {
      super.setToolTipText(tooltip);
      textLabel.setToolTipText(tooltip);
      arrowLabel.setToolTipText(tooltip);
    }
  }

  private void createContainer() {
    container = new Composite(this, SWT.NONE);
    // Two columns, the text label then the arrow label, with no gap between them.
    GridLayout gl = SwtUiUtils.createSpacedGridLayout(2);
    gl.horizontalSpacing = 0;
    container.setLayout(gl);
    container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    container.setBackgroundMode(SWT.INHERIT_DEFAULT);
    container.setData("menu-name", getMenuName());
  }

  private void configureLayout() {
    GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);
    // The outer margin of one border width leaves a frame around the inner container, which
    // refreshBackground can paint in a different colour.
    gl.marginWidth = SwtUiUtils.regBorderWidth;
    gl.marginHeight = SwtUiUtils.regBorderWidth;
    this.setLayout(gl);

    this.setData("menu-name", getMenuName());
    this.setBackgroundMode(SWT.INHERIT_DEFAULT);
  }

  private void createLabels() {
    textLabel = new CLabel(container, SWT.NONE);
    textLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    textLabel.setFont(SwtUiUtils.getDefaultFont());
    textLabel.setAlignment(getTextAlignment());
    textLabel.setToolTipText("");
    textLabel.setData("menu-name", getMenuName());

    arrowLabel = new CLabel(container, SWT.NONE);
    GridData gridData = SwtUiUtils.createGridData(0, 0, false, true);
    gridData.verticalAlignment = SWT.CENTER;
    arrowLabel.setLayoutData(gridData);
    // The arrow is moved down by getTopMargin, which by default is the configured
    // combo_dropdown_image.top_margin value.
    arrowLabel.setTopMargin(arrowLabel.getTopMargin() + getTopMargin());
    arrowLabel.setText("");
    arrowLabel.setData("menu-name", getMenuName());

    // isFlatStyle is passed as the popup's defaultExpand argument.
    dropdown = createDropdown(this.getParent().getShell(), getMenuName(), isFlatStyle());
    dropdown.setIncludeScrollBar(false);
  }

  protected PopupMenu createDropdown(Shell shell, String menuName, boolean defaultExpand) {
    return new PopupMenu(shell, menuName, defaultExpand);
  }

  protected int getTextAlignment() {
    return SWT.RIGHT;
  }

  protected int getTopMargin() {
    return dropdownTopMargin;
  }

  private void registerEvents() {
    MouseListeners.addListener(this, SWT.MouseEnter, (e) -> {
      this.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
      textLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    });

    MouseListeners.addListener(this, SWT.MouseExit, (e) -> {
      this.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
      textLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
    });

    // A press toggles the popup: it opens when hidden and hides when visible.
    MouseListeners.addListener(this, SWT.MouseDown, (e) -> {
      if (dropdown.isVisible()) {
        hideDropdown();
      } else {
        openDropdown();
      }
    });
  }

  private void addAllItems(int selectIdx) {
    for (int idx = 0; idx < entries.size(); idx++) {
      ComboBoxItem item = entries.get(idx);
      attachEntry(item, idx, selectIdx);
    }
  }

  private void openDropdown() {
    // getInitialIndex is -1 unless a subclass overrides it; it goes to addCustomItem and
    // setFixedWidth and is separate from selectedIndex.
    int selectIdx = getInitialIndex();

    // The popup is rebuilt only when entries changed since the last build; otherwise the existing
    // popup items are reused.
    if (itemsDirty) {
      if (dropdown != null && !dropdown.isDisposed()) {
        dropdown.clearItems();
      }
      addAllItems(selectIdx);
      itemsDirty = false;
    }

    dropdown.setSelectedIndex(selectedIndex);
    dropdown.setFixedWidth(selectIdx);
    // The position is recomputed on every open, so the popup follows the combo if it has moved.
    updateDropdownLocation();
    dropdown.show();
  }

  public void hideDropdown() {
    dropdown.hide();
  }

  public void updateDropdownLocation() {
    if (dropdown == null || dropdown.isDisposed()) {
      return;
    }

    dropdown.setLocation(computeDropdownLocation());
  }

  protected abstract Point computeDropdownLocation();

  /**
   * Out-of-range indexes, including -1, are ignored and leave the selection and text unchanged;
   * this path does not call onItemSelected.
   */
  public void select(int index) {
    if (isValidIndex(index)) {
      selectedIndex = index;
      updateText(index);
    }
  }

  protected void updateText(int index) {
    // With a width limit, the label is wrapped to one line in the width left after the arrow; for
    // example, maxTextWidth 200 with a 16-pixel arrow leaves 184 pixels.
    String label = entries.get(index).getLabel();
    if (maxTextWidth > 0) {
      label =
          TextWrapper2.createSWT(textLabel.getFont(), maxTextWidth - arrowLabel.getSize().x)
              .maxLines(1).build().wrap(label);
    }
    // Ampersands are escaped so the label shows them rather than treating them as mnemonic
    // markers.
    textLabel.setText(SwtUiUtils.escapeAmpersand(label));
  }

  private boolean isValidIndex(int index) {
    return entries != null && index >= 0 && index < entries.size();
  }

  /**
   * Stores the flag through the item's setSelected and marks the popup for a rebuild; invalid
   * indexes do nothing.
   */
  protected void setItemEnabled(int index, boolean enabled) {
    if (isValidIndex(index)) {
      entries.get(index).setSelected(enabled);
      itemsDirty = true;
    }
  }

  /**
   * Returns the current combo box options.
   */
  public List<ComboBoxItem> getItems() {
    return entries;
  }

  /**
   * Resets the selection and empties both the popup and entries; the label keeps whatever text it
   * showed.
   */
  public void clear() {
    selectedIndex = -1;
    if (dropdown != null && !dropdown.isDisposed()) {
      dropdown.clearItems();
    }
    if (entries != null) {
      entries.clear();
    }
  }

  public int getItemCount() {
    if (entries != null) {
      return entries.size();
    } else {
      return 0;
    }
  }

  public void addItem(final String label) {
    itemsDirty = true;
    entries.add(new ComboBoxItem(() -> label));
  }

  /**
   * An index past the end appends; an index equal to the size also appends, through add(index,
   * ...).
   */
  public void insertItem(final String label, final int index) {
    itemsDirty = true;
    if (index > entries.size()) {
      entries.add(new ComboBoxItem(() -> label));
    } else {
      entries.add(index, new ComboBoxItem(() -> label));
    }
  }

  /**
   * The insert branch is taken only when the stored entry at that index is null.
   */
  public void setItemText(final String label, final int index) {
    itemsDirty = true;
    ComboBoxItem item = entries.get(index);
    if (item != null) {
      item.setLabel(() -> label);
    } else {
      this.insertItem(label, index);
    }
  }

  public void addEntry(ComboBoxItem item) {
    itemsDirty = true;
    entries.add(item);
  }


  private void attachEntry(ComboBoxItem item, final int index, int selectIdx) {
    // No popup items are added once the popup has been disposed.
    if ((dropdown == null || dropdown.isDisposed())) {
      return;
    }

    // A copy is wrapped so the stored entry keeps its own action. The copy first records the
    // selection, hides the popup, updates the text and notifies the subclass. It then runs the
    // entry's original action, if there is one.
    ComboBoxItem modItem = item.copy();
    ActionHandler existingAction = modItem.getLabelAction();
    modItem.setLabelAction(() -> {
      selectedIndex = index;
      dropdown.hide();
      updateText(index);

      onItemSelected(index);
      dropdown.setSelectedIndex(index);

      if (existingAction != null) {
        existingAction.handleAction();
      }
    });

    dropdown.addCustomItem(modItem, selectIdx);
    // Subclasses returning true have the popup content built right after each item is added.
    if (shouldAutoOpen()) {
      dropdown.createContent();
    }
  }

  /**
   * Keeps selectedIndex on the same entry: removing index 1 while 3 is selected makes it 2, and
   * removing the selected entry clears both the selection and the text.
   */
  public void removeItem(int index) {
    itemsDirty = true;
    entries.remove(index);
    if (index < selectedIndex) {
      selectedIndex--;
    } else if (index == selectedIndex) {
      selectedIndex = -1;
      textLabel.setText("");
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void registerForUpdates() {
    // The dispose listener unregisters the widget so the registry stops refreshing it once it is
    // disposed.
    WidgetRefreshRegistry.register(this);

    addDisposeListener(e -> {
      WidgetRefreshRegistry.unregister(this);
    });
  }

  @Override
  public void refresh() {
    // Reselect runs first, so the text is reapplied and the popup is recreated on its next open.
    reselect();
    refreshForeground();
    refreshArrowImage();
    refreshBackground();
    refreshContainerBackground();
  }

  private void refreshForeground() {
    ColorResource textColor = getTextColor();
    if (textLabel != null && !textLabel.isDisposed() && textColor != null) {
      textLabel.setForeground(textColor.getColor());
    }
  }

  protected void refreshArrowImage() {
    ImageResource arrowIcon = getArrowImage();
    if (arrowLabel != null && !arrowLabel.isDisposed() && arrowIcon != null) {
      arrowLabel.setImage(arrowIcon.getImage());
    }
  }

  private void refreshBackground() {
    ColorResource background = getActiveBackground();
    // Only with fillBackground set, the outer frame gets the active colour while the inner
    // container takes the parent's background, so the margin shows as a border.
    if (fillBackground && !isDisposed() && background != null) {
      setBackground(background.getColor());
      container.setBackground(this.getParent().getBackground());
    }
  }

  private void refreshContainerBackground() {
    ColorResource background = getContainerColor();
    if (background != null && !isDisposed() && !container.isDisposed()) {
      // The subclass container colour (null by default, which skips this step) paints the outer
      // frame too unless fillBackground already owns it.
      if (!fillBackground) {
        this.setBackground(background.getColor());
      }

      container.setBackground(background.getColor());
    }
  }

  private void reselect() {
    itemsDirty = true;
    if (selectedIndex >= 0) {
      select(selectedIndex);
    }
  }

  protected ImageResource getArrowImage() {
    return arrowIcon;
  }

  protected ColorResource getTextColor() {
    return textColor;
  }

  protected ColorResource getActiveBackground() {
    return activeBackground;
  }

  protected ColorResource getContainerColor() {
    return null;
  }

  public String getSelectedText() {
    if (entries != null && selectedIndex >= 0 && selectedIndex < entries.size()) {
      return entries.get(selectedIndex).getLabel();
    } else {
      return "";
    }
  }

  protected int getInitialIndex() {
    return -1;
  }

  public void setFillBackground(boolean fillBackground) {
    this.fillBackground = fillBackground;
  
    refresh();
  }

  /** Paints the button's background in its theme colour (setFillBackground). */
  public void setUseThemeBackground(boolean useThemeBackground) {
    setFillBackground(useThemeBackground);
  }

  public void setTextAlignment(int alignment) {
    if (textLabel != null && !textLabel.isDisposed()) {
      textLabel.setAlignment(alignment);
    }
  }

  protected void setTextWidth(int width) {
    // The label is resizable only when width is 0; any other value fixes its size hint.
    textLabel.setLayoutData(SwtUiUtils.createGridData(width, 0, width == 0, true));
  }

  protected GC createGC() {
    return new GC(textLabel);
  }

  public PopupMenu getDropdown() {
    return dropdown;
  }

  @Override
  public Layout getLayout() {
    return container.getLayout();
  }

  protected GridLayout getGridLayout() {
    return (GridLayout) super.getLayout();
  }

  public void bindDismissOnClick() {
    SwtUtils.addContentListener(this, (Listener) e -> dropdown.hide());
  }

  protected abstract void onItemSelected(int index);

  protected abstract String getMenuName();

  protected boolean isFlatStyle() {
    return false;
  }

  protected boolean shouldAutoOpen() {
    return false;
  }

  /**
   * The new limit is applied to the shown text at once when a valid option is selected.
   */
  public void setMaxTextWidth(int maxTextWidth) {
    this.maxTextWidth = maxTextWidth;
    if (isValidIndex(selectedIndex)) {
      updateText(selectedIndex);
    }
  }

  /**
   * Computes the preferred width of this widget: the width of the widest option in the
   * default font.
   * 
   * @return the preferred width of this widget
   */
  protected int getPreferredWidth() {
    return measureWidth(SwtUiUtils.getDefaultFont());
  }

  /**
   * Returns the widest label in pixels for the font, or 0 with no entries; labels measuring 40 and
   * 65 give 65. The arrow and margins are not added.
   */
  protected int measureWidth(Font font) {
    if (entries.isEmpty()) {
      return 0;
    }

    int maxWidth = 0;
    StringMeasurer measurer = new GcMeasurer(font);
    for (ComboBoxItem item : entries) {
      maxWidth = Math.max(maxWidth, measurer.measure(item.getLabel()));
    }

    return maxWidth;
  }
}
