/*
 * Shows a scrollable popup list of organisation profiles for a LoginScreen, one row per profile
 * with its logo, short name and an info icon. createControls sizes the scroller from
 * LoginScreen.linkWidthHint, builds a row for each item and places the popup one textbox height
 * below the point given to setPopupLocation, capping its height at three rows. Clicking a name
 * hides the popup and hands the profile to the host's setServer; clicking the info icon hides it
 * and opens ServerMaintenanceDialog for that profile. Hiding disposes the rows and the logos
 * loaded for them, so each showing rebuilds them from items.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.ui.dialog.LoginScreen;
import com.tortaro.anywherepad.ui.dialog.ServerMaintenanceDialog;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class DropdownMenu extends PopupPanel {
  LoginScreen host;
  /**
   * Profiles to show; setItems replaces the list reference itself, and the info dialog is handed
   * this same list.
   */
  List<OrgProfile> items = new ArrayList<>();
  /**
   * Logos loaded for the current rows; onHide disposes them.
   */
  private List<Image> images = new ArrayList<>();
  private ScrolledComposite scroller;
  private Composite rowsPanel;
  private Point location;
  private static final int columnWidth = Theme.textboxHeight;
  private static final int tableOffset = Messages.getIntValue("server_table.offset");
  private static final int rowPadding = 2;
  private static final int visibleRowLimit = 3;
  /**
   * Height cap used when there are more than visibleRowLimit rows: three rows of
   * Theme.textboxHeight plus 2 pixels, so a 30-pixel textbox gives 92.
   */
  private static final int maxHeight = columnWidth * visibleRowLimit + rowPadding;
  /**
   * Data key marking the info-icon label, so the hover and highlight code swap the icon and cursor
   * only on that control.
   */
  private static final String EDIT_ICON_KEY = "IS_EDIT_ICON";
  private Font font = SwtUiUtils.getDefaultFont();
  static final ColorResource textColor = Theme.toolbarDropdownDefaultFgColor;
  static final ImageResource infoIcon = new ImageResource("focus_iconInfo.png");
  private static final ImageResource infoIconWhite = new ImageResource("focus_iconInfoWhite.png");
  private static final int iconWidth = Messages.getIntValue("server_table.icon_width");
  private static final ColorResource hoverBackground = Theme.toolbarDropdownHoverBgColor;
  static final ColorResource backgroundColor = Theme.toolbarDropdownContentBgColor;
  private static final IntegerSupplier widthSupplier =
      LoginScreen.linkWidthHint;

  private DragScroller clickBinder;
  private GridData scrollLayoutData;

  @Override
  protected ColorResource getAlternateColors() {
    return backgroundColor;
  }



  private void applyWidth() {
    // The width hint and minimum width both take the current supplier value, which is read again
    // on each createControls.
    scrollLayoutData.widthHint = scrollLayoutData.minimumWidth = widthSupplier.get();
  }

  public DropdownMenu(Shell shell, LoginScreen host) {
    super(shell);
    setUseThemeBackground(true);
    this.host = host;

  }

  @Override
  protected void createControls() {
    // The width must be set before the rows are built and before layoutPopup computes the size.
    applyWidth();
    buildRows();
    layoutPopup();
  }

  /**
   * location must have been set through setPopupLocation before this runs, because its fields are read
   * without a null check.
   */
  private void layoutPopup() {
    Point prefs = computeSize(widthSupplier.get(), SWT.DEFAULT);
    // With up to three items the computed height is kept; beyond that the scroller shows three
    // rows and scrolls.
    if (items.size() > visibleRowLimit) {
      prefs.y = maxHeight;
    }
    setSize(prefs);
    setLocation(location.x, location.y + Theme.textboxHeight);
    scroller.setFocus();
    layout();
  }


  private int getScrollBarWidth() {
    ScrollBar vBar = scroller.getVerticalBar();
    if (vBar == null) {
      return 0;
    }
    return vBar.getSize().x;
  }

  private void resizeContent() {
    // Rows are laid out at the popup width minus the vertical scroll bar so they do not run under
    // it; with no bar, the full width is used.
    int width = widthSupplier.get() - getScrollBarWidth();
    Point expectedSize = rowsPanel.computeSize(width, SWT.DEFAULT);
    rowsPanel.setSize(expectedSize);
    // The minimum size tells the ScrolledComposite how large the content is, which decides when
    // scrolling starts.
    scroller.setMinSize(expectedSize);
    rowsPanel.pack();


  }

  private void buildRows() {
    for (OrgProfile item : items) {
      addRow(item);
    }
    resizeContent();
  }

  private void addRow(final OrgProfile profile) {
    // td.
    final Canvas container = new Canvas(rowsPanel, SWT.DOUBLE_BUFFERED);

    container.setBackground(backgroundColor.getColor());
    container.setLayoutData(createGridData(1, 0, columnWidth, true));
    GridLayout containerLayout = SwtUiUtils.createSpacedGridLayout(2);
    containerLayout.marginWidth = 5;
    container.setLayout(containerLayout);

    // td2
    CLabel name = new CLabel(container, SWT.TRANSPARENT);
    name.setText(profile.getShortName());
    // A profile without a logo gets a text-only label; each loaded logo is kept in images so it
    // can be disposed later.
    Image img = SwtUiUtils.loadLogo(profile);
    if (img != null) {
      images.add(img);
      name.setImage(img);
    }
    name.setFont(font);
    name.setLayoutData(createGridData(1, 0, columnWidth, true));
    name.setBackground(backgroundColor.getColor());
    name.setForeground(textColor.getColor());

    // td3
    CLabel infoBtn = new CLabel(container, SWT.TRANSPARENT);
    infoBtn.setText("");
    infoBtn.setImage(infoIcon.getImage());
    infoBtn.setFont(font);
    infoBtn.setLayoutData(createGridData(1, iconWidth, columnWidth, false));
    infoBtn.setBackground(backgroundColor.getColor());
    infoBtn.setData(EDIT_ICON_KEY, "Y");

    // Hover and touch are bound across all three controls, so entering any part highlights the
    // whole row.
    bindHover(container, name, infoBtn);
    bindTouch(container, name, infoBtn);
    // Listeners are attached through clickBinder, the DragScroller wrapping the scroller, rather
    // than added to the labels directly.
    clickBinder.attach(name, createClickListener(profile));
    clickBinder.attach(infoBtn, new MouseAdapter() {

      @Override
      public void mouseUp(final MouseEvent e) {
        hide();
        ServerMaintenanceDialog.showWithCallback(host, profile, false, items);

      }

      @Override
      public void mouseDown(MouseEvent e) {
        // Highlights the row on press, before the release opens the dialog.
        applyHighlight(container, name, infoBtn);
      }
    });
  }

  private MouseListener createClickListener(final OrgProfile profile) {
    return new MouseAdapter() {
      @Override
      public void mouseUp(final MouseEvent e) {
        // Selection runs on the UI thread; a null profile makes the host select the "-" entry
        // instead.
        SwtUtils.runOnUi(new Runnable() {
          @Override
          public void run() {
            hide();
            if (profile != null) {
              host.setServer(profile);
            } else {
              host.selectServer("-", true);
            }
          }
        }, true);
      }
    };
  }



  private void bindTouch(Control... controls) {
    for (Control c : controls) {
      // Touch events are enabled only when the screen reports touch support.
      c.setTouchEnabled(ScreenInfo.isTouchEnabled());
      c.addTouchListener(new TouchListener() {

        @Override
        public void touch(TouchEvent e) {
          applyHighlight(controls);
        }
      });
    }
  }

  private void bindHover(Control... controls) {
    for (Control c : controls) {
      c.addMouseTrackListener(new MouseTrackListener() {
        @Override
        public void mouseHover(MouseEvent e) {
          applyHighlight(controls);
        }

        @Override
        public void mouseExit(MouseEvent e) {
          // Leaving any control resets every control of the row to the default colours, and gives
          // the info label back its normal icon and arrow cursor.
          for (Control c : controls) {
            c.setBackground(backgroundColor.getColor());
            c.setForeground(textColor.getColor());
            if (c.getData(EDIT_ICON_KEY) != null) {

              c.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
              ((CLabel) c).setImage(infoIcon.getImage());
            }
          }
        }

        @Override
        public void mouseEnter(MouseEvent e) {
          applyHighlight(controls);
        }

      });
    }

  }

  private void applyHighlight(Control... controls) {
    for (Control c : controls) {
      c.setBackground(hoverBackground.getColor());
      c.setForeground(Theme.toolbarDropdownHoverFgColor.getColor());
      // Only the info label carries EDIT_ICON_KEY, so the CLabel cast and the icon swap apply to
      // it alone.
      if (c.getData(EDIT_ICON_KEY) != null) {
        c.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        ((CLabel) c).setImage(infoIconWhite.getImage());
      }
    }
  }

  public GridData createGridData(int columnSpan, int horizontalMargin, int minWidth,
      boolean isResizable) {
    GridData gd = SwtUiUtils.createGridData(horizontalMargin, minWidth, isResizable, false);
    gd.horizontalSpan = columnSpan;
    return gd;
  }

  @Override
  protected void onHide() {
    // Rows and logos are rebuilt on every show, so hiding releases them; clearing the list keeps a
    // later hide from disposing the same images again.
    disposeRows();
    for (Image i : images) {
      i.dispose();
    }
    images.clear();

  }

  /**
   * @param location the location to set
   */
  public void setPopupLocation(Point location) {
    this.location = location;
  }

  /**
   * Returns the live items list; nothing is built here.
   */
  public List<OrgProfile> createContent() {
    return this.items;

  }

  public void setItems(List<OrgProfile> items) {
    this.items = items;
  }

  /**
   * Rebuilds the rows of an open menu from the current items; a hidden menu builds them when shown.
   */
  public void reloadItems() {
    if (isVisible()) {
      // onHide is used here only to dispose the rows and logos; the popup stays visible while they
      // are rebuilt.
      onHide();
      buildRows();
      layoutPopup();
    }
  }

  @Override
  protected void buildContents(Composite parent) {
    // Scrolls vertically only; the content expands to fill the scroller in both directions.
    this.scroller = new ScrolledComposite(parent, SWT.V_SCROLL);
    scroller.setExpandVertical(true);
    scroller.setExpandHorizontal(true);
    scroller.setBackground(backgroundColor.getColor());
    SwtUtils.installScrollRedraw(this.scroller);

    clickBinder = new DragScroller(this.scroller);

    scrollLayoutData = SwtUiUtils.createGridData(widthSupplier.get(), 0, true, true);
    this.scroller.setLayoutData(scrollLayoutData);
    this.rowsPanel = new Composite(scroller, SWT.NONE);
    rowsPanel.setBackground(backgroundColor.getColor());
    this.rowsPanel.setLayoutData("Center");
    GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
    gridLayout.verticalSpacing = 0;
    gridLayout.marginLeft = 0;
    gridLayout.marginRight = 0;
    gridLayout.marginTop = 0;
    gridLayout.marginBottom = 0;
    this.rowsPanel.setLayout(gridLayout);
    this.scroller.setContent(this.rowsPanel);

  }

  @Override
  protected void initContent(Composite container) {
    GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
    gridLayout.horizontalSpacing = 0;
    container.setLayout(gridLayout);

  }

  @Override
  public boolean isControl(Widget c) {
    // Counts any Composite as part of this popup.
    return Composite.class.isInstance(c);
  }

  public void disposeRows() {
    // Only the direct children, one canvas per row, are disposed; their labels go with them.
    Control[] menu = this.rowsPanel.getChildren();
    for (Control c : menu) {
      c.dispose();
    }

  }


}
