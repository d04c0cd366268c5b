/*
 * Provides the shared SWT runtime for the pad client: one Display, a lazily created main shell,
 * and a StackLayout screen switcher. The switcher builds screens by reflection from the
 * "screen_map" bundle and caches them by ScreenId. It also holds helpers for dialogs,
 * confirmations, styled buttons, colors, thumbnails and the viewer's page toast. Work from other
 * threads reaches the UI through execute, which posts runnables to the display thread either
 * synchronously or asynchronously. openShell runs the event loop until the main shell is disposed,
 * then releases cached images and resources and exits the JVM. padFrame and mainLayout are public
 * and are read directly by open, openViewer and the viewer helpers, so they must be assigned
 * before those run.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadConfirm;
import com.tortaro.anywherepad.AnywherePadDialog;
import com.tortaro.anywherepad.AnywherePadOptions;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.files_photos.ViewFilesPhotos;
import com.tortaro.anywherepad.files_photos.old.FilesPhotosInside;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.service.OwlPadMeetingBrowser;
import com.tortaro.anywherepad.network.service.impl.OwlPadMeetingRoomListHandler;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.controls.AnywherePadSolidButton;
import com.tortaro.anywherepad.ui.screen.AnywherePadWindow;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;
import com.tortaro.owlpad.screen.viewer.Viewer;
import com.tortaro.owlpad.ui.screen.viewer.main.Toast;
import com.snapps.swt.SquareButton;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Utility class for SWT features. For SWT related items only.
 */
public class SWTUtils {

    /**
     * Shared commons-logging logger; logInfo, logDebug and logError write through it.
     */
    public static Log logger = LogFactory.getLog(SWTUtils.class);

    /**
     * Obtained once when the class initializes. If no display exists yet, Display.getDefault
     * creates one bound to the thread that loads this class, and that thread becomes the UI thread
     * that execute posts work to.
     */
    private static Display display = Display.getDefault();

    /**
     * Created on the first getShell call. getMainShell returns this field as it is, so it is null
     * until getShell has run.
     */
    private static Shell mainShell = null;

    public static Shell popupShell = null;

    public static Shell dialogShell = null;

    /**
     * Parent composite passed to every screen constructor in open and openViewer; it is assigned
     * from outside this class.
     */
    public static Composite padFrame;

    /**
     * Its topControl is the screen currently shown. open and openViewer replace it, and several
     * helpers test it for ViewerPanel to decide whether the viewer is active.
     */
    public static StackLayout mainLayout;

    /**
     * Screen instances keyed by ScreenId.toString(), so open reuses a screen instead of rebuilding
     * it; CHANGE_PASSWORD is the exception and is rebuilt on every open.
     */
    private static Map<String, AnywherePadWindow> windowTracker = new HashMap<String, AnywherePadWindow>();

    /**
     * Maps ScreenId names to fully qualified screen class names. It is loaded during class
     * initialization, so a missing bundle makes that initialization fail with
     * MissingResourceException.
     */
    private static final ResourceBundle SCREEN_MAPPING = ResourceBundle.getBundle("screen_map");

    /**
     * Pool with a single worker thread, so submitted tasks run one at a time in submission order;
     * openShell shuts it down after the event loop ends.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * The viewer most recently passed to openViewer, returned by getViewer.
     */
    private static Viewer viewer = null;

    /**
     * Loaded at most once by getDefaultThumbnailImage(); it is disposed in dispose, not in
     * disposeUserCache.
     */
    private static Image defaultThumbnailImage = null;

    /**
     * Set before the load is attempted, so a failed load is never retried and later calls keep
     * returning null.
     */
    private static boolean loadedDefaultThumbnailImage = false;

    /**
     * Generated placeholder thumbnails keyed by the file type string exactly as passed. The images
     * here are owned by this cache and disposed in disposeUserCache; callers receive copies.
     */
    private static HashMap<String, Image> thumbnailMapping = new HashMap<String, Image>();

    /**
     * Meeting room list that the browser created in startWifiMeetingBrowser reports into.
     */
    public static OwlPadMeetingRoomListHandler wifiMeetings = new OwlPadMeetingRoomListHandler();

    /**
     * Set only by startWifiMeetingBrowser, so shutdownWifiMeetingBrowser depends on that call
     * having happened first.
     */
    private static OwlPadMeetingBrowser browser;

    /**
     * Stored for other code through the getter and setter; nothing here converts or applies it.
     */
    private static int regFontSizePt;

    private static int buttonFontSizePt;

    /**
     * Screen DPI used by toPointX and toPointY; setDeviceDPI has to run before either conversion
     * is called.
     */
    private static Point deviceDPI;

    /**
     * Palette shared by getDynamicSizedButton and the buttons derived from it: white background,
     * dark gray text, mid gray border and pale orange hover.
     */
    private static final org.eclipse.swt.graphics.Color buttonBgColor = SWTResourceManager.getColor(255, 255, 255);
    private static final org.eclipse.swt.graphics.Color buttonFontColor = SWTResourceManager.getColor(51, 51, 51);
    private static final org.eclipse.swt.graphics.Color buttonBdrColor = SWTResourceManager.getColor(153, 153, 153);
    private static final org.eclipse.swt.graphics.Color buttonHoverColor = SWTResourceManager.getColor(255, 217, 163);

    /**
     * The single page number toast; non-null only between generatePageToast and the toast being
     * hidden by hidePageToast or its timer.
     */
    private static com.tortaro.owlpad.ui.screen.viewer.main.Toast toast;

    /**
     * Swing timer that hides the toast after five seconds; its callback runs on the AWT event
     * thread, not the SWT display thread.
     */
    private static javax.swing.Timer toastTimer;

    /**
     * Title key mapped to whether the dialog opened by displaySWTMessage for that key is currently
     * showing; concurrent because it is written on the UI thread and may be read from others.
     */
    private static ConcurrentMap<String, Boolean> openDialogsMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Each call builds a new browser over the shared wifiMeetings list and starts browsing,
     * replacing any earlier browser reference.
     */
    public static void startWifiMeetingBrowser() {
        browser = new OwlPadMeetingBrowser(wifiMeetings);
        browser.browse();
    }

    public static void shutdownWifiMeetingBrowser() {
        browser.stopBrowsing();
    }

    /**
     * Reads /images/thumb.png from the classpath, scales it to 111 by 137 and converts it to an
     * SWT image. The result is cached and returned as the shared instance, so callers must not
     * dispose it.
     */
    public static Image getDefaultThumbnailImage() {
        if (!loadedDefaultThumbnailImage) {
            try {
                // Marked before reading so that a missing or unreadable resource is logged once
                // and then the method simply returns null.
                loadedDefaultThumbnailImage = true;
                BufferedImage in;
                try (InputStream thumbStream = ViewFilesPhotos.class.getResourceAsStream("/images/thumb.png")) {
                    in = ImageIO.read(thumbStream);
                }
                // Scaled to 111 by 137, the same size as the per-type placeholders drawn below.
                BufferedImage out = ImageScaler.scaleImage(in, 1, 111, 137);
                defaultThumbnailImage = getSWTImage(out, "JPG", getDisplay());
            } catch (Exception e) {
                logError(e);
                logInfo("Unable to load default thumbnail image thumb.png");
            }
        }
        return defaultThumbnailImage;
    }

    /**
     * Returns a 111 by 137 white tile with the upper-cased type drawn in gray, creating and
     * caching it on first use. The cache key is the string as passed, so "pdf" and "PDF" get
     * separate entries with identical pictures. A null fileType misses the cache, fails at
     * toUpperCase and falls back to the shared default thumbnail.
     */
    public static Image getDefaultThumbnailImage(String fileType) {
        try {
            Image img = getThumbnailMapping().get(fileType);
            if (img == null) {
                String text = fileType.toUpperCase();
                BufferedImage image = new BufferedImage(111, 137, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = (Graphics2D) image.getGraphics();
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.setColor(java.awt.Color.GRAY);
                g.setFont(new Font("Arial Helvetica", Font.PLAIN, 30));
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                FontMetrics fm = g.getFontMetrics();
                int width = fm.stringWidth(text);
                int height = fm.getHeight();
                // Centers the text horizontally; for text 60 pixels wide, x = (111 - 60) / 2 = 25.
                int x = (image.getWidth() - width) / 2;
                // Puts the baseline a quarter line below the vertical middle; for a 34 pixel line
                // height, y = 137 / 2 + 34 / 4 = 68 + 8 = 76.
                int y = image.getHeight() / 2 + height / 4;
                g.drawString(text, x, y);
                img = getSWTImage(image, "JPG", getDisplay());
                // The cache keeps the original image, and the return below hands out a new copy,
                // so a caller may dispose its copy without affecting the cache.
                addThumbnail(fileType, img);
            }
            //returns a copy of the cached image
            return new Image(getDisplay(), img, SWT.IMAGE_COPY);
        } catch (Exception e) {
            // The fallback is the shared default image rather than a copy, so callers cannot tell
            // the two cases apart and must not dispose an image they receive from this path.
            logError(e);
            return getDefaultThumbnailImage();
        }
    }

    /**
     * Round-trips the image through an in-memory JPEG encode and decode to produce an SWT Image on
     * the given display; the caller owns the returned image and must dispose it.
     */
    public static Image getSWTImage(RenderedImage image, String format, Display display) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "JPG", baos);
            return new Image(display, new ByteArrayInputStream(baos.toByteArray()));
        } finally {
            baos.close();
        }
    }

    /**
     * Returns the SWT display object. All screens MUST use this code in order to get the display object.
     * 
     * @return the display object
     */
    public static Display getDisplay() {
        System.out.println("Returning Display.");
        return display;
    }

    /**
     * Returns the main shell of the application.
     * 
     * @return main shell of application
     */
    public static Shell getShell() {
        // Created on first use with the standard trim (title bar, close, resize). SWT requires
        // widgets to be created on the display thread, so this first call has to come from there.
        if (mainShell == null) {
            mainShell = new Shell(display, SWT.SHELL_TRIM);
        }
        return mainShell;
    }

    /**
     * SWT specific code to open and run the main shell. This is a blocking operation.
     * 
     * @param shell the shell to open
     */
    public static void openShell(Shell shell) {
        // Opens the shell and runs the SWT event loop on the calling thread. It returns only by
        // exiting the JVM once the shell is disposed.
        shell.open();
        shell.layout();
        // Auto-login starts from the login screen right after the shell appears, and only when it
        // is enabled and not marked temporary.
        if (AutoLoginUtils.isAutoLoginEnabled() && !AutoLoginUtils.isTemp()) {
            LoginUtils.handleAuto(ScreenId.LOGIN_SCREEN);
        }
        // The loop ends only when the shell itself is disposed, not when a dialog or screen
        // closes.
        while (!shell.isDisposed()) {
            // Exceptions thrown by dispatched events are logged, so a single failing handler
            // cannot end the event loop.
            try {
                if (!display.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        // Sleeping when no event was dispatched keeps the loop from spinning while
                        // idle.
                        display.sleep();
                    }
                }
            } catch (Exception e) {
                logError(e);
            }
        }
        // Teardown order: cached images and shared resources first, then the display, then the
        // worker pool. shutdown does not wait for queued tasks, and System.exit ends the process
        // immediately afterwards.
        dispose();
        executor.shutdown();
        System.exit(0);

    }

    /**
     * User images and SWTResourceManager colors, fonts and images are released before the display,
     * because SWT resources belong to the device that created them.
     */
    private static void dispose() {
        disposeUserCache();
        SWTResourceManager.dispose();
        if (defaultThumbnailImage != null) {
            defaultThumbnailImage.dispose();
        }
        display.dispose();
    }

    /**
     * Disposes every cached per-type thumbnail and empties the map, then clears the engine's
     * downloaded documents and the file password map. Copies already handed out by
     * getDefaultThumbnailImage(String) are separate images and stay valid.
     */
    public static void disposeUserCache() {
        for (Map.Entry<String, Image> thumbNail : thumbnailMapping.entrySet()) {
            thumbNail.getValue().dispose();
        }
        thumbnailMapping.clear();
        AnywherePadEngine.downloadedDocuments.clear();
        FilesPhotos.getPasswordMap().clear();
    }

    /**
     * Returns the color used for the login screen.
     * 
     * @return the color for the login screen
     */
    public static org.eclipse.swt.graphics.Color getLoginScreenColor() {
        // Colors from SWTResourceManager are cached and shared, so none of the color getters here
        // create a new resource on each call or require callers to dispose the result.
        return SWTResourceManager.getColor(18, 32, 43);
    }

    public static org.eclipse.swt.graphics.Color getBackgroundColor() {
        return SWTResourceManager.getColor(26, 46, 61);
    }

    public static org.eclipse.swt.graphics.Color getLoginButtonColor() {
        return SWTResourceManager.getColor(255, 153, 0);
    }

    public static org.eclipse.swt.graphics.Color getHintColor() {
        return SWTResourceManager.getColor(204, 204, 204);
    }

    /**
     * Returns the background image used for the buttons.
     * 
     * @return Image background for the buttons.
     */
    public static Image getButtonBackgroundImage() {
        return SWTResourceManager.getImage(SWTUtils.class, "/images/btn_transparent.png");
    }

    /**
     * Displays a message to the user.
     * 
     * @param message the message to display to the user.
     */
    public static void displayMessage(String message) {
        // Shows the message with an empty title.
        displayMessage("", message);
    }

    public static void displayMessage(String aTitle, String message) {
        // The dialog is parented to the main shell, which getShell creates if it does not exist
        // yet.
        AnywherePadDialog dialog = new AnywherePadDialog(getShell(), aTitle, message);
        dialog.open();
    }

    /**
     * The dialog title is the literal "Error" supplied by displayErrorMsg(String).
     */
    public static void displayErrorMsgByKey(String messageKey) {
        displayErrorMsg(ResourceUtils.getMessage(messageKey, "Error"));
    }

    /**
     * Both the message and the title are resolved as resource keys; aMsgParams fill the message
     * only.
     */
    public static void displayErrorMsgByKey(String messageKey, String titleKey, Object... aMsgParams) {
        displayErrorMsg(ResourceUtils.getMessage(messageKey, aMsgParams), ResourceUtils.getMessage(titleKey));
    }

    public static void displayErrorMsg(String message) {
        displayErrorMsg(message, "Error");
    }

    /**
     * Uses the given shell as parent instead of the main shell, and passes no message parameters.
     */
    public static void displayErrorMsgByKey(Shell shell, String messageKey, String titleKey) {
        AnywherePadDialog dialog = new AnywherePadDialog(shell, ResourceUtils.getMessage(titleKey),
                ResourceUtils.getMessage(messageKey));

        dialog.open();
    }

    public static void displayErrorMsg(String message, String title) {
        AnywherePadDialog dialog = new AnywherePadDialog(getShell(), title, message);
        dialog.open();
    }

    public static void displayErrorMsg(Shell parent, String message, String title) {
        AnywherePadDialog dialog = new AnywherePadDialog(parent, title, message);
        dialog.open();
    }

    /**
     * Same as displayErrorMsgByKey with parameters, but opens the dialog at the medium size.
     */
    public static void displayMedErrorMsg(String messageKey, String titleKey, Object... aMsgParams) {
        AnywherePadDialog dialog = new AnywherePadDialog(getShell(), ResourceUtils.getMessage(titleKey),
                ResourceUtils.getMessage(messageKey, aMsgParams), AnywherePadDialog.DIALOG_SIZE.DIALOG_MEDIUM);

        dialog.open();
    }

    public static Image getRowMenuSelectectedImage() {
        return SWTResourceManager.getImage(SWTUtils.class, "/images/side_row_sel.png");
    }

    public static Color getMenuForeGroundSelected() {
        return SWTResourceManager.getColor(51, 153, 255);
    }

    /**
     * Opens the screen and then runs auto-login handling for it.
     */
    public static void open(ScreenId id) {
        open(id, true);
    }

    /**
     * Meeting checks are turned on only for the main menu while auto-login is off; every other
     * screen, and the main menu under auto-login, turns them off.
     */
    private static void handleInvitationThread(ScreenId id) {
        if (id == ScreenId.MAIN_MENU_PAD && !AutoLoginUtils.isAutoLoginEnabled()) {
            MainMenuPad.setCheckMeetings(true);
        } else {
            MainMenuPad.setCheckMeetings(false);
        }
    }

    /**
     * Switches the visible screen. It sets the main menu meeting-check flag and the window title
     * first, then drops any open viewer, then reuses or builds the target screen and lays it out.
     * It finishes with first-load setup for the main menu and optional auto-login. Failures are
     * shown in an error dialog and logged instead of being thrown.
     */
    public static void open(ScreenId id, boolean handleAuto) {
        handleInvitationThread(id);
        resetLayout(id);
        adjustMarginLayout(id);
        setTitle(Labels.anywhere_pad.getLabel());

        try {
            // A viewer panel is never taken from the cache (openViewer always builds a new one),
            // so it is disposed here whenever another screen takes its place.
            if (mainLayout.topControl instanceof ViewerPanel) {
                //force dispose on document screen to remove stuff
                mainLayout.topControl.dispose();
            }

            AnywherePadWindow window = windowTracker.get(id.toString());

            // CHANGE_PASSWORD is rebuilt on every open, with the old instance disposed, so it
            // always starts from a fresh state; other screens keep whatever state they had.
            if (window == null || id.equals(ScreenId.CHANGE_PASSWORD)) {
                if (window != null) {
                    window.dispose();
                }

                // A ScreenId missing from screen_map throws MissingResourceException, which ends
                // up in the catch below as an error dialog.
                String className = SCREEN_MAPPING.getString(id.toString());
                Class<?> c = Class.forName(className);
                // Every mapped screen class must have a public constructor taking (Composite,
                // Integer); the Integer argument is 4 for all screens.
                Constructor<?> constructor = c.getConstructor(Composite.class, Integer.class);
                window = (AnywherePadWindow) constructor.newInstance(padFrame, 4);
                windowTracker.put(id.toString(), window);
            }

            // topControl is set before the layout calls so the stack layout shows the new window
            // when padFrame is laid out.
            mainLayout.topControl = window;
            window.layout();
            getShell().layout();
            padFrame.layout();

            // When the main menu's inner stack is showing a MenuControlComposite, it is
            // initialized and the menu's first-load flag is cleared.
            if (mainLayout.topControl instanceof MainMenuPad) {
                if (MainMenuPad.getMenuLayout().topControl instanceof MenuControlComposite) {
                    ((MenuControlComposite) MainMenuPad.getMenuLayout().topControl).initControl();
                    MainMenuPad.setFirstLoad(false);
                }
            }

            if (handleAuto) {
                LoginUtils.handleAuto(id);
            }
        } catch (Exception e) {
            displayErrorMsg("Error encountered: " + e.getMessage());
            logError(e);
            e.printStackTrace();
        }
    }

    private static void adjustMarginLayout(ScreenId id) {
        switch (id) {
            default:
                break;
        }
    }

    private static void resetLayout(ScreenId id) {
    }

    /**
     * Stops periodic annotation sync and records the viewer. It then replaces any open viewer
     * panel with a new ViewerPanel built around it, which is not stored in windowTracker. On
     * success it marks the engine's first meeting load as finished.
     */
    public static void openViewer(Viewer viewer) {
        AnnotationsSynchronizer.stopPeriodicSync(false);
        SWTUtils.viewer = viewer;
        ScreenId id = ScreenId.VIEWER_PANEL;
        handleInvitationThread(id);
        try {
            AnywherePadWindow window = windowTracker.get(id.toString());
            // The previous panel is disposed before the new one is built so only one ViewerPanel
            // exists under padFrame at a time.
            if (mainLayout.topControl instanceof ViewerPanel) {
                mainLayout.topControl.dispose();
            }
            window = new ViewerPanel(padFrame, SWT.NONE, viewer);
            mainLayout.topControl = window;
            window.layout();
            padFrame.layout();
            // the viewer is up: the waits on the first meeting load (speaker assigned, segmenter) go on
            AnywherePadEngine.setOnFirstMeetingLoad(false);
        } catch (Exception e) {
            displayErrorMsg("Error encountered: " + e.getMessage());
            logError(e);
        }
    }

    /**
     * @param m MouseWheelListener to attach to the viewer panel.
     * @param k KeyListener to attach to the viewer panel.
     */
    public static void addScrollListener(final MouseWheelListener m, final KeyListener k) {
        // Runs asynchronously on the UI thread and has an effect only while a ViewerPanel is on
        // top. The initialized flag keeps the listeners from being added twice. They are stored on
        // the panel so removeScrollListener can remove the same instances, and the panel takes
        // focus on every call.
        SWTUtils.execute(new Runnable() {
            public void run() {
                if (mainLayout.topControl instanceof ViewerPanel) {
                    ViewerPanel panel = ((ViewerPanel) mainLayout.topControl);
                    if (!panel.isListenersInitialized()) {
                        panel.addMouseWheelListener(m);
                        panel.addKeyListener(k);
                        panel.setScrollListenerWheel(m);
                        panel.setScrollListenerKey(k);
                        panel.setListenersInitialized(true);
                    }
                    panel.setFocus();
                }
            }
        }, true);
    }

    /**
     * Removes the listener instances stored on the panel by addScrollListener and clears the flag,
     * so a later addScrollListener call attaches listeners again.
     */
    public static void removeScrollListener() {
        SWTUtils.execute(new Runnable() {
            public void run() {
                if (mainLayout.topControl instanceof ViewerPanel) {
                    ViewerPanel panel = ((ViewerPanel) mainLayout.topControl);
                    if (panel.isListenersInitialized()) {
                        panel.removeMouseWheelListener(panel.getScrollListenerWheel());
                        panel.removeKeyListener(panel.getScrollListenerKey());
                        panel.setListenersInitialized(false);
                    }
                }
            }
        }, true);
    }

    public static void showAddFilesInsideMeeting() {
        SWTUtils.execute(new Runnable() {
            public void run() {
                try {
                    // The cast requires a ViewerPanel on top; if another screen is showing, the
                    // resulting exception is caught and only printed.
                    ViewerPanel vp = (ViewerPanel) mainLayout.topControl;
                    FilesPhotosInside dialog = new FilesPhotosInside(vp, 128);
                    dialog.launch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * True exactly while the viewer panel is the visible screen.
     */
    public static boolean isDialogInsideMeeting() {
        return mainLayout.topControl instanceof ViewerPanel;
    }

    public static void logInfo(String text) {
        // A null or empty text is logged as an empty string.
        logger.info(StringUtils.defaultIfEmpty(text, ""));
    }

    public static void logDebug(String text) {
        logger.debug(StringUtils.defaultIfEmpty(text, ""));
    }

    public static void logError(Throwable e) {
        // A null or empty exception message is logged as an empty string; the throwable is passed
        // as well so its stack trace is logged.
        logger.error(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
    }

    /**
     * Posts the runnable to the display thread. On Mac it first gives the current thread and the
     * display thread the system class loader if either has none. With asyncExec true it returns at
     * once; otherwise it blocks until the runnable finishes, and SWT runs it directly when called
     * on the display thread.
     */
    public static void execute(Runnable runnable, boolean asyncExec) {
        if (AnywherePadEngine.isMac()) {
            if (Thread.currentThread().getContextClassLoader() == null) {
                System.out.println("Setting thread classloader");
                Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
            }
            if (display.getThread().getContextClassLoader() == null) {
                System.out.println("Setting display classloader");
                display.getThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
            }
        }
        if (asyncExec) {
            display.asyncExec(runnable);
        } else {
            display.syncExec(runnable);
        }
    }

    public static void center(Shell shell, Control cont) {
        Rectangle rect = shell.getBounds();
        Point p = cont.getSize();

        // Centers the control on the shell's bounds; for a shell at (100, 50) sized 800 by 600 and
        // a 200 by 100 control, x = 100 + 400 - 100 = 400 and y = 50 + 300 - 50 = 300.
        int coordX = rect.x + rect.width / 2 - p.x / 2;
        int coordY = rect.y + rect.height / 2 - p.y / 2;

        cont.setBounds(coordX, coordY, p.x, p.y);
    }

    /**
     * Shows a resource-keyed message on the UI thread without blocking the caller. The title key
     * is marked open in openDialogsMap while displayMessage runs and marked closed when it
     * returns, which is what isDialogOpen reports.
     */
    public static void displaySWTMessage(final String messageKey, final String titleKey, final Object... msgArgs) {
        execute(new Runnable() {
            public void run() {
                openDialogsMap.put(titleKey, true);
                displayMessage(ResourceUtils.getMessage(titleKey), ResourceUtils.getMessage(messageKey, msgArgs));
                openDialogsMap.put(titleKey, false);
            }
        }, true);
    }

    public static void displaySWTError(final String messageKey, final String titleKey) {
        displaySWTError(messageKey, titleKey, true);
    }

    /**
     * Resolves both keys on the UI thread and shows an error dialog there; asyncExec chooses
     * whether the caller waits for it.
     */
    public static void displaySWTError(final String messageKey, final String titleKey, boolean asyncExec) {
        execute(new Runnable() {
            public void run() {
                displayErrorMsg(ResourceUtils.getMessage(messageKey), ResourceUtils.getMessage(titleKey));
            }
        }, asyncExec);
    }

    /**
     * Runs the ConfirmSWT runnable synchronously on the UI thread, then reads its result. true
     * maps to 0 and false to 1, the same numbering as the yes and no options of getGenConfirmMsg.
     */
    public static int confirmSWT(String aMsg, String aTitle, Object... args) {
        ConfirmSWT confirm = new ConfirmSWT(aTitle, aMsg, args);
        execute(confirm, false);

        if (confirm.get()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Posted asynchronously, so the title changes on a later pass of the event loop rather than
     * before this method returns.
     */
    public static void setTitle(final String aTitle) {
        execute(new Runnable() {
            public void run() {
                getShell().setText(aTitle);
            }
        }, true);
    }

    /**
     * Posted asynchronously, so focus moves after the events already queued have been handled.
     */
    public static void focus(final Text aField) {
        execute(new Runnable() {
            public void run() {
                aField.setFocus();
            }
        }, true);
    }

    public static Viewer getViewer() {
        return viewer;
    }

    /**
     * Returns true only when the confirmation dialog's open result is 0; any other result counts
     * as false.
     */
    public static boolean confirm(String aTitleKey, String aMsgKey, Object... args) {
        AnywherePadConfirm confirm = new AnywherePadConfirm(getShell(), aTitleKey, aMsgKey, args);
        if (confirm.open() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static AnywherePadOptions getOptionsMsg(String aTitleKey, String aMsgKey, Map<Integer, Object> options,
            Object... args) {
        return new AnywherePadOptions(getShell(), aTitleKey, aMsgKey, options, args);
    }

    /**
     * Returns the raw value from open; with the options below, 0 means yes and 1 means no.
     */
    public static int genConfirmSWT(String aMsg, String aTitle, Object... args) {
        AnywherePadOptions genConfirmMsg = getGenConfirmMsg(aTitle, aMsg, args);
        return genConfirmMsg.open();
    }

    /**
     * Option keys are the values open returns: 0 for the localized yes and 1 for no.
     */
    public static AnywherePadOptions getGenConfirmMsg(String aTitleKey, String aMsgKey, Object... args) {
        Map<Integer, Object> options = new HashMap<Integer, Object>();
        options.put(0, Messages.gen_yes.getMessage());
        options.put(1, Messages.gen_no.getMessage());

        return new AnywherePadOptions(getShell(), aTitleKey, aMsgKey, options, args);
    }

    /**
     * Returns the live cache map, not a copy, so changes through it affect what
     * getDefaultThumbnailImage(String) finds and what disposeUserCache disposes.
     */
    public static HashMap<String, Image> getThumbnailMapping() {
        return thumbnailMapping;
    }

    public static void addThumbnail(String key, Image img) {
        thumbnailMapping.put(key, img);
    }

    /**
     * Set the highlight image to the passed in controls.
     * 
     * @param controls
     */
    public static void highlight(Control... controls) {
        // Images from SWTResourceManager are cached and shared, so highlighting does not create a
        // new image per call and callers must not dispose it.
        sethighlight(SWTResourceManager.getImage(SWTUtils.class, "/images/row_sel.png"), controls);
    }

    /**
     * Set the unhighlight image to the passed in controls.
     * 
     * @param controls
     */
    public static void unhighlight(Control... controls) {
        sethighlight(SWTResourceManager.getImage(SWTUtils.class, "/images/meeting_item_sep.png"), controls);
    }

    /**
     * Set the highlight or unhighlight image to the passed in controls.
     * 
     * @param img
     * @param controls
     */
    public static void sethighlight(Image img, Control... controls) {
        // Replaces each control's background image; an empty argument list does nothing.
        for (Control c : controls) {
            c.setBackgroundImage(img);
        }
    }

    /**
     * Builds a transparent rounded button on the dark background with white text and a pale orange
     * focus color for the hover, selected and clicked states.
     */
    public static AnywherePadButton getRegButton(Composite parent) {
        final AnywherePadButton button = new AnywherePadButton(parent, SWT.TRANSPARENT);
        button.setInnerMarginHeight(6);
        button.setInnerMarginWidth(24);
        button.setRoundedCorners(true);
        button.setBorderWidth(1);
        // This later call sets the inner margin height to 8, replacing the 6 set above.
        button.setInnerMarginHeight(8);
        org.eclipse.swt.graphics.Font font = UiUtils.getRegButtonFont();
        final org.eclipse.swt.graphics.Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
        final org.eclipse.swt.graphics.Color darkBlue = getBackgroundColor();
        final org.eclipse.swt.graphics.Color focus = SWTResourceManager.getColor(255, 217, 163);
        button.setFont(font);
        button.setDefaultColors(darkBlue, darkBlue, white, white);
        button.setHoverColors(focus, darkBlue, white, white);
        button.setSelectedColors(focus, darkBlue, white, white);
        button.setClickedColors(focus, darkBlue, white, white);
        button.setInactiveColors(darkBlue, darkBlue, white, white);
        return button;
    }

    /**
     * Starts from getRegButton and replaces its font, colors, margins and shape: square corners, a
     * bold 12 point font, the shared white and gray palette and a hand cursor. The label also
     * becomes the tooltip, and the width follows the text plus a 33 pixel inner margin.
     */
    public static AnywherePadButton getDynamicSizedButton(Composite parent, String aLabel) {
        final AnywherePadButton button = getRegButton(parent);
        button.setText(aLabel);
        button.setFont(UiUtils.getFont(12, SWT.BOLD));
        button.setToolTipText(aLabel);
        button.setRegularRectangle(true);
        button.setHoverColors(buttonHoverColor, buttonBgColor, buttonBdrColor, buttonFontColor);
        button.setInactiveColors(buttonBgColor, buttonBgColor, buttonBdrColor, buttonBdrColor);
        button.setClickedColors(buttonHoverColor, buttonBgColor, buttonBdrColor, buttonFontColor);
        button.setSelectedColors(buttonHoverColor, buttonBgColor, buttonBdrColor, buttonFontColor);
        button.setDefaultColors(buttonBgColor, buttonBgColor, buttonBdrColor, buttonFontColor);
        button.setBorderWidth(1);
        button.setInnerMarginWidth(33);
        button.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        return button;
    }

    /**
     * Starts from the dynamic button, then switches to the regular button font, square corners and
     * a fixed 100 by 23 size.
     */
    public static AnywherePadButton getFixedSizedButton(Composite parent, String aLabel) {
        final AnywherePadButton button = getDynamicSizedButton(parent, aLabel);
        button.setFont(UiUtils.getRegButtonFont());
        button.setRoundedCorners(false);
        button.setSize(100, 23);
        return button;
    }

    /**
     * Solid gray button with black bold 14 point text; in every state the third color is the
     * button's own background as read at creation.
     */
    public static AnywherePadButton getCancelButton(Composite parent) {
        final AnywherePadSolidButton button = new AnywherePadSolidButton(parent, SWT.TRANSPARENT);
        button.setInnerMarginWidth(24);
        button.setRoundedCorners(true);
        button.setBorderWidth(1);
        org.eclipse.swt.graphics.Font font = UiUtils.getFont(14, SWT.BOLD);
        final org.eclipse.swt.graphics.Color bgColor = SWTResourceManager.getColor(204, 204, 204);
        final org.eclipse.swt.graphics.Color fontColor = SWTResourceManager.getColor(0, 0, 0);

        button.setFont(font);
        button.setDefaultColors(bgColor, bgColor, button.getBackground(), fontColor);
        button.setHoverColors(bgColor, bgColor, button.getBackground(), fontColor);
        button.setSelectedColors(bgColor, bgColor, button.getBackground(), fontColor);
        button.setClickedColors(bgColor, bgColor, button.getBackground(), fontColor);
        button.setInactiveColors(bgColor, bgColor, button.getBackground(), fontColor);
        return button;
    }

    /**
     * Solid orange button with black bold 14 point text that turns a deeper orange on hover and
     * selection; the clicked state keeps the default orange.
     */
    public static SquareButton getLoginButton(Composite parent) {
        final AnywherePadSolidButton button = new AnywherePadSolidButton(parent, SWT.TRANSPARENT);
        button.setInnerMarginWidth(24);
        button.setRoundedCorners(true);
        button.setBorderWidth(1);
        org.eclipse.swt.graphics.Font font = UiUtils.getFont(14, SWT.BOLD);
        final org.eclipse.swt.graphics.Color white = SWTResourceManager.getColor(SWT.COLOR_BLACK);
        final org.eclipse.swt.graphics.Color orange = getLoginButtonColor();
        final org.eclipse.swt.graphics.Color focus = SWTResourceManager.getColor(255, 133, 32);
        button.setFont(font);
        button.setDefaultColors(orange, orange, button.getBackground(), white);
        button.setHoverColors(focus, focus, button.getBackground(), white);
        button.setSelectedColors(focus, focus, button.getBackground(), white);
        button.setClickedColors(orange, orange, button.getBackground(), white);
        button.setInactiveColors(orange, orange, white, white);
        return button;
    }

    /**
     * Blue button with a 3 pixel border that is white by default and a light blue focus color on
     * hover, selection and click.
     */
    public static AnywherePadButton getGradButton(Composite parent) {
        final AnywherePadButton button = new AnywherePadButton(parent, SWT.TRANSPARENT);
        button.setInnerMarginHeight(4);
        button.setRoundedCorners(true);
        button.setBorderWidth(3);
        org.eclipse.swt.graphics.Font font = UiUtils.getSmallButtonFont();
        final org.eclipse.swt.graphics.Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
        final org.eclipse.swt.graphics.Color blue = SWTResourceManager.getColor(51, 109, 255);
        final org.eclipse.swt.graphics.Color lightBlue = SWTResourceManager.getColor(51, 149, 255);
        final org.eclipse.swt.graphics.Color focus = SWTResourceManager.getColor(193, 221, 255);
        button.setFont(font);
        button.setDefaultColors(lightBlue, blue, white, white);
        button.setHoverColors(lightBlue, blue, focus, focus);
        button.setSelectedColors(lightBlue, blue, focus, focus);
        button.setClickedColors(lightBlue, blue, focus, focus);
        button.setInactiveColors(lightBlue, blue, white, white);
        return button;
    }

    /**
     * Button with zero margins and zero border that shows a selection border instead; it is meant
     * for image content, with the same dark background in every state.
     */
    public static AnywherePadButton getImageButton(Composite parent) {
        final AnywherePadButton button = new AnywherePadButton(parent, SWT.TRANSPARENT);
        button.setInnerMarginHeight(0);
        button.setInnerMarginWidth(0);
        button.setBorderWidth(0);
        button.setSelectionBorder(true);

        org.eclipse.swt.graphics.Font font = UiUtils.getSmallButtonFont();
        button.setFont(font);
        final org.eclipse.swt.graphics.Color darkBlue = getBackgroundColor();
        final org.eclipse.swt.graphics.Color black = SWTResourceManager.getColor(SWT.COLOR_BLACK);
        final org.eclipse.swt.graphics.Color gray = SWTResourceManager.getColor(SWT.COLOR_GRAY);
        button.setDefaultColors(darkBlue, darkBlue, black, gray);
        button.setHoverColors(darkBlue, darkBlue, black, gray);
        button.setSelectedColors(darkBlue, darkBlue, black, gray);
        button.setClickedColors(darkBlue, darkBlue, black, gray);
        button.setInactiveColors(darkBlue, darkBlue, black, gray);

        return button;
    }

    /**
     * Returns the client area of the monitor under the cursor, or of the whole display if none contains it.
     * 
     * @param shell
     * @return
     */
    public static Rectangle getAppArea(Shell shell) {
        Display display = shell.getDisplay();
        Point cursorLoc = display.getCursorLocation();

        Monitor[] monitors = display.getMonitors();

        // The first monitor whose bounds contain the cursor wins; with the cursor on a second
        // monitor, that monitor's client area is returned.
        for (int i = 0; i < monitors.length; i++) {
            if (monitors[i].getBounds().contains(cursorLoc)) {
                return monitors[i].getClientArea();
            }
        }

        return display.getClientArea();
    }

    /**
     * @param parent
     * @param child
     */
    public static void centerX(Canvas parent, Canvas child) {
        Rectangle rectParent = parent.getBounds();
        Rectangle rectChild = child.getBounds();

        // Centers the child horizontally and pins it to the top; for a parent 400 wide and a child
        // 100 wide, x = 200 - 50 = 150 and y = 0.
        child.setBounds((rectParent.width / 2) - (rectChild.width / 2), 0, rectChild.width, rectChild.height);
    }

    /**
     * Returns the live cache map, so removing an entry forces open to rebuild that screen.
     */
    public static Map<String, AnywherePadWindow> getWindowTracker() {
        return windowTracker;
    }

    public static StackLayout getMainLayout() {
        return mainLayout;
    }

    public static Frame getViewerFrame() {
        // Null whenever the viewer is not the visible screen; generatePageToast passes this value
        // on as the toast's owner frame.
        if (mainLayout.topControl instanceof ViewerPanel) {
            return ((ViewerPanel) mainLayout.topControl).getViewerFrame();
        } else {
            return null;
        }
    }

    public static Shell getMainShell() {
        return mainShell;
    }

    public static Color getSelectedColor() {
        return SWTResourceManager.getColor(59, 173, 230);
    }

    public static void setRegFontSizePt(int aSizePt) {
        regFontSizePt = aSizePt;
    }

    public static int getRegFontSizePt() {
        return regFontSizePt;
    }

    public static void setButtonFontSizePt(int aSizePt) {
        buttonFontSizePt = aSizePt;
    }

    public static int getButtonFontSizePt() {
        return buttonFontSizePt;
    }

    public static Point getDeviceDPI() {
        return deviceDPI;
    }

    public static void setDeviceDPI(Point deviceDPI) {
        SWTUtils.deviceDPI = deviceDPI;
    }

    public static int toPointY(int aPx) {
        // Converts pixels to points with rounding up: 20 px at 96 DPI gives 1440 / 96 = 15, and 21
        // px gives 15.75, which becomes 16; this needs setDeviceDPI to have been called.
        return (int) Math.ceil(aPx * 72.0 / getDeviceDPI().y);
    }

    public static int toPointX(int aPx) {
        return (int) Math.ceil(aPx * 72.0 / getDeviceDPI().x);
    }

    public static Color getGridHeaderColor() {
        return SWTResourceManager.getColor(120, 130, 138);
    }

    /**
     * @param sc
     */
    public static void addRedrawListenerToScrollComposite(final ScrolledComposite sc) {
        // Only on Mac, every vertical scroll selection redraws the whole composite area including
        // its children (the final true).
        if (AnywherePadEngine.isMac()) {
            //redraw the whole composite when scrolling on mac
            ScrollBar verticalBar = sc.getVerticalBar();

            verticalBar.addListener(SWT.Selection, new Listener() {

                @Override
                public void handleEvent(Event event) {
                    sc.redraw(0, 0, sc.getBounds().width, sc.getBounds().height, true);
                }
            });
        }
    }

    /**
     * @param container
     */
    public static void redrawContainer(Composite container) {
        // Only on Mac; redraws the container's whole area with its children, then its parent if it
        // has one.
        if (AnywherePadEngine.isMac()) {
            container.redraw(0, 0, container.getBounds().width, container.getBounds().height, true);

            if (container.getParent() != null) {
                container.getParent().redraw();
            }
        }
    }

    /**
     * Hide the Page no. view toaster.
     */
    public static void hidePageToast() {
        // Does nothing when no toast is showing; otherwise hides and disposes the toast and stops
        // its timer so the timer callback cannot touch a cleared toast.
        if (toast != null) {
            toast.setVisible(false);
            toast.dispose();
            toast = null;
            if (toastTimer != null) {
                toastTimer.stop();
                toastTimer = null;
            }
        }
    }

    /**
     * Generates a toast for Meeting Viewer screen displaying current Page No.
     * 
     * @param centerX
     * @param centerY
     * @param mainText
     * @param subText
     */
    public static void generatePageToast(int centerX, int centerY, final String mainText, final String subText) {

        // When a toast is already shown it is reused with new text and position. Its pending timer
        // is stopped so the old countdown cannot hide the updated toast early.
        if (toast != null) {
            toast.reinitializeToast(mainText, subText);
            toast.setCenterPoint(centerX, centerY);

            toastTimer.stop();
            toastTimer = null;

            toast.invalidate();
        } else {

            // The new toast's owner is the viewer's frame, so this path expects the viewer to be
            // the visible screen.
            toast = new Toast(getViewerFrame(), false, mainText, subText);
            toast.setCenterPoint(centerX, centerY);
        }

        // Every call starts a fresh five second window; when it ends, the callback on the Swing
        // thread hides and disposes the toast and clears both fields.
        toastTimer = new javax.swing.Timer(5000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toast.setVisible(false);
                toast.dispose();
                toast = null;
                toastTimer = null;
            }
        });
        // One-shot, so the callback runs once and the toast is not hidden again.
        toastTimer.setRepeats(false);
        toastTimer.start();
        toast.setVisible(true);
    }

    /**
     * Utility method to check if a specific dialog is currently open. Assumes that the title is unique.
     * 
     * @param titleKey - The title key of the dialog to check.
     * @return boolean to indicate if the Dialog is open.
     */
    public static boolean isDialogOpen(String titleKey) {
        // Title keys never passed to displaySWTMessage report false; otherwise the last recorded
        // open or closed state is returned.
        if (openDialogsMap.get(titleKey) == null) {
            return false;
        } else {
            return openDialogsMap.get(titleKey);
        }
    }

}
