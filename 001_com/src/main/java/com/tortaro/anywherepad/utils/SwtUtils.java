/*
 * Static hub for the SWT user interface: it owns the display, the lazily created main shell with
 * its event loop, and a stack layout whose top control is the screen being shown. Screens open
 * through openScreen, openScreenWith and openScreenRequest, which hop onto the UI thread and reach
 * doOpenScreen, where cached PopupPanel instances are reused or rebuilt by reflection from the
 * screen_map bundle. Document viewers share the same stack: openViewer keeps one main viewer in
 * currentViewer, while openTempViewer puts temporary viewers above it and leaveTempViewer returns
 * to it. mainComposite must be assigned before screens are built, and screenStack is either
 * supplied through setScreenStack or created by the first openScreenRequest. The remaining helpers
 * cover dialogs, button styling, centering and scrolling geometry, focus and the on-screen
 * keyboard, touch events, the clipboard and full screen.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.password.PasswordManager;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginTask;
import com.tortaro.anywherepad.login.RemoteWipeManager;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.zoom.ZoomMode;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.network.discovery.DnssdBrowser;
import com.tortaro.anywherepad.network.discovery.registry.RoomRegistry;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.ui.dialog.ChangePasswordComposite;
import com.tortaro.anywherepad.ui.dialog.DialogStack;
import com.tortaro.anywherepad.ui.dialog.LoginScreen;
import com.tortaro.anywherepad.ui.dialog.LoginScreenMarker;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.dialog.NetworkDiagnosePanel;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.ui.dialog.ShellStateListener;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.SearchOpenEvent;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.toolbar.HelpButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.timeout.TimeoutScheduler;
import com.tortaro.app.ScreenLifecycleListener;
import com.tortaro.app.ScreenRequest;
import com.tortaro.a.E.b.a.search.scope.SearchResultsPanel;
import com.tortaro.theme.DisposableRegistry;
import com.tortaro.theme.SplashScreen2;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.osk.OskLauncher;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.SuffixedLabel;
import com.tortaro.autocomplete.BaseTextComposite;
import com.tortaro.survey.form.SurveyDialog;
import com.tortaro.survey.model.Survey;
import com.tortaro.a.auth.DisabledAccountSyncer;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;
import com.tortaro.StackTraces;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.Toolkit;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Touch;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Contains utility methods commonly related to SWT.
 */
@SuppressWarnings({ "unused", "restriction" })
public class SwtUtils {
    private static final Logger log = LoggerFactory.getLogger(SwtUtils.class);
    // Captured once when the class initializes; every later UI call in this class runs on or is
    // posted to this display.
    private static Display display = ScreenInfo.getDisplay();
    // Stays null until the first getMainShell call, which creates the shell and installs the
    // global activity filters.
    private static Shell mainShell = null;
    public static Shell sharedShell = null;
    public static final DialogStack viewerHelper = new DialogStack();
    public static final WindowManager windowManager = new WindowManager();
    public static Composite mainComposite;
    private static ControlStackLayout screenStack;
    // Screen panels keyed by Screen.toString(). doOpenScreen reuses an entry unless it is
    // disposed, dirty or a LoginScreenMarker, and createScreen removes the old entry before its
    // replacement is built.
    private static final Map<String, PopupPanel> cachedScreens = new HashMap<String, PopupPanel>();
    // Points per inch used by toVerticalPoints and toHorizontalPoints, which scale pixels by 72
    // over the monitor DPI.
    private static final int DEFAULT_DPI = 72;
    // Maps a Screen name to the fully qualified panel class that createScreen loads by reflection.
    private static final MessageBundle screenClassMap = MessageBundles.load("screen_map");
    // A single worker thread, so submitted tasks run one at a time in submission order;
    // exitApplication shuts it down.
    public static final ExecutorService executor = Executors.newFixedThreadPool(1);
    // Zero means not yet computed; getTitleMaxWidth fills it on first use.
    private static int cachedTitleMaxWidth = 0;
    // The main viewer opened by openViewer. Temporary viewers from openTempViewer are not stored
    // here, which lets leaveTempViewer bring this one back.
    private static NewViewerPanel currentViewer = null;
    // Registry handed to the DnssdBrowser that startSession creates.
    private static RoomRegistry sessionState = new RoomRegistry();
    private static DnssdBrowser sessionHelper;
    // Set by requestShutdown and checked by runMainLoop between event dispatches.
    private static boolean shutdownRequested = false;
    private static final int BUTTON_WIDTH = 125;
    // Package-visible so other code in this package can set it; isStarted only reads it.
    static final AtomicBoolean started = new AtomicBoolean(false);
    // At most one is attached to the main shell at a time: registerViewerListener removes the
    // previous one before adding, and closeViewer removes it and clears the field.
    private static ShellListener viewerShellListener;
    private static ScreenLifecycleListener screenHistory = new ScreenLifecycleListener();
    public static final DisposableRegistry focusLock = new DisposableRegistry();
    // Window-style bit that setFullScreen clears when entering full screen on Windows and sets
    // when leaving.
    private static final int FLAG_FULL_SCREEN = 0x40000;
    // Returned by getDoubleClickInterval when the desktop property is absent.
    private static final int DEFAULT_DOUBLE_CLICK_MS = 500;

    /**
     * Starts capturing information about the current session.
     */
    public static void startSession() {
        sessionHelper = new DnssdBrowser(sessionState);
        sessionHelper.start();
    }

    /**
     * Stops capturing off the current session.
     */
    public static void stopSession() {
        // sessionHelper is only assigned in startSession, so calling this before it throws
        // NullPointerException.
        sessionHelper.stop();
    }

    /**
     * Converts a {@link RenderedImage} into an swt {@link Image}.
     * 
     * @param image
     *            the image to convert.
     * @param display
     *            the display the image is created on.
     * @return Image specific to SWT.
     */
    @SneakyThrows
    public static Image toSwtImage(RenderedImage image, Display display) {
        // The image is re-encoded as JPEG, so transparency is not carried into the SWT image; an
        // image the JPEG writer rejects, such as one with alpha, is encoded as PNG instead. IO
        // errors are rethrown unchecked.
        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            if (!ImageIO.write(image, "JPG", buffer)) {
                ImageIO.write(image, "PNG", buffer);
            }
            try (ByteArrayInputStream input = new ByteArrayInputStream(buffer.toByteArray())) {
                return new Image(display, input);
            }
        }
    }

    public static Display getDisplay() {
        return display;
    }

    public static Shell getMainShell() {
        // The activity filters below are installed together with the shell, once, so later calls
        // return the same shell without adding filters again. As a widget constructor, this first
        // call must run on the display's thread.
        if (mainShell == null) {
            Listener filter = new Listener() {
                @Override
                public void handleEvent(Event event) {
                    // KeyDown and Selection restart the TimeoutScheduler only while a
                    // ChangePasswordComposite is the screen showing; on any other screen this
                    // filter does nothing.
                    if (SwtUtils.isPrimaryScreenShown()) {
                        TimeoutScheduler.start();
                    }
                }
            };
            display.addFilter(SWT.KeyDown, filter);
            display.addFilter(SWT.Selection, filter);

            // Resets the idle session timer on user activity
            Listener subshellFilter = new Listener() {

                @Override
                public void handleEvent(Event event) {
                    IdleSessionTimer.startIdleTimer();

                }
            };
            // Display filters receive events for every shell of the display, so mouse and key
            // activity in dialogs and secondary shells also restarts the idle timer.
            display.addFilter(SWT.MouseMove, subshellFilter);
            display.addFilter(SWT.MouseDown, subshellFilter);
            display.addFilter(SWT.KeyDown, subshellFilter);

            mainShell = new Shell(display, SWT.SHELL_TRIM);
        }
        return mainShell;
    }

    public static void runMainLoop(Shell shell) {
        shell.open();
        shell.layout();
        // The loop ends when the shell is disposed or requestShutdown has set the flag. The flag
        // is only checked after readAndDispatch or sleep returns, so a shutdown request takes
        // effect when the next event arrives.
        while (!shell.isDisposed() && !shutdownRequested) {
            try {
                if (!display.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            } catch (Exception e) {
                // An exception thrown while dispatching is logged with the native last-error code,
                // and the loop keeps running instead of ending the application.
                log.error("SWT Main shell error with last error {}", Native.getLastError(), e);
            }
        }
        // Reached only after the loop ends, so closing the main shell terminates the process.
        exitApplication();
    }

    public static void requestShutdown() {
        shutdownRequested = true;
    }

    // Order matters: caches and cursors are released while the display still exists, then the
    // display is disposed, then the worker pool is shut down. System.exit(0) ends the JVM whether
    // or not executor tasks have finished.
    public static void exitApplication() {
        disposeResources();
        executor.shutdown();
        System.exit(0);
    }

    private static void disposeResources() {
        clearCaches();
        // Runs before the display is disposed, so it still has a live display to release from.
        CursorFactory.dispose();
        try {
            display.dispose();
        } catch (Exception e) {
            log.error("SWTUtils.dispose encountered an error: " + e.getCause(), e);
        }
    }

    // Called on shutdown through disposeResources as well as directly; it clears settings,
    // unlocked documents and transient conversation state.
    public static void clearCaches() {
        AppContext.settingsCache.clear();
        PasswordManager.clearUnlockedDocuments();
        ConversationManager.getInstance().clearTransientState();
    }

    // type is an SWT icon constant such as SWT.ICON_ERROR, passed to DialogFactory.getSystemImage.
    // The dialog is parented to the main shell, which is created here if it does not exist yet.
    public static void showDialog(final Label2 title, final Label2 message, final int type) {
        DialogFactory.createBuilderDefault(getMainShell(), DialogFactory.defaultButtons(), title, message)
                .withImage(DialogFactory.getSystemImage(type)).show();
    }

    /**
     * The callee thread will be blocked, until the flag is set by the target thread. The other thread needs to call notify() on the flag
     * after setting it.
     * 
     * @param flag
     */
    public static void awaitFlag(final AtomicBoolean flag) {
        // Waits on the flag's own monitor, so the other thread must synchronize on the same object
        // before calling notify. The loop re-checks the flag to absorb spurious wakeups; an
        // interrupt ends the wait early, so the method can return with the flag still false.
        synchronized (flag) {
            while (!flag.get()) {
                try {
                    flag.wait();
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
    }

    /**
     * Opens a main form, by performing the necessary form switches, resets, etc. Forms which are opened by regular navigation should be
     * opened using this method.
     * 
     * @param screen
     *            The screen to open.
     */
    public static void openScreen(Screen screen) {
        // updateHistory is true here, so the LoginManager URI action for the screen runs after the
        // screen is shown.
        openScreenWith(screen, true);
    }

    // These four screens count as authentication screens; every other Screen value gives false.
    public static boolean isAuthScreen(Screen screen) {
        switch (screen) {
        case LOGIN_SCREEN:
        case CHANGE_PASSWORD:
        case NEW_ACCOUNT:
        case VERIFY_CODE_SCREEN:
            return true;
        default:
            return false;
        }
    }

    // screenStack must already exist, either from setScreenStack or from the first
    // openScreenRequest.
    public static boolean hasActiveScreen() {
        return screenStack.getTopControl() != null;
    }

    // True while a LoginScreen is the screen showing.
    public static boolean hasMeetingView() {
        return screenStack.isShowing(LoginScreen.class);
    }

    // True while a ChangePasswordComposite is showing; the key and selection filter in
    // getMainShell restarts the TimeoutScheduler only in this state.
    public static boolean isPrimaryScreenShown() {
        return screenStack.isShowing(ChangePasswordComposite.class);
    }

    // Always builds a fresh splash screen, disposing any cached one first, so the cache holds at
    // most one. It bypasses doOpenScreen and showComposite, so no URI action runs and the
    // TimeoutScheduler is left as it is; screenStack and mainComposite must already be set.
    public static void showSplashScreen() {
        Screen id = Screen.SPLASH_SCREEN;
        setShellTitle(UiText.ANYWHERE_PAD.getText());
        PopupPanel splashScreen = cachedScreens.get(id.toString());
        if (splashScreen != null) {
            splashScreen.dispose();
        }
        // The 4 is the same style value that createScreen passes to every panel it builds.
        splashScreen = new SplashScreen2(mainComposite, 4);
        cachedScreens.put(id.toString(), splashScreen);
        screenStack.setTopControl(splashScreen);
        splashScreen.layout();
        getMainShell().layout();
        mainComposite.layout();
    }

    // Wraps the screen in a ScreenRequest. The arguments reach the panel constructor only when the
    // screen has to be created; a reused cached panel ignores them.
    public static void openScreenWith(final Screen screen, final boolean updateHistory, Object... arguments) {
        ScreenRequest request = new ScreenRequest(screen);
        openScreenRequest(request, updateHistory, arguments);
    }

    public static void openScreenRequest(final ScreenRequest request, final boolean updateHistory, Object... arguments) {

        final Screen screen = request.getScreen();
        // A visible request brackets the open with screenHistory close and open notifications.
        boolean invokeLinks = request.isVisible();

        // sync disabled accounts on login screen
        if (screen == Screen.LOGIN_SCREEN) {
            // Opening the login screen starts the remote wipe check and runs syncAllServers on the
            // heavy executor, so the account sync does not block the UI thread.
            RemoteWipeManager.getInstance().startChecking();
            AppContext.heavyExecutor.submit(new Callable<Void>() {

                @Override
                public Void call() {
                    DisabledAccountSyncer syncer = new DisabledAccountSyncer();
                    syncer.syncAllServers();
                    return null;
                }
            });
        }

        if (invokeLinks) {
            screenHistory.onScreenClose(screen);
        }

        setShellTitle(UiText.ANYWHERE_PAD.getText());
        // Created here if setScreenStack has not supplied one; the query methods of this class
        // assume it exists.
        if (screenStack == null) {
            screenStack = new ControlStackLayout();
        }

        // On the UI thread the screen opens inline. From any other thread it is posted
        // asynchronously, so this method returns before the screen is shown and the onScreenOpen
        // notification below can fire first.
        if (Display.getCurrent() != null) {
            doOpenScreen(screen, updateHistory, arguments);
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    doOpenScreen(screen, updateHistory, arguments);
                }
            }, true);
        }

        if (invokeLinks) {
            screenHistory.onScreenOpen(screen);
        }
    }

    protected static void doOpenScreen(Screen screen, boolean updateHistory, Object... arguments) {
        log.info("[Opening Screen] Id: " + screen.name());
        PopupPanel theScreen = null;
        try {
            // A viewer or search-results panel on top is disposed before another screen is shown,
            // so it does not linger in the stack; opening DIAGNOSE_NETWORK_SCREEN keeps it.
            if ((screenStack.isTopOfType(NewViewerPanel.class) || screenStack.isTopOfType(SearchResultsPanel.class))
                    && screen != Screen.DIAGNOSE_NETWORK_SCREEN) {
                screenStack.getTopControl().dispose();
            }

            theScreen = cachedScreens.get(screen.toString());

            // Reuse rule: a cached panel is kept unless it is missing, disposed, flagged dirty or
            // a LoginScreenMarker. LoginScreenMarker panels are therefore rebuilt on every open
            // and get the new arguments.
            if (theScreen == null || theScreen.isDisposed() || theScreen.getDirty() || theScreen instanceof LoginScreenMarker) {
                // The dirty screen is removed, another one is created.
                theScreen = createScreen(screen, theScreen, arguments);
                cachedScreens.put(screen.toString(), theScreen);
            }

            showComposite(theScreen);

            if (updateHistory) {
                LoginManager.runUriAction(screen);
            }

        } catch (SWTException e) {
            log.error(e.getMessage(), e);
            // On an SWT failure the panel is marked dirty and the open is retried, so the retry
            // takes the recreate branch above. When no panel was found or built before the
            // failure, nothing is retried.
            if (theScreen != null) {
                log.error(String.format("Encountered an SWTException, will dispose cached window and reopen again, screen: %s",
                        screen.getTitle()));
                theScreen.setDirty(true);
                doOpenScreen(screen, updateHistory, arguments);
            }
        } catch (Exception e) {
            // Any other failure is only logged, and the requested screen is not shown.
            log.error("[Opening Screen] Failed to open screen " + screen.name() + " due to the following: " + e.getMessage(), e);
        }
    }

    @SneakyThrows
    static PopupPanel createScreen(Screen screenId, PopupPanel composite, Object... args) {
        // The old instance leaves the cache and is disposed before its replacement is built;
        // doOpenScreen then stores the new one under the same key.
        if (composite != null) {
            cachedScreens.remove(screenId.toString());
            composite.dispose();
        }

        // create the new screen. we use reflection here for
        // constructor args
        Class screenClass = Class.forName(screenClassMap.getMessage(screenId.toString()));

        Collection<Class> argsClasses = new ArrayList<Class>();
        Collection<Object> argsValues = new ArrayList<Object>();

        // all panels take composite and style as arguments
        argsClasses.add(Composite.class);
        argsValues.add(mainComposite);
        // getConstructor matches exact parameter types, so a panel must declare (Composite,
        // Integer, ...) with Integer rather than int, followed by the exact runtime class of each
        // argument. Example: arguments "abc" and 5 require a constructor taking Composite,
        // Integer, String, Integer; a subclass argument finds no constructor declared with its
        // supertype.
        argsClasses.add(Integer.class);
        argsValues.add(4);

        if (args != null) {
            for (Object arg : args) {
                // A null argument fails here with NullPointerException, since its class cannot be
                // read.
                argsClasses.add(arg.getClass());
                argsValues.add(arg);
            }
        }

        return (PopupPanel) screenClass.getConstructor(argsClasses.toArray(new Class[argsClasses.size()])).newInstance(
                argsValues.toArray(new Object[argsValues.size()]));
    }

    // Any composite other than a ChangePasswordComposite on top stops the TimeoutScheduler,
    // pairing with the filter in getMainShell that restarts it only for that screen.
    public static void showComposite(Composite composite) {
        screenStack.setTopControl(composite);

        if (!screenStack.isTopOfType(ChangePasswordComposite.class)) {
            TimeoutScheduler.stop();
        }

        composite.layout();
        try {
            // A layout failure in the main shell is logged, and the remaining layout and menu
            // steps still run.
            getMainShell().layout();
        } catch (Exception e) {
            log.error("Error encountered on layout of main shell. " + e.getCause(), e);
        }
        mainComposite.layout();

        // if its a main menu pad, populate menubar
        MenuControlComposite menuControl = MainMenuPad.findOfType(MenuControlComposite.class);
        if (SwtUtils.isToolbarShown() && menuControl != null) {
            menuControl.populate();
            MainMenuPad.setActive(false);
        }
    }

    // Unlike showComposite, this leaves the screen cache and TimeoutScheduler alone and makes the
    // panel visible explicitly; viewers and surveys are shown this way because they are built
    // fresh each time.
    private static void showPanel(PopupPanel panel) {
        screenStack.setTopControl(panel);
        panel.setVisible(true);
        panel.layout();
        mainComposite.layout();
    }

    /**
     * Opens a viewer with the given mode and document ID.
     * 
     * @param viewerData
     *            data holding details related to the viewer mode, document ID, etc.
     * @param dispatcher
     *            the dispatcher to publish events from the viewer.
     */
    public static void openViewer(DocumentViewerData viewerData, EventDispatcher dispatcher) {

        // Before the new panel is built, meeting list updates pause, the banner and any meeting
        // detail overlay close, and closeViewer disposes the existing main viewer, so only one
        // main viewer exists.
        MeetingListDownloader.pauseUpdates();

        SwtUiUtils.dismissBanner();

        log.info("[Opening Viewer] Mode: " + viewerData.getPermissions() + ", Viewed ID: " + viewerData.getDocumentId());

        hideViewerOverlay();
        closeViewer();
        NewViewerPanel panel = null;
        try {
            panel = new NewViewerPanel(mainComposite, viewerData, dispatcher);
            // Recorded as the main viewer right after construction; if a later setup step throws,
            // it stays recorded.
            currentViewer = panel;

            // Limited documents start sleep prevention, and closeViewer stops it again.
            if (viewerData.isLimited()) {
                IdleSessionTimer.startSleepPrevention();
            }

            showPanel(panel);

            if (viewerData.isSplitRequired()) {
                viewerData.bindPanel(true, panel);
            }

            panel.getPageView().setActive(true);
            viewerData.setZoomMode(ZoomMode.FIT_PAGE);

            AppContext.setDefaultFlag(false);

            // Sets the help button's first-view state and records the first-view value on the
            // server; no title is changed.
            refreshViewerTitle();
            if (MeetingMinutesManager.isMinutesWindowOpen()) {
                MeetingMinutesManager.openWindow(viewerData, true);
            }

            viewerData.setScale(viewerData.getScale());
        } catch (Exception e) {
            // Any failure shows a generic warning with the exception message, and the finally
            // block hides the progress bar whether or not opening succeeded.
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
            log.error(e.getMessage(), e);
        } finally {
            ProgressBarDialog.hide();
        }

        // The shell listener is attached whenever the panel was constructed, even if a later setup
        // step failed.
        if (panel != null) {
            registerViewerListener(dispatcher, panel);
        }
    }

    public static void openDocumentViewer(Survey survey, EventDispatcher dispatcher) {
        try {
            final Composite parentComp = SwtUtils.mainComposite;
            // The survey is laid out right to left when the current locale is RTL. It is neither
            // cached nor recorded as currentViewer.
            final SurveyDialog surveyDialog = new SurveyDialog(parentComp, survey, dispatcher, LocaleManager.getCurrent().isRtl() ? SWT.RIGHT_TO_LEFT : SWT.NONE);
            showPanel(surveyDialog);
            
            registerViewerListener(dispatcher, surveyDialog);

        } catch (Exception e) {
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
            log.error(e.getMessage(), e);
        }
    }
    
    private static void registerViewerListener(EventDispatcher dispatcher, PopupPanel panel) {
        
        // The SearchOpenEvent goes out first. Then the previous shell listener is replaced by a
        // ShellStateListener bound to this dispatcher and panel, so minimize and restore events
        // reach only the newest panel.
        dispatcher.dispatchDataChange(new SearchOpenEvent(panel));

        // listener to monitor window minimization/restore events
        if (viewerShellListener != null) {
            mainComposite.getShell().removeShellListener(viewerShellListener);
        }
        viewerShellListener = new ShellStateListener(dispatcher, panel);
        mainComposite.getShell().addShellListener(viewerShellListener);
    }
    
    /**
     * Opens a viewer in a window of its own, over the main viewer, which stays open beneath it: the
     * temporary viewer (openTempViewer).
     */
    public static void openViewerWindow(DocumentViewerData viewerData, EventDispatcher dispatcher) {
        openTempViewer(viewerData, dispatcher);
    }

    /**
     * Opens a temporary viewer, replacing an already open temporary viewer.
     * 
     * @param viewerData
     * @param dispatcher
     */
    public static void openTempViewer(DocumentViewerData viewerData, EventDispatcher dispatcher) {
        NewViewerPanel panel = null;
        log.info("[Opening TEMP viewer] Mode: " + viewerData.getPermissions() + ", Viewed ID: " + viewerData.getDocumentId());
        
        // Meeting updates pause and the banner and overlay close only when no main or following
        // viewer exists; getCurrentViewer checks the top viewer before falling back to the main
        // one.
        if (getCurrentViewer() == null) {
            MeetingListDownloader.pauseUpdates();
            SwtUiUtils.dismissBanner();
            hideViewerOverlay();
        }

        Control viewerToDispose = null;
        // An open temporary viewer is remembered and disposed in the finally block, after the new
        // panel is on top; it is disposed even when creating the replacement fails.
        if (isTempViewerOpen()) {
            viewerToDispose = screenStack.getTopControl();
        }

        // currentViewer is left unchanged, so leaveTempViewer can return to the main viewer.
        try {
            panel = new NewViewerPanel(mainComposite, viewerData, dispatcher);
            
            showPanel(panel);

            panel.getPageView().setActive(true);
            viewerData.setZoomMode(ZoomMode.FIT_PAGE);
            
            AppContext.setDefaultFlag(false);
            
        } catch (Exception e) {
            log.error("Could not open temp viewer.", e);
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
            // The finally block still runs after this return, hiding the progress bar and
            // disposing the previous temporary viewer.
            return;
        } finally {
            ProgressBarDialog.hide();
            if (viewerToDispose != null) {
                viewerToDispose.dispose();
            }
        }
    }

    private static void refreshViewerTitle() {

        // Does nothing unless the main viewer's toolbar is a ToolbarPanel that has a help button.
        if (currentViewer != null) {
            AbstractSearchToolbar searchToolbar = currentViewer.getPageView().getViewerToolbar();

            if (searchToolbar instanceof ToolbarPanel) {
                HelpButton helpBtn = ((ToolbarPanel) searchToolbar).getHelpButton();

                if (helpBtn != null) {
                    helpBtn.setFirstView(AppContext.isFirstView());
                    logServerEvent();
                }
            }
        }
    }

    private static void logServerEvent() {
        User user = AppContext.getLoginUser();
        if (user != null) {
            // Records "N" as the logged-in user's first-view value on that user's server; skipped
            // when nobody is logged in.
            ServerDataUtils.updateUserFirstView(user.getServerId(), user, "N"); //$NON-NLS-1$
        }
    }

    public static DocumentViewerData getActiveViewer() {
        // A showing NewViewerPanel takes precedence over a BrowserPanel; the result is null when
        // neither is showing.
        NewViewerPanel viewer = screenStack.getShowingOfType(NewViewerPanel.class);
        if (viewer != null) {
            return viewer.getViewerData();
        }

        BrowserPanel browser = screenStack.getShowingOfType(BrowserPanel.class);
        if (browser != null) {
            return browser.getViewerData();
        }

        return null;
    }

    public static boolean isTempViewerOpen() {
        // Temporary viewers are told apart from the main viewer by being editable.
        NewViewerPanel viewer = screenStack.getShowingOfType(NewViewerPanel.class);
        return viewer != null && viewer.isEditable();
    }

    /**
     * @return true if a viewer which will operate on the currently OPEN meeting document is open, and false otherwise.
     */
    public boolean hasActiveMeetingViewer() {
        // Counts only a non-editable viewer, the main one, and excludes it when it is following.
        NewViewerPanel meetingViewer = screenStack.getShowingOfType(NewViewerPanel.class);
        return meetingViewer != null && !meetingViewer.isEditable() && !meetingViewer.getViewerData().isFollowing();
    }

    public static boolean isViewerOpen() {
        return screenStack.isShowing(NewViewerPanel.class) || screenStack.isShowing(BrowserPanel.class);
    }

    // Reports the active viewer's view-only state; false when no viewer is showing.
    public static boolean isActiveViewerBusy() {
        DocumentViewerData data = getActiveViewer();
        if (data != null) {
            return data.isViewOnly();
        }
        return false;
    }

    public static boolean isToolbarShown() {
        // True while MainMenuPad is showing; showComposite uses this to decide whether to
        // repopulate the menu bar.
        return screenStack.isShowing(MainMenuPad.class);
    }

    public static boolean isFormShown() {
        // True while a NetworkDiagnosePanel is showing.
        return screenStack.isShowing(NetworkDiagnosePanel.class);
    }

    public static void leaveTempViewer() {
        try {
            // dispose form control, exposing the viewer again
            screenStack.getTopControl().dispose();

            // Whatever control was on top has been disposed, not only a temporary viewer. The main
            // viewer is then put back on top, or the main menu pad opens when there is none.
            if (currentViewer != null) {
                screenStack.setTopControl(currentViewer);
                currentViewer.setVisible(true);
            } else {
                openScreen(Screen.MAIN_MENU_PAD);
            }

        } catch (Exception e) {
            log.error("Error leaving Temp Viewer " + e.getCause(), e);
        }
    }

    /**
     * Closes the viewer, if one is open.
     */
    public static void closeViewer() {
        // Affects only the main viewer; temporary viewers are left open. Clearing currentViewer
        // here also makes later calls no-ops until openViewer runs again.
        if (currentViewer != null) {
            currentViewer.dispose();
            Shell shell = mainComposite.getShell();
            if (viewerShellListener != null) {
                shell.removeShellListener(viewerShellListener);
            }
            viewerShellListener = null;
            currentViewer = null;
            IdleSessionTimer.stopSleepPrevention();
        }
    }

    /**
     * Hides any overlays which may be open.
     */
    private static void hideViewerOverlay() {
        // The detail overlay lives in the main menu pad's own stack layout; when the pad has no
        // layout, there is nothing to close.
        ControlStackLayout layout = MainMenuPad.getStackLayout();
        if (layout == null)
            return;
        MeetingDetailView detailView = layout.getTopOfType(MeetingDetailView.class);
        if (detailView != null) {
            detailView.close(false);
        }
    }

    /**
     * @return true if there is a viewer open, and false otherwise.
     */
    public static boolean hasLoadedViewer() {
        return screenStack.isTopOfType(NewViewerPanel.class);
    }

    /**
     * Runs the provided {@link Runnable} on the UI thread.
     * 
     * @param r
     *            The runnable.
     * @param async
     *            If <code>true</code>, will queue on the UI thread and move on. If <code>false</code>, it will block until the UI thread runs
     *            the runnable.
     */
    public static void runOnUi(Runnable r, boolean async) {
        // On macOS, a thread without a context class loader, whether the caller or the display
        // thread, gets the system class loader before the runnable is run or queued.
        if (AppContext.isMacOs()) {
            if (Thread.currentThread().getContextClassLoader() == null) {
                log.debug("Setting thread classloader");
                Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
            }

            if (display.getThread().getContextClassLoader() == null) {
                log.debug("Setting display classloader");
                display.getThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
            }
        }

        // Async always queues, even when already on the UI thread. Sync runs the runnable directly
        // on the UI thread and otherwise blocks in syncExec until the UI thread has run it.
        if (async) {
            display.asyncExec(r);
        } else {
            if (Display.getCurrent() != null) {
                r.run();
            } else {
                display.syncExec(r);
            }
        }
    }

    public static Executor getUiExecutor() {
        // Each task is queued through runOnUi asynchronously, so it runs later on the UI thread
        // even when submitted from that thread.
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                runOnUi(task, true);
            }
        };
    }

    /**
     * Runs a runnable on the UI thread after a delay.
     * 
     * @param delayMillis
     *            The milliseconds delay before running the specified task.
     * @param r
     *            The runnable to execute on the UI thread.
     */
    public static void runAfterDelay(int delayMillis, Runnable r) {
        // SWT requires timerExec to be called from the UI thread and throws SWTException from any
        // other thread; a negative delay cancels a pending run of the same runnable instead.
        display.timerExec(delayMillis, r);
    }

    /**
     * Opens the dialog on the UI thread; with async false this returns once the dialog is closed.
     */
    public static void openDialog(BaseDialogWrapper dialog, boolean async) {
        runOnUi(dialog::open, async);
    }

    public static void centerControlOnShell(final Shell parent, final Control control) {
        Rectangle shellBound = parent.getBounds();
        Point childTotalSize = control.getSize();

        // if parent shell dock state is minimize, center the composite on desktop
        if (parent.getMinimized()) {
            centerControlOnDisplay(parent.getDisplay(), control);
            return;
        }

        // Example: a shell at (100, 50) sized 800x600 and a control of 200x100 give x = 100 + 400
        // - 100 = 400 and y = 50 + 300 - 50 = 300; the control keeps its size.
        control.setBounds(shellBound.x + shellBound.width / 2 - childTotalSize.x / 2, shellBound.y + shellBound.height / 2 - childTotalSize.y
                / 2, childTotalSize.x, childTotalSize.y);
    }

    // Same arithmetic as centerControlOnShell, against any rectangle and without the fallback for
    // a minimized shell.
    public static void centerControlInRect(final Rectangle parentBound, final Control control) {

        Point childTotalSize = control.getSize();
        control.setBounds(parentBound.x + parentBound.width / 2 - childTotalSize.x / 2, parentBound.y + parentBound.height / 2 - childTotalSize.y
                / 2, childTotalSize.x, childTotalSize.y);
    }

    public static void centerControlOnDisplay(final Display display, final Control control) {

        Rectangle desktopBound = display.getClientArea();

        Point childTotalSize = control.getSize();
        control.setBounds(desktopBound.x + desktopBound.width / 2 - childTotalSize.x / 2, desktopBound.y + desktopBound.height / 2
                - childTotalSize.y / 2, childTotalSize.x, childTotalSize.y);
    }

    /**
     * Opens a standard yes/no dialog on the UI thread, with the specified title and message, and waits for the result.
     * 
     * @param title
     *            The dialog's title.
     * @param message
     *            The message to be displayed by the dialog.
     */
    public static boolean askYesNo(Label2 title, Label2 message, boolean markupEnabled) {
        // runOnUi with async false means the dialog task has run on the UI thread before getValue
        // is read; called from the UI thread, the task runs inline.
        ValueRunnable<Boolean> openDialogTask = new DialogOpenTask(title, message, markupEnabled);
        runOnUi(openDialogTask, false);
        return openDialogTask.getValue();
    }

    /**
     * The stored answer to the question with this title, or defaultValue when it has never been set
     * (nothing stores one yet).
     */
    public static boolean getBooleanPreference(Label2 title, Label2 message, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean askChoice(Label2 title, Label2 message, Label2 yesButton, Label2 noButton, boolean markupEnabled) {
        // Same blocking pattern as askYesNo, with caller-supplied labels for the two buttons.
        ValueRunnable<Boolean> openDialogWithOptionsTask = new DialogOpenWithOptionsTask(title, message, yesButton, noButton, markupEnabled);
        runOnUi(openDialogWithOptionsTask, false);

        return openDialogWithOptionsTask.getValue();
    }

    public static void setShellTitle(final String title) {
        // Posted asynchronously, so the title changes after this returns. Outside macOS, a title
        // wider in the system font than getTitleMaxWidth is truncated on the right.
        SwtUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                String displayTitle = title;
                if (!AppContext.isMacOs()) {
                    Font font = getDisplay().getSystemFont();
                    int width = SwtUiUtils.measureTextWidth(title, font);
                    int maxWidth = getTitleMaxWidth();
                    if (width > maxWidth) {
                        displayTitle = SwtUiUtils.truncateText(title, font, maxWidth, TruncationMode.TRUNCATE_RIGHT);
                    }
                }
                getMainShell().setText(displayTitle);
            }
        }, true);
    }

    private static int getTitleMaxWidth() {
        // set max 40% of screen width, cache it to save internal computation
        if (cachedTitleMaxWidth <= 0) {
            // 40% of the display width: a display 1920 pixels wide gives (int) 768.0 = 768.
            // Computed on first use and reused afterwards.
            cachedTitleMaxWidth = (int) (getDisplay().getBounds().width * .4);
        }
        return cachedTitleMaxWidth;
    }

    /**
     * Focuses the widget. For editable text inputs the on-screen keyboard is opened; other controls are forced to take focus.
     * 
     * @param widget
     *            The widget to focus.
     */
    public static void focusWidget(final Object widget) {
        SwtUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                // isTextInput gives a text widget focus as a side effect, so the field is focused
                // before the on-screen keyboard opens; unlike focusEditable, the keyboard also
                // opens on Linux.
                if (isTextInput(widget)) {
                    OskLauncher launcher = new OskLauncher();
                    launcher.open();
                } else {
                    // Other controls get forceFocus, which directs keyboard events to them even
                    // when they would not normally take focus.
                    if (widget instanceof ScrolledComposite) {
                        ((ScrolledComposite) widget).forceFocus();
                    } else if (widget instanceof FigureCanvas) {
                        ((FigureCanvas) widget).forceFocus();
                    } else if (widget instanceof Control) {
                        ((Control) widget).forceFocus();
                    }
                }
            }
        }, true);
    }

    /**
     * Only opens OnScreenKeyboard if the focus field is editable and the platform is not Linux.
     * 
     * @param widget
     *            The widget to focus.
     */
    public static void focusEditable(final Object widget) {
        // Only opens the keyboard; the isTextInput check moves focus to a text widget as a side
        // effect.
        SwtUtils.runOnUi((Runnable) () -> {
            if (isTextInput(widget) && !AppContext.isLinux()) {
                new OskLauncher().open();
            }
        }, true);
    }

    private static boolean isTextInput(Object widget) {
        // Each check calls setFocus before testing editability, so a matching widget gets focus as
        // a side effect, and a widget that refuses focus counts as not a text input.
        return isEditableText(widget) || isEditableStyledText(widget) || isCustomTextInput(widget);
    }

    public static boolean isCustomTextInput(Object widget) {
        if (!(widget instanceof BaseTextComposite))
            return false;
        BaseTextComposite t = (BaseTextComposite) widget;
        return t.setFocus() && t.isEditable();
    }

    private static boolean isEditableText(Object widget) {
        if (!(widget instanceof Text))
            return false;
        Text t = (Text) widget;
        return t.setFocus() && t.getEditable();
    }

    private static boolean isEditableStyledText(Object widget) {
        if (!(widget instanceof StyledText))
            return false;
        StyledText t = (StyledText) widget;
        return t.setFocus() && t.getEditable();
    }

    public static NewViewerPanel getViewer() {
        return currentViewer;
    }

    // Returns the top NewViewerPanel when it is following; otherwise the main viewer, which may be
    // null.
    public static NewViewerPanel getCurrentViewer() {
        NewViewerPanel viewer = screenStack.getTopOfType(NewViewerPanel.class);
        if (viewer != null && viewer.getViewerData().isFollowing()) {
            return viewer;
        }

        return currentViewer;
    }

    // Returns the top viewer only when it is recordable, with no fallback to the main viewer.
    public static NewViewerPanel getRecordableViewer() {
        NewViewerPanel viewer = screenStack.getTopOfType(NewViewerPanel.class);
        if (viewer != null && viewer.getViewerData().isRecordable()) {
            return viewer;
        }

        return null;
    }

    /**
     * Shows a dialog reporting that a meeting update could not be downloaded and returns the chosen option.
     */
    public static DialogHandler showUpdateFailureDialog() {

        // Three buttons: try again mapped to OK, leave mapped to CANCEL, and the diagnose button
        // from DialogFactory. The dialog is built directly, not through runOnUi, so this must be
        // called on the UI thread.
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(null, UiText.GEN_TRY_AGAIN.getText(), true, false, StandardButton.OK));
        buttons.add(new DialogButton(null, UiText.UPDATE_PROMPT_LEAVE.getText(), false, false, StandardButton.CANCEL));
        buttons.add(DialogFactory.diagnoseButton(false, false));

        MessageDialog dialog = DialogFactory
                .createBuilderDefault(getMainShell(), buttons, UiText.UNABLE_TO_DOWNLOAD_MEETING_UPDATE, MessageKey.NETWORK_CONNECTION_CHECK)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).build();

        dialog.open();
        return dialog.getResult();
    }

    public static StyledButton createDefaultButton(Composite parent) {

        // Base styling for the other button factories: margins come from the Messages integer
        // keys, the button is kept out of the tab order, and it gets a 1-pixel border.
        StyledButton button = new StyledButton(parent, SWT.TRANSPARENT);
        button.setMarginWidth(Messages.getIntValue("swt_utils.get_reg_button_inner_margin_width")); //$NON-NLS-1$

        button.setTabStop(false);
        button.setBorderWidth(1);
        button.setMarginHeight(Messages.getIntValue("swt_utils.get_reg_button_inner_margin_height")); //$NON-NLS-1$
        button.setFont(SwtUiUtils.getDefaultFont());

        return button;
    }

    public static StyledButton createTextButton(Composite parent, String text) {
        return createImageButton(parent, text, null);
    }

    // Builds on createDefaultButton, then replaces its font with the bold alternative and its
    // margin width with a fixed 33. A null or disposed icon is skipped, leaving a text-only
    // button.
    public static StyledButton createImageButton(Composite parent, String text, Image icon) {
        StyledButton button = createDefaultButton(parent);

        button.setLabelText(text);
        button.setFont(SwtUiUtils.getDefaultBoldFontAlt());
        if (icon != null && !icon.isDisposed()) {
            button.setIconImage(icon);
        }

        button.setBorderWidth(1);
        button.setMarginWidth(33);
        button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        return button;
    }

    // Fixed size of BUTTON_WIDTH (125) wide by the theme's button height, on top of the styling
    // from createTextButton.
    public static StyledButton createFixedButton(Composite parent, String text) {
        StyledButton button = createTextButton(parent, text);
        button.setFont(SwtUiUtils.getDefaultBoldFontAlt());
        button.setTabStop(false);
        button.setSize(BUTTON_WIDTH, Theme.buttonHeight);
        return button;
    }

    // Create a button that has a flat outline, i.e. no 3D effect
    public static StyledButton createFlatPanel(Composite parent) {
        // Zero margins and border, the plain label font, and the colors from applyButtonStyle.
        StyledButton button = new StyledButton(parent, SWT.TRANSPARENT);
        button.setMarginHeight(0);
        button.setMarginWidth(0);
        button.setBorderWidth(0);
        button.setFlat(true);
        button.setFont(SwtUiUtils.getLabelPlainFont());
        applyButtonStyle(button);

        return button;
    }

    public static void applyButtonStyle(StyledButton button) {
        // The same fill, border and font colors are applied to all five states, so the button
        // looks identical when enabled, disabled, clicked, hovered or selected.
        ColorResource fillColor = Theme.mainBgColor;
        ColorResource borderColor = Theme.imgBorderColor;
        ColorResource fontColor = Theme.imgFgColor;
        // Set normal/enabled
        button.applyEnabledColors(fillColor, fillColor, borderColor, fontColor);

        // Set disabled state
        button.applyDisabledColors(fillColor, fillColor, borderColor, fontColor);

        // Set clicked state
        button.applyClickedColors(fillColor, fillColor, borderColor, fontColor);

        // mouseover
        button.applyHighlightColors(fillColor, fillColor, borderColor, fontColor);

        // Set selected state
        button.applySelectedColors(fillColor, fillColor, borderColor, fontColor);
    }

    /**
     * Gets the client area of the monitor under the cursor, or of the whole display if no monitor contains the cursor.
     * 
     * @param shell
     * @return screen bounds
     */
    public static Rectangle getMonitorClientArea(Shell shell) {

        // The shell is used only to reach its display; the monitor under the mouse cursor decides
        // the result, not the monitor the shell is on.
        Display shellDisplay = shell.getDisplay();
        Rectangle screenBounds = null;

        Point p = shellDisplay.getCursorLocation();

        Monitor[] monitors = shellDisplay.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            // The first monitor whose full bounds contain the cursor wins, and its client area is
            // the part of that monitor available to applications.
            if (monitors[i].getBounds().contains(p)) {
                screenBounds = monitors[i].getClientArea();
                break;
            }
        }

        // Reached when the cursor lies outside every monitor's bounds.
        if (screenBounds == null) {
            screenBounds = shellDisplay.getClientArea();
        }

        return screenBounds;
    }

    public static void centerCanvas(Canvas parentCanvas, Canvas childCanvas) {
        Rectangle parentBounds = parentCanvas.getBounds();
        Rectangle childBounds = childCanvas.getBounds();

        // Only x is centered, from the widths alone: a parent 800 wide and a child 200 wide put
        // the child at x = 300. y is always 0, and the child keeps its size.
        childCanvas.setBounds(parentBounds.width / 2 - childBounds.width / 2, 0, childBounds.width, childBounds.height);
    }

    // Returns the live map, so changes made by callers affect which screens doOpenScreen reuses.
    public static Map<String, PopupPanel> getCachedScreens() {
        return cachedScreens;
    }

    public static ControlStackLayout getScreenStack() {
        return screenStack;
    }

    // Lets the caller install the stack before any screen opens; openScreenRequest creates one
    // only while this field is null.
    public static void setScreenStack(ControlStackLayout screenStack) {
        SwtUtils.screenStack = screenStack;
    }

    /*
     * Disposes all screens that are not the active one
     */
    public static void disposeInactiveScreens() {

        // Every cached screen other than the one on top of the stack is disposed, each through a
        // blocking runOnUi call, and the cache is rebuilt holding only the top screen if it was
        // cached. Example: LOGIN_SCREEN and MAIN_MENU_PAD cached, with the pad on top, leaves only
        // MAIN_MENU_PAD.
        Map.Entry<String, PopupPanel> active = null;
        for (final Map.Entry<String, PopupPanel> entry : getCachedScreens().entrySet()) {
            if (!entry.getValue().equals(screenStack.getTopControl())) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().dispose();
                    }
                }, false);

            } else {
                active = entry; // only keep the currently shown screen
            }
        }

        getCachedScreens().clear();

        if (active != null) {
            getCachedScreens().put(active.getKey(), active.getValue());
        }
    }

    // Converts pixels to points at 72 points per inch, rounding up: at 96 DPI, 100 pixels give 100
    // * 72 / 96 = 75, and 10 pixels give 7.5, rounded up to 8.
    public static int toVerticalPoints(int pixels) {
        return (int) Math.ceil((pixels * (double) DEFAULT_DPI) / ScreenInfo.getDpi().y);
    }

    // Same conversion, using the horizontal DPI.
    public static int toHorizontalPoints(int pixels) {
        return (int) Math.ceil((pixels * (double) DEFAULT_DPI) / ScreenInfo.getDpi().x);
    }

    /**
     * Installs a redraw listener on the vertical scroll bar of the provided composite. On macOS, this will force a redraw on the composite
     * whenever the scrollbar changes. If run on another OS, this call has no effect.
     * 
     * @param composite
     *            The composite to install the listener on.
     */
    public static void installScrollRedraw(ScrolledComposite composite) {
        if (AppContext.isMacOs()) {
            composite.getVerticalBar().addListener(SWT.Selection, new RedrawListener(composite));
        }
    }

    /**
     * Forces a composite to be redrawn on macOS. If run on another OS, has no effect.
     * 
     * @param composite
     *            The composite to refresh.
     */
    public static void refreshComposite(Composite composite) {
        if (AppContext.isMacOs()) {
            // Redraws the whole composite including its children (the final true argument), then
            // the parent.
            composite.redraw(0, 0, composite.getBounds().width, composite.getBounds().height, true);
            if (composite.getParent() != null) {
                composite.getParent().redraw();
            }
        }
    }

    public static void closeMainMenu() {
        // Removing the entry from the cache means the next open of MAIN_MENU_PAD builds a new pad.
        PopupPanel mainMenu = cachedScreens.remove(Screen.MAIN_MENU_PAD.toString());
        if (mainMenu != null) {
            mainMenu.dispose();
        }
    }

    public static void addShellCloseListener() {
        // Each call adds a further MinimizeTrackingListener to the main shell.
        getMainShell().addShellListener(new MinimizeTrackingListener());
    }

    public static boolean isStarted() {
        return started.get();
    }

    public static void notifyMeetingEvent(LoginTask task) {
        // The task is passed on only while a LoginScreen is showing; otherwise nothing happens
        // with it.
        LoginScreen loginScreen = screenStack.getShowingOfType(LoginScreen.class);
        if (loginScreen != null) {
            loginScreen.submitPassword(task);
        }
    }

    public static void setCursorRecursive(Composite comp, Cursor pCursor) {
        if (comp.isDisposed()) {
            return;
        }

        // Depth-first: each child composite's subtree is set before the child itself, and the root
        // comes last; a disposed root is left untouched.
        for (Control child : comp.getChildren()) {
            if (child instanceof Composite) {
                setCursorRecursive((Composite) child, pCursor);
            }
            child.setCursor(pCursor);
        }

        comp.setCursor(pCursor);
    }

    public static void setViewerEnabled(boolean enabled) {
        // Affects only a NewViewerPanel on top of the stack. With trace logging on, the call stack
        // is captured together with the new state.
        NewViewerPanel viewer = getScreenStack().getTopOfType(NewViewerPanel.class);
        if (viewer == null) {
            return;
        }

        viewer.getPageView().getCanvas().setEnabled(enabled);
        if (log.isTraceEnabled())
            StackTraces.captureStack("Allow events in meeting viewer: ", String.valueOf(enabled), ", stack: ");
    }

    public static boolean isUiThread() {
        return Display.getCurrent() != null;
    }

    public static int getDoubleClickInterval() {
        int interval = 0;
        // Reads the AWT desktop property. When it is absent the result is 500 ms; when reading it
        // throws, the result stays 0.
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Integer searchInterval = (Integer) toolkit.getDesktopProperty("awt.multiClickInterval");
            if (searchInterval == null) {
                interval = DEFAULT_DOUBLE_CLICK_MS;
            } else {
                interval = searchInterval;
            }
        } catch (Exception e) {
            log.warn("An error occurred while retrieving the desktop property for double-click interval.", e);
        }
        return interval;
    }

    // Toggles full screen; on Windows the native window style is adjusted as well
    public static void setFullScreen(final Shell shell, final boolean fullScreen) {
        // No-op for a null or disposed shell, or when the shell is already in the requested state.
        if (shell == null || shell.isDisposed() || shell.getFullScreen() == fullScreen) {
            return;
        }

        if (fullScreen) {
            shell.setMaximized(shell.getMaximized());
        }

        // Redraw stays off across the style and state changes and is turned back on at the end,
        // after forceActive has activated the shell.
        shell.setRedraw(false);

        if (Platform.isWindows()) {
            // On Windows the native window handle is read from the shell's handle field by
            // reflection. If the read fails, it is logged and the style change is skipped, but
            // full screen is still toggled.
            Field field = FieldUtils.getField(shell.getClass(), "handle");
            Long handle = null;

            try {
                handle = field.getLong(shell);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                log.warn("Could not get the handle.", e);
            }

            if (handle != null) {
                WinDef.HWND hwnd = new WinDef.HWND(new Pointer(handle));
                int oldStyle = User32.INSTANCE.GetWindowLong(hwnd, WinUser.GWL_STYLE);
                // Entering full screen clears FLAG_FULL_SCREEN from the window style; leaving full
                // screen sets it.
                int newStyle = fullScreen ? (oldStyle & ~FLAG_FULL_SCREEN) : (oldStyle | FLAG_FULL_SCREEN);
                User32.INSTANCE.SetWindowLong(hwnd, WinUser.GWL_STYLE, newStyle);
            }
        }

        shell.setFullScreen(fullScreen);

        shell.forceActive();
        shell.setRedraw(true);
    }

    /**
     * Converts a {@link TouchEvent} into a {@link MouseEvent}. This can be used when both touch and mouse listeners are registered with the
     * same behavior desired.
     * 
     * @param touch
     *            The touch event to convert.
     * @return A mouse event, assuming the desired behavior is to make the mouse event fire in lieu of a left click event.
     */
    public static MouseEvent touchToMouse(TouchEvent touch) {
        Event ev = new Event();
        ev.x = touch.x;
        ev.y = touch.y;
        // Always reported as button 1, the left button. count carries the number of touches, so a
        // two-finger touch arrives with count 2, the count a double click carries.
        ev.button = 1;
        ev.stateMask = touch.stateMask;
        ev.count = touch.touches.length;
        ev.display = touch.display;
        ev.widget = touch.widget;
        ev.time = touch.time;
        ev.data = touch.data;
        return new MouseEvent(ev);
    }

    /**
     * @param event
     *            The touch event.
     * @return true if the touch event contains a "down" touch.
     */
    public static boolean hasTouchDown(TouchEvent event) {
        // True when any touch in the event is in the down state; an event with no touches gives
        // false.
        for (Touch touch : event.touches) {
            if (touch.state == SWT.TOUCHSTATE_DOWN) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param event
     *            The touch event.
     * @return true if the touch event contains a moving touch.
     */
    public static boolean hasTouchUp(TouchEvent event) {
        // True when any touch is in the move state; an event with no touches gives false.
        for (Touch touch : event.touches) {
            if (touch.state == SWT.TOUCHSTATE_MOVE) {
                return true;
            }
        }
        return false;
    }

    public static Point addPoints(Point p1, Point p2) {
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }

    public static int getHorizontalMargins(Layout layout) {
        // Sums marginWidth, marginLeft and marginRight: a RowLayout with marginWidth 5, marginLeft
        // 3 and marginRight 3 gives 11. A null layout gives 0, and any other layout class throws
        // UnsupportedOperationException.
        if (layout == null) {
            return 0;
        } else if (layout instanceof RowLayout) {
            return ((RowLayout) layout).marginWidth + ((RowLayout) layout).marginRight + ((RowLayout) layout).marginLeft;
        } else if (layout instanceof GridLayout) {
            return ((GridLayout) layout).marginWidth + ((GridLayout) layout).marginRight + ((GridLayout) layout).marginLeft;
        } else {
            throw new UnsupportedOperationException("Cannot get total width margin of layout of class " + layout.getClass());
        }
    }

    public static void copyToClipboard(String text) {
        // Null and empty text leave the clipboard unchanged. Line endings become CRLF: CRLF is
        // first collapsed to LF so it is not doubled, then every LF becomes CRLF, so "a\nb\r\nc"
        // becomes "a\r\nb\r\nc".
        if (!StringUtils.isEmpty(text)) {
            Clipboard clipboard = new Clipboard(SwtUtils.getDisplay());
            clipboard.setContents(new String[] { text.replaceAll("\r\n", "\n").replaceAll("\n", "\r\n") }, new Transfer[] { TextTransfer.getInstance() });
            clipboard.dispose();
        }
    }

    public static ScrolledComposite findScrolledParent(Control control) {
        Composite parent = control.getParent();
        // The search starts at the parent, so a control that is itself a ScrolledComposite is not
        // returned; the result is null when no ancestor is one.
        while (parent != null && !(parent instanceof ScrolledComposite)) {
            parent = parent.getParent();
        }
        return (ScrolledComposite) parent;
    }

    public static void addContentListener(Control control, Listener listener) {
        ScrolledComposite parent = findScrolledParent(control);
        // Nothing is registered when the control has no scrolled ancestor.
        if (parent != null) {
            final Control content = parent.getContent();
            // Ensure that the listener is bound to the content control rather than the scrolled composite (since the local
            // coordinate systems are distinct). Also unhook if the original component is disposed.
            content.addListener(SWT.Move, listener);
            control.addDisposeListener(e -> content.removeListener(SWT.Move, listener));
        }
    }

    public static int computeVisibleOffset(int parentStart, int parentLength, int childStart, int childLength) {
        int parentEnd = parentStart + parentLength;
        int childEnd = childStart + childLength;
        // Example with a parent from 100 to 300 (start 100, length 200): a child at 280 of length
        // 50 ends at 330 and gives 100 + 330 - 300 = 130; a child at 50 gives 50; a child at 150
        // of length 40 is already in view and gives 100. A child longer than the parent that
        // starts inside it is aligned by its end.
        if (parentStart <= childStart && parentEnd >= childEnd) {
            // Already in view
            return parentStart;
        } else if (childStart < parentStart) {
            // Scroll upwards for complete view
            return childStart;
        } else {
            // Just scroll the minimum amount required to fit the text comfortably
            return parentStart + childEnd - parentEnd;
        }
    }

    public static void scrollIntoView(ScrolledComposite composite, int childStart, int childLength) {
        final Point origin = composite.getOrigin();
        int y = origin.y;
        int parentLength = composite.getClientArea().height;
        // Only the vertical origin moves and x is kept. The new origin is set asynchronously on
        // the UI thread, and nothing is posted when the child is already in view.
        int newY = computeVisibleOffset(y, parentLength, childStart, childLength);
        if (newY != y) {
            runOnUi(() -> composite.setOrigin(origin.x, newY), true);
        }
    }

    public static boolean containsWidget(Widget widget, Control control) {
        // Compares by identity and searches the whole subtree of control, control itself included.
        if (widget == control) {
            return true;
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                if (containsWidget(widget, child)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Shows either the initial welcome screen or the login screen, depending on whether this is the first time the app has been run.
     * @param downloadProxy
     *            whether the organization proxy may be applied on first run.
     */
    public static void showInitialScreen(Boolean downloadProxy) {
        // First run means no organization profiles exist yet. On first run with an organization
        // proxy configured and downloadProxy true, the proxy is applied and no screen is opened
        // here; otherwise the welcome screen opens, without running the URI action. downloadProxy
        // is unboxed only when a proxy is configured, so a null value throws only in that case.
        final boolean firstRun = ServerDataUtils.getAllOrgProfiles().isEmpty();
        if (firstRun) {
            if (ProxyConfigurer.isOrgConfigured() && downloadProxy) {
                ProxyConfigurer.applyOrgProxy();
            } else {
                openScreenWith(Screen.WELCOME_SCREEN, false);
            }
        } else {
            openScreenWith(Screen.LOGIN_SCREEN, false);
        }
    }

    /**
     * Shows either the initial welcome screen or the login screen, depending on whether this is the first time the app has been run.
     */
    public static void showDefaultScreen() {
        // Passes true, so an organization proxy may be applied on first run.
        SwtUtils.showInitialScreen(true);
    }

    public static void minimizeAllShells() {
        // Minimizes every shell of the display, dialogs included, not only the main shell.
        Shell[] shells = getDisplay().getShells();
        for (Shell shell : shells) {
            shell.setMinimized(true);
        }
    }
}
