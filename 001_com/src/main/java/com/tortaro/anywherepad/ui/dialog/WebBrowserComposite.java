package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.AppRuntimeException;
import com.tortaro.osk.OskClickListener;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Overridable implementation of WebBrowserComposite. Contains all of the widget and controls
 * used by the standard WebBrowser composite.
 */
public class WebBrowserComposite extends PopupPanel {
   /**
    * Constant logger.
    */
   public static final Logger logger = LoggerFactory.getLogger(WebBrowserComposite.class);

   /**
    * Web Explorer control.
    */
   protected Browser browser;

   /**
    * Address text control.
    */
   protected Text addressText;

   /**
    * Home url for the browser.
    */
   private String defaultUrl = AppContext.getWebViewHome();

   /**
    * Width for the button that allows to return.
    */
   private static final LayoutDimension backButtonWidth = LayoutDimension.WEB_BROWSER_BACK_BUTTON_WIDTH;

   /**
    * Height for the button that allows to return.
    */
   private static final int backButtonHeight = Messages
         .getIntValue("web_browser.bck_btn_height");

   /**
    * Width for the on-screen navigation keys.
    */
   private static final LayoutDimension navButtonWidth = LayoutDimension.WEB_BROWSER_NAV_BUTTON_WIDTH;

   /**
    * Height for the on-screen navigation keys.
    */
   private static final int navButtonHeight = Messages
         .getIntValue("web_browser.nav_btn_height");

   /**
    * Icon that allows to return.
    */
   static final ImageResource backImage = ViewerToolbarIcons.exitIcon;

   /**
    * The container that defines the space of the back button.
    */
   protected Composite backContainer;

   /**
    * The back button.
    */
   protected Composite backButtonComposite;

   /**
    * Label of the back button.
    */
   protected CLabel backLabel;

   /**
    * Navigation towards left.
    */
   protected StyledButton backNavButton;
   /**
    * Navigation towards right.
    */
   protected StyledButton forwardNavButton;
   /**
    * Composite label.
    */
   private CLabel titleLabel;
   /**
    * Toolbar canvas.
    */
   private Canvas toolbarCanvas;
   /**
    * Controls relevant information.
    */
   Label statusLabel;

   /**
    * Previous page icon.
    */
   protected static final ImageResource arrowLeftImage = new ImageResource("gen_arrowLeft.png");
   /**
    * Disabled previous page icon.
    */
   protected static final ImageResource arrowLeftDisabledImage = new ImageResource(
         "gen_arrowLeft_disabled.png");
   /**
    * Next page icon.
    */
   protected static final ImageResource arrowRightImage = new ImageResource(
         "gen_arrowRight.png");
   /**
    * Disabled next page icon.
    */
   protected static final ImageResource arrowRightDisabledImage = new ImageResource(
         "gen_arrowRight_disabled.png");
   /**
    * Completed only by completeLoad, and never exceptionally in this class. waitUntilLoaded blocks
    * on it.
    */
   private final CompletableFuture<Void> readyFuture = new CompletableFuture<>();

   /**
    * Common constructor.
    * @param parent parent COmposite
    * @param style layout settings
    * @param url content to be loaded
    * @param title Title to be displayed
    */
   public WebBrowserComposite(Composite parent, int style, String url, String title) {
      super(parent, style, false);

      // A null or empty url falls back to the web view home.
      if (StringUtils.isEmpty(url)) {
         url = defaultUrl;
      }

      Device display = null;

      GridData gridData = null;
      GridLayout gridLayout = new GridLayout();
      // Three columns. Row one holds the back area, with the title spanning two. Row two holds the
      // toolbar, with the address field spanning two. The browser spans all three. The last row
      // holds the status label across two columns and the progress bar.
      gridLayout.numColumns = 3;
      gridLayout.marginTop = 0;
      this.setLayout(gridLayout);

      // Back button and label
      backContainer = new Composite(this, SWT.NONE);
      GridLayout glBack = SwtUiUtils.createSpacedGridLayout(2);
      glBack.horizontalSpacing = 0;
      glBack.marginTop = 0;
      glBack.marginBottom = Messages.getIntValue("web_browser.cmp_back_gl_margin_bottom");

      backContainer.setLayout(glBack);
      backContainer.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

      backButtonComposite = new Composite(backContainer, SWT.NONE);
      backButtonComposite
            .setLayoutData(SwtUiUtils.createGridData(backButtonWidth.getDimension(), backButtonHeight, false, false));
      backButtonComposite.addPaintListener(new BackButtonPaintListener(this));
      // BACK text
      String backStr = UiText.VIEWER_BROWSER_BACK.getText();
      Font labelFont = SwtUiUtils.getDefaultFont();
      backLabel = new CLabel(backContainer, SWT.NONE);
      GridData backLabelData = SwtUiUtils.createGridData(0, 0, false, false);
      backLabelData.horizontalAlignment = SWT.LEFT;
      backLabelData.verticalAlignment = SWT.CENTER;
      backLabel.setLayoutData(backLabelData);
      backLabel.setText(backStr);
      backLabel.setFont(labelFont);
      backLabel.setAlignment(SWT.LEFT);
      backLabel.setLeftMargin(Messages.getIntValue("web_browser.lbl_back_margin_left"));
      backLabel.setTopMargin(3);
      backLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));


      gridData = new GridData();
      gridData.horizontalIndent = 0;
      gridData.horizontalSpan = 1;
      gridData.verticalIndent = Messages.getIntValue("web_browser.cmp_back_gd_vertical_indent");

      backContainer.setLayoutData(gridData);

      // width of the back text in its font plus the width of the back icon
      int width = SwtUiUtils.measureTextWidth(backStr, labelFont);
      // For example, text 60 wide plus a 24-wide icon gives 84, so the title below gets a
      // horizontal indent of -84.
      width += backImage.getImage().getBounds().width;

      //This additional label is a trick to position title
      //text exactly at the center of the composite.
      //Otherwise it is difficult to get exact center position
      //as back button and spacing has its own width.
      titleLabel = new CLabel(this, SWT.NONE);
      GridData gdTitle = SwtUiUtils.createGridData(0, 0, true, false);
      gdTitle.horizontalSpan = 2;
      gdTitle.horizontalAlignment = SWT.CENTER;
      gdTitle.verticalAlignment = SWT.CENTER;
      // The negative indent pulls the title left by the back area's width, so it centres on the
      // whole composite rather than on the two columns it spans.
      gdTitle.horizontalIndent = -width;
      gdTitle.verticalIndent = Messages.getIntValue("web_browser.cmp_back_gd_vertical_indent");
      titleLabel.setLayoutData(gdTitle);
      titleLabel.setText(title);
      titleLabel.setFont(SwtUiUtils.getFieldFont());
      titleLabel.setAlignment(SWT.CENTER);
      titleLabel.setTopMargin(3);

      //Toolbar that contains navigation controls
      toolbarCanvas = new Canvas(this, SWT.NONE);

      backNavButton = SwtUtils.createFlatPanel(toolbarCanvas);
      backNavButton.setFlat(true);
      backNavButton.setLabelText("");
      // The canvas has no layout, so the buttons are placed by hand. Back starts at x 1 and
      // forward starts at x equal to one button width, putting them side by side.
      backNavButton.setBounds(1, 1, navButtonWidth.getDimension(), navButtonHeight);
      backNavButton.setEnabled(true);
      backNavButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
      forwardNavButton = SwtUtils.createFlatPanel(toolbarCanvas);
      forwardNavButton.setFlat(true);
      forwardNavButton.setLabelText("");
      forwardNavButton
            .setBounds(navButtonWidth.getDimension(), 1, navButtonWidth.getDimension(), navButtonHeight);
      // Forward starts disabled. After each load, BrowserProgressListener.completed sets it from
      // the browser history.
      forwardNavButton.setEnabled(false);
      forwardNavButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

      gridData = new GridData();
      gridData.horizontalSpan = 1;
      // The canvas has no layout, so the height hint gives its row room for the hand-placed
      // buttons.
      gridData.heightHint = navButtonHeight;
      gridData.horizontalIndent = Messages.getIntValue("web_browser.toolbar_gd_horizontal_indent");


      toolbarCanvas.setLayoutData(gridData);

      addressText = new Text(this, SWT.BORDER);
      addressText.addMouseListener(new OskClickListener());
      addressText.setFont(SwtUiUtils.getDefaultFont());

      gridData = new GridData();
      gridData.horizontalAlignment = GridData.FILL;
      gridData.horizontalSpan = 2;
      gridData.grabExcessHorizontalSpace = true;
      addressText.setLayoutData(gridData);

      // If the Browser cannot be created, an error is shown and the constructor returns early.
      // browser, statusLabel and the listeners then stay unset and no URL is loaded, so methods
      // that use browser must not be called on such an instance.
      try {

         browser = new Browser(this, SWT.NONE);

      } catch (SWTError e) {
         // there is problem with the SWT library
         refresh();
         // Themes the controls built so far before the error dialog appears.
         DialogFactory.showErrorDialog(MessageKey.BROWSER_INSTANTIATION_ERROR, new BareText(e.getMessage()));
         return;
      }

      gridData = new GridData();
      gridData.horizontalAlignment = GridData.FILL;
      gridData.verticalAlignment = GridData.FILL;
      gridData.horizontalSpan = 3;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      browser.setLayoutData(gridData);

      statusLabel = new Label(this, SWT.NONE);
      statusLabel.setToolTipText("");
      statusLabel.setFont(SwtUiUtils.getLabelFont());

      gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.horizontalSpan = 2;
      statusLabel.setLayoutData(gridData);

      ProgressBar progressBar = new ProgressBar(this, SWT.NONE);

      gridData = new GridData();
      gridData.horizontalAlignment = GridData.END;
      progressBar.setLayoutData(gridData);

      // Add a progress listener to track the progress of the URL loading
      browser.addProgressListener(new BrowserProgressListener(this, progressBar));

      // Add a status text listener to receive status messages from the browser
      browser.addStatusTextListener(new StatusTextUpdater(this));

      // Add a location listener to track the URL changes
      browser.addLocationListener(new LocationChangeListener(this));

      // Add the button listener to the previous navigation button
      backNavButton.addSelectionListener(new PrimarySelectionListener(this));

      // Add the button listener to the forward navigation button
      forwardNavButton
            .addSelectionListener(new SecondarySelectionListener(this));

      // DefaultSelection fires when Enter is pressed in the address field.
      addressText.addListener(SWT.DefaultSelection, new SubmitListener(this));

      addClickListeners();

      // The initial URL is loaded before the final theming pass.
      loadUrl(url);

      refresh();
   }

   /**
    * Update the initial URL content.
    * @param value URL to show
    */
   void setAddressText(String value) {
      addressText.setText(value);
   }

   /**
    * Click listeners associated to the dialog. It defines the behavior when the user clicks on screen.
    */
   protected void addClickListeners() {
      backContainer.addMouseListener(new PopupMouseUpListener(this));
      backButtonComposite.addMouseListener(new DialogMouseUpListener(this));
      backLabel.addMouseListener(new WebBrowserBackMouseUpListener(this));
   }

   /**
    * Closes the browser view and releases the callers waiting in {@link #waitUntilLoaded()}.
    */
   public void completeLoad() {
      // Hides and closes the browser before releasing waiters. A second call completes nothing
      // new, since the future is already done.
      BrowserLauncher.hideBrowser();
      BrowserLauncher.closeWebBrowser();
      readyFuture.complete(null);
   }

   /**
    * Blocks until {@link #completeLoad()} has been called.
    */
   @SneakyThrows
   public void waitUntilLoaded() {
      // @SneakyThrows lets InterruptedException escape unchecked. An ExecutionException is wrapped
      // in AppRuntimeException.
      try {
         readyFuture.get();
      } catch (ExecutionException ex) {
         throw new AppRuntimeException("An unexpected exception was thrown", ex);
      }
   }

   @Override
   public int getPreferredWidth() {
      // The preferred size always matches the main shell's current bounds.
      return SwtUtils.getMainShell().getBounds().width;
   }

   @Override
   public int getPreferredHeight() {
      return SwtUtils.getMainShell().getBounds().height;
   }

   /**
    * Moves along the pages forward.
    */
   public void goForward() {
      // Does nothing when there is no forward history.
      if (browser.isForwardEnabled()) {
         browser.forward();
      }
   }

   /**
    * Moves along the pages backwards.
    */
   public void goBack() {
      // Does nothing when there is no back history.
      if (browser.isBackEnabled()) {
         browser.back();
      }
   }

   /**
    * Loads specific content.
    * @param urlStr site to be visited
    */
   public void loadUrl(String urlStr) {
      // A null URL becomes "" for both the address field and the browser.
      String text = urlStr == null ? "" : urlStr;

      // Any load in progress is stopped before the new one starts.
      browser.stop();

      addressText.setText(text);
      browser.setUrl(text);
   }

   /**
    * Focus here.
    */
   public void focus() {
      setBrowserFocus();
   }

   /**
    * Focus on the browser.
    */
   public void setBrowserFocus() {
      browser.setFocus();
   }

   @Override
   public void refresh() {
      // Every control below is checked for null and disposal, because the constructor can call
      // refresh before later controls exist.
      super.refresh();

      // update the color and icon of back label
      if (backLabel != null && !backLabel.isDisposed()) {
         backLabel.setForeground(Theme.labelColor.getColor());
      }

      if (titleLabel != null && !titleLabel.isDisposed()) {
         titleLabel.setForeground(Theme.labelColor.getColor());
      }

      if (toolbarCanvas != null
            && !toolbarCanvas.isDisposed()) {
         toolbarCanvas.setBackground(Theme.mainBgColor
               .getColor());
      }

      if (backNavButton != null
            && !backNavButton.isDisposed()) {
         SwtUtils.applyButtonStyle(backNavButton);
         // Refresh always sets the disabled arrow images. The active ones are set only by
         // BrowserProgressListener.completed after a load.
         backNavButton.setBackgroundImage(ImageLoader2.getImage(WebBrowserComposite.class,
               "gen_arrowLeft_disabled.png"));
      }

      if (forwardNavButton != null
            && !forwardNavButton.isDisposed()) {
         SwtUtils.applyButtonStyle(forwardNavButton);
         forwardNavButton.setBackgroundImage(ImageLoader2.getImage(WebBrowserComposite.class,
               "gen_arrowRight_disabled.png"));
      }

      if (statusLabel != null
            && !statusLabel.isDisposed()) {
         statusLabel.setForeground(Theme.labelColor.getColor());
         statusLabel.setBackground(Theme.mainBgColor
               .getColor());
      }

      if (backButtonComposite != null && !backButtonComposite.isDisposed()) {
         backButtonComposite.redraw();
      }
   }

   /** Called once the panel is on top of the screen stack (BrowserLauncher.showPanel): it is made visible. */
   public void onShown()
   {
      setVisible(true);
   }
}
