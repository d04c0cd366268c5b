/*
 * Entry point of the desktop client: main refuses to start a second instance, logs the JVM setup
 * and then calls start. start applies the locale, shows the splash, builds the SWT main shell with
 * a single stacked composite and close listeners, then calls initialize. initialize wires the
 * shared connection factories and cookie handling, sets system properties and runs initializeApp
 * (database, event handlers, startup events, proxies, fonts, cleanup, session restore). It then
 * schedules service checks, migrates files and picks the first screen from a launch URI.
 * Afterwards start closes the splash, maximizes the shell, starts the hang detector and blocks in
 * the SWT main loop. The steps share static state in SwtUtils, AppContext and DmsConnector, so
 * their order matters.
 */
package com.tortaro.anywherepad;

import com.tortaro.WorkingDirectory;
import com.tortaro.util.MiscUtils;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.app.RunCheckMessageHandler;
import com.tortaro.a.auth.DisabledAccountSyncer;
import com.tortaro.query.QueryRegistry;
import com.tortaro.meetings.MeetingHandlerRegistrar;
import com.tortaro.osk.OskEventListener;
import com.tortaro.meetingcalendar.SearchEventRegistrar;
import com.tortaro.security.DataDirectory;
import com.tortaro.security.HangDetector;
import com.tortaro.common.security.ThreadDumpFormatter;
import com.tortaro.splash.SplashScreenLoader;
import com.tortaro.survey.event.SurveyModuleRegistrar;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.Theme;
import com.tortaro.ui.theme.UiHandlerInitializer;
import com.tortaro.upgrade.StructureUpgrader;
import com.tortaro.anywherepad.actionitem.AccountHandlerRegistrar;
import com.tortaro.anywherepad.actionitem.ActionItemModule;
import com.tortaro.anywherepad.device2.DeviceModule;
import com.tortaro.anywherepad.retention.RetentionEventRegistrar;
import com.tortaro.anywherepad.announcement.AnnouncementModule;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationHandlerRegistry;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.UploadEvent;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.doclib.DocLibModule;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.ReloginTask;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.link.NavigationModule;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelRegistrar;
import com.tortaro.anywherepad.events.PostBoxHandlerRegistrar;
import com.tortaro.anywherepad.resolution.ResolutionEventRegistry;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.reviewroom.ReviewRoomEventRegistrar;
import com.tortaro.anywherepad.freehand.FreehandEventRegistrar;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.ui.postit.PostItEventRegistrar;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.utils.AbstractServerTest;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SingleInstanceLock;
import com.tortaro.anywherepad.utils.StringSupplier;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriHandler;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.i18n.LanguageInfo;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.i18n.MessageBundles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jpedal.fonts.FontMappings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnywherePadMain {

	static final Logger LOG = LoggerFactory.getLogger(AnywherePadMain.class);
	
	public static final String APP_NAME = "meetingapp";

	/**
	 * Static and null until start fills it with four icon sizes for the main shell.
	 */
	public static Image[] icons;
	MessageDialog exitConfirmDialog = null;
	
	/**
	 * Shown at the start of start and closed only after initialize has finished, so the splash
	 * covers the whole setup.
	 */
	private final SplashScreenLoader splashLoader = new SplashScreenLoader();
	
	// Main method
	public static void main(String[] args) {
        try {
            // A true result ends this process at once. If the check itself throws, the error is
            // only logged and startup continues, so a failing lock check never blocks launching.
            boolean alreadyRunning = new SingleInstanceLock(APP_NAME).notifyIfAlreadyRunning(args, new RunCheckMessageHandler());

            if (alreadyRunning) {
                return;
            }
        }
        catch (Exception ex){
            LOG.error ("Failed to check if app has already started.", ex);
        }

        // sun.arch.data.model holds the JVM's data model, such as 32 or 64. The JVM is not
        // required to set it, and a missing value is logged as null.
        LOG.info("Running Convene {}-bit", System.getProperty("sun.arch.data.model"));

		LOG.info("Ran main with args: " + Arrays.toString(args));
		
		LOG.info("Ran main with input args:");

		// These are the JVM options, such as heap settings, not the program arguments logged
		// above.
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		List<String> arguments = runtimeMXBean.getInputArguments();
	    for (String arg : arguments) {
	        LOG.info("inputarg: " + arg);
	    }

		LOG.info("Launching...");
        AnywherePadMain client = new AnywherePadMain();
        client.start(args);
	}

	/**
	 * Every step runs inside one try block, so the first exception skips all later steps and is
	 * only logged. start then carries on and still opens the window.
	 */
	public static void initialize(String[] args, AppContext appContext) {
		try {
			LOG.info("Initializing handlers and factories");
			// One SessionStateManager is shared by both notifiers, so login-mode and connectivity
			// changes act on the same session state.
			SessionStateManager sessionStateManager = new SessionStateManager();
			LoginModeNotifier loginModeNotifier = new LoginModeNotifier(sessionStateManager);
			ConnectivityNotifier connectivityNotifier = new ConnectivityNotifier(AppConstants.COUNT_3_BOXED, sessionStateManager);
			LoginManager.setStateListener(loginModeNotifier);
			LoginManager loginManager = new LoginManager();
			ReloginTask reloginTask = new ReloginTask(loginManager);
			// Installs a process-wide cookie manager with the default in-memory store that accepts
			// every cookie. It must be set before any connection is opened so that session cookies
			// are captured.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			CookieStringSupplier sessionCookieSupplier = new CookieStringSupplier();
			// Two factories are set: the normal one gets relogin, connectivity, login-mode and
			// cookie support, while the no-retry one is a plain factory.
			DmsConnector.setConnectionFactory(new ProxyConnectionFactory(reloginTask, connectivityNotifier, loginModeNotifier, sessionCookieSupplier));
			DmsConnector.setNoRetryConnectionFactory(new PlainConnectionFactory());
			// A separate plain factory instance serves as the response listener for login, server
			// setup, account sync, network diagnostics and server tests.
			PlainConnectionFactory connectionFactory = new PlainConnectionFactory();
			LoginManager.setResponseListener(connectionFactory);
			ServerSetup.setResponseListener(connectionFactory);
			DisabledAccountSyncer.setResponseListener(connectionFactory);
			NetworkDiagnostics.setResponseListener(connectionFactory);
			AbstractServerTest.setResponseListener(connectionFactory);
			// The same supplier instance passed to the retrying factory also becomes the
			// DmsConnector cookie provider.
			registerHandler(sessionCookieSupplier);

			LOG.info("Initializing app properties");
			setSystemProperties();

			LOG.info("Initializing App");
			initializeApp(args, appContext);
			LOG.info("Done initializing.");

			// Check the services now and every 3 hours afterwards
			LOG.info("Checking services...");
			// scheduleWithFixedDelay runs at once, then 3 hours after each run ends. If
			// checkServices throws, the error is logged and later runs still happen.
			ServiceLauncher serviceLauncher = new ServiceLauncher(false);
			Executors.newScheduledThreadPool(1, new NamedThreadFactory("convene service"))
					.scheduleWithFixedDelay(() -> {
						try {
							serviceLauncher.runAllServices();
						}
						catch (RuntimeException ex) {
							LOG.error("Failed to check services.", ex);
						}
					}, 0L, 3L, TimeUnit.HOURS);

			LOG.info("Migrating files");
			// File migration runs only after initializeApp has set up the database and
			// restructured the app data.
			AppFiles.migrateAppFiles();
			AppFiles.migrateUserFiles();

			LOG.info("Working Directory: " + AppContext.getWorkingDirectory());

			// Launch arguments win: the first argument is stored and handled as a URI. Without
			// arguments, a URI stored earlier is handled. If neither exists, the default screen is
			// shown on the UI thread.
			if (args.length > 0) {
				UriHandler.setLastUri(args[0]);
				UriHandler.handleLastUri();
			}
			else if (!StringUtils.isBlank(UriHandler.getLastUri())) {
				UriHandler.handleLastUri();
			}
			else {
				// The cast picks the Runnable overload of runOnUi for the method reference.
				SwtUtils.runOnUi((Runnable) SwtUtils::showDefaultScreen, false);
			}

			// Startup logs are uploaded only after the first screen has been chosen, so they cover
			// the whole initialization.
			LogUploader.uploadLogs(UploadEvent.STARTUP);
		}
		catch (Exception ex) {
			LOG.error("Failed to start app.", ex);
		}
	}

	// The launching method to actually start the application
	public void start(String[] args) {
		// The start timestamp for the launch time logged just before the main loop.
		long time = System.currentTimeMillis();
		LOG.info("Loading locale");
		LanguageInfo language = LocaleManager.getCurrent();
		Locale locale = language.getLocale();
        
		// The locale is applied before the splash, the theme and the message bundles, so text
		// loaded afterwards uses it.
		AppContext.applyLocale(language);


		// Show the splash screen first if exists
		LOG.info("Initialize splash screen image");
		splashLoader.showSplash();

		AppContext appContext = new AppContext();
		if (AppContext.isMacOs()) {
			AppleEventHandler appleEventHandler = new AppleEventHandler(appContext);
			appleEventHandler.registerAppleEventListener();
		}
		
		// Application must be initialized before initializeApp raises its startup events through
		// it.
		Application.initialize (new ApplicationData.Builder ().build ());

		LOG.info("Loading Theme");
		Theme theme = Theme.fromName(UserPrefs.getInstance().getSavedThemeKey());
		AppContext.setTheme(theme);
		
		MessageBundles.setDefaultLocale(locale);
		
		// Configure the main shell
		LOG.info("Setting up shell");
		Shell shell = SwtUtils.getMainShell ();

		// SWT picks the best-fitting size from this array for the title bar, the task bar and
		// similar places.
		icons = new Image[] {
			ImageLoader2.getImage (AnywherePadMain.class, "appIcon_16x16.ico"),
			ImageLoader2.getImage (AnywherePadMain.class, "appIcon_32x32.ico"), 
			ImageLoader2.getImage (AnywherePadMain.class, "appIcon_64x64.png"),
			ImageLoader2.getImage (AnywherePadMain.class, "appIcon_128x128.ico") };

		shell.setImages(icons);
		shell.setText(UiText.ANYWHERE_PAD.getText());
		// The shell is made visible here only when a session is already active; otherwise it stays
		// hidden until later setup shows it.
		if (SessionState.isActive()) {
			shell.setVisible(true);
		}
		
        // One column with zero margins and spacing, so the single composite below fills the
        // shell's whole client area.
        GridLayout layout = new GridLayout (1, true);
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
		shell.setLayout (layout);

		Composite composite = new Composite (shell, SWT.NONE);
		// INHERIT_DEFAULT lets child controls take this composite's background.
		composite.setBackgroundMode (SWT.INHERIT_DEFAULT);
		composite.setLayoutData (new GridData (GridData.FILL_BOTH));
		// stacks one layout on top of the other
        ControlStackLayout stackLayout = new ControlStackLayout ();
        composite.setLayout (stackLayout);
        // Static hooks that let SwtUtils switch screens by changing which child of this composite
        // is on top of the stack.
        SwtUtils.mainComposite = composite;
        SwtUtils.setScreenStack (stackLayout);

        SwtUtils.addShellCloseListener ();

        // The same listener handles closing the shell and the display-level close, so both paths
        // go through one exit confirmation.
        ExitConfirmListener exitConfirmListener = new ExitConfirmListener(this);
        
		shell.addListener (SWT.Close, exitConfirmListener);

		Display mainDisplay = shell.getDisplay ();
		mainDisplay.addListener (SWT.Close, exitConfirmListener);
		
		// To add global on screen keyboard hider listener
		LOG.trace ("Adding on-screen keyboard hider.");
		// A display filter sees every MouseUp before the widgets' own listeners, so the keyboard
		// hider reacts to clicks anywhere in the app.
		mainDisplay.addFilter (SWT.MouseUp, new OskEventListener ());
		LOG.trace ("Added on-screen keyboard hider.");

		LOG.info("Initializing annotation colors");
		HighlightColor.preload();
		
		LOG.info("Initializing extra settings");
		// initialize runs on this thread before the main loop starts, so the launch time includes
		// all of its steps.
		initialize(args, appContext);

		// Close splash screen just before launching the window
		LOG.info("Closing splash screen");
		splashLoader.closeSplash();
		// Open the window
		shell.setMaximized(true);
		LOG.info("[Loggings] App is working with updated proxy loggings.");

		// Start periodic checks to verify freezes
		LOG.info("Initializing hang checker, with 3s interval.");
		// The interval is in milliseconds: 3000 means the UI thread is checked every three
		// seconds.
		startHangChecker(shell.getDisplay(), 3000);

		// For example, a start at 1000 and a reading of 5200 here logs a launch time of 4200ms.
		long launchTime = System.currentTimeMillis() - time;
		LOG.info("Launch Time: {}ms", launchTime);

		// Blocks in the SWT event loop, so start returns only when that loop ends.
		SwtUtils.runMainLoop(shell);
	}

	/**
	 * Each hang snapshot is written to logs/hang_<timestamp>.log under the working directory,
	 * which is read once when the detector is set up. If the logs folder does not exist,
	 * FileWriter throws an IOException, which is only logged.
	 */
	private static void startHangChecker(Display display, long interval) {
		String basedir = new WorkingDirectory().getPath();
		HangDetector hangDetector = new HangDetector(display, interval);
		hangDetector.addListener(hangSnapshot -> {
			LOG.info("Hang encountered at time {}", hangSnapshot.getTimestamp());
			String filename = "hang_" + hangSnapshot.getTimestamp() + ".log";
			Path folderpath = new File(basedir).toPath().resolve("logs");
			File outfile = folderpath.resolve(filename).toFile();
			try (FileWriter writer = new FileWriter(outfile)) {
				for (ThreadInfo info : hangSnapshot.getThreads()) {
					// Writes one formatted block for each thread captured in the snapshot.
					writer.write(ThreadDumpFormatter.format(info));
				}
			}
			catch (IOException e) {
				LOG.error("Failed to write hang details.", e);
			}
		});
		hangDetector.start();
	}

	private static void registerHandler(StringSupplier cookieProvider) {
		DmsConnector.setCookieProvider(cookieProvider);
	}

	private static void setSystemProperties() {
		// Asks Java2D to use the desktop's antialiased font settings for AWT and Swing text.
		System.setProperty("awt.useSystemAAFontSettings","on");

 	    // Check OS component
        String os = System.getProperty("os.name").toLowerCase();

		if (AppContext.isMacOs()) {
			System.setProperty("apple.awt.usingSWT","true"); // MacOS only.
		}
		// os.name is lowercased first, so "Windows 7" matches here while "Windows 10" does not.
		if (os.contains("windows 7")) {
			LOG.info("Turning off java d3d");
			// disable use of d3d in graphics
	        System.setProperty("sun.java2d.d3d", "false");
		}
		if (!AppContext.isMacOs()) {
			// Makes the JVM library path point to the process's current directory on every
			// non-macOS platform.
			System.setProperty("java.library.path", System.getProperty("user.dir"));
		}
	}

	/**
	 * The order matters: the database comes first, and event handlers are registered before the
	 * startup events are raised so those events have receivers. Any exception propagates to
	 * initialize, which leaves the instance marked inactive.
	 */
	static void initializeApp(String[] args, AppContext context) {
		LOG.info("Initializing database");
		DBAdapter.initDb();

		LOG.info("Registering events");
		registerEventHandlers();
		raiseStartupEvents();

		LOG.info("Initializing State");
		ServerDataUtils.ensureAppStateExists();
		LOG.info("Loading db files");
		// Loads the stored queries once the database and the app state row exist.
		QueryRegistry.getInstance().loadQueries();
		LOG.info("Initializing AWT look and feel");
		MiscUtils.useSystemLookAndFeel();

		LOG.info("Initializing Dms Url");
		AppContext.loadDmsUrl();

		LOG.info("Loading proxies");
		ProxyManager.saveSystemProxySettings();
		// The system proxy values are saved before the application's proxy settings are reloaded.
		ProxyManager.reloadProxySettings();

		LOG.info("Initializing Fonts");
		FontManager.loadFonts();

		LOG.info("Performing app data restructure");
		StructureUpgrader upgrader = new StructureUpgrader();
		upgrader.upgrade();

		LOG.info("Saving bundled help");
		HelpManager.INSTANCE.storeBundledHelpFiles();
		
		LOG.info("Cleaning old help files");
		AppFiles.cleanHelpFolder();
		LOG.info("Initializing Font Mappings");
		FontMappings.setFontReplacements();

		LOG.info("Deleting temporary folder");
		WorkingDirectory workingPath = new WorkingDirectory();
		// The temporary folder under the data directory is deleted on every launch, so nothing in
		// it survives a restart.
		File tmpDir = new DataDirectory(workingPath).getTmpDir();
		AppFiles.deleteRecursively(tmpDir);

		LOG.info("Setting APUID");
		// Reads the APUID after GENERATE_APUID has been raised during startup.
		AppContext.setApuid(ServerDataUtils.getApuid());

		// A launch argument means a URI will drive the session, so the saved DMS session is
		// restored only when there are no arguments.
		if (args.length == 0) {
			LOG.info("Setting previous details");
            // restore the session for lastly saved state
            SessionState.restoreDmsSession();
		}

		// Reached only if every earlier step succeeded.
		context.setInstanceActive(true);
	}

	/**
	 * Raises four logic events, each with empty EventData and a null third argument. They depend
	 * on the handlers that registerEventHandlers has already installed.
	 */
	private static void raiseStartupEvents() {
		Application.raiseEvent (
				Events.newLogicEvent (
						AppEventCode.LOG_DEVICE_DETAILS, 
						new EventData (), null)
				.build ());
		Application.raiseEvent (
				Events.newLogicEvent (
				        ConversationEvent.OPEN_RECORDING_LINE,
						new EventData (), null)
				.build ());
		Application.raiseEvent (
				Events.newLogicEvent (
						AppEventCode.GENERATE_APUID, new EventData (), null)
				.build ());
		Application.raiseEvent(
				Events.newLogicEvent(
						AppEventCode.CHECK_OFFLINE_DATA_DELETION, new EventData(), null)
				.build());
	}

	/**
	 * Runs nineteen registrars in a fixed order, and each one installs its module's event
	 * handlers. It must finish before raiseStartupEvents is called.
	 */
	private static void registerEventHandlers() {
		new ResolutionEventRegistry().execute();
		new HandlerRegistrar().execute();
        new RetentionEventRegistrar().execute();
        new ReviewRoomEventRegistrar().execute();
		new PostItEventRegistrar().execute();
		new UiHandlerInitializer().execute();
		new DeviceModule().execute();
		new AccountHandlerRegistrar().execute();
		new AnnouncementModule().execute();
		new PostBoxHandlerRegistrar().execute();
        new ActionItemModule().execute();
		new ConversationHandlerRegistry().execute();
		new SidePanelRegistrar().execute();
		new NavigationModule().execute();
		new FreehandEventRegistrar().execute();
        new MeetingHandlerRegistrar().execute();
		new SearchEventRegistrar().execute();
        new SurveyModuleRegistrar().execute();
        new DocLibModule().execute();

	}
}
