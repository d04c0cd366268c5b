/*
 * Startup entry point. It sets system properties, returns at once if another instance is already
 * running, and only then configures log4j. Next it initialises local state, proxy settings, the
 * image cache and the login mode from the arguments, checks file integrity and loads the cache
 * directory. launch() builds the maximized main shell, puts in a stack-layout frame that SWTUtils
 * keeps in static fields, opens the first screen and installs an exit confirmation that clears the
 * image cache.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.MeetNowUtils;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.ui.utils.AnywherePadShellPaintListener;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.OneInstanceUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.util.Locale;

import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadMain {

	/**
	 * Set by launch() and also given to the shell; holds the same icon in five sizes.
	 */
	public static Image[] icons;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		// Any exception during startup is logged through SWTUtils and main then returns, so the
		// window never opens.
		try {
			initAppProperties();
			
			if (OneInstanceUtils.isAlreadyRunning(args)) {
				return;
			}
			//initialize logs
			DOMConfigurator.configureAndWatch("log4j.xml");
			
			//initialize app and DB
			initApp(args);
			
			AnywherePadMain window = new AnywherePadMain();
	
			BinderUtils.checkFileIntegrity();
			
			ImageCacher.loadCacheDir();
	
			window.launch();
		} catch (Exception e) {
			SWTUtils.logError(e);		
		}
	}

	/**
	 * Open the AnywherePad Software
	 */
	public void launch() {
		Shell shell = SWTUtils.getShell();

		// The shell gets all five sizes, from 16px to 128px, so the platform can pick the one it
		// needs.
		icons = new Image[5];
		icons[0] = SWTResourceManager.getImage(AnywherePadMain.class,
				"/images/16x16_v2.ico");
		icons[1] = SWTResourceManager.getImage(AnywherePadMain.class,
				"/images/32x32_v2.ico");
		icons[2] = SWTResourceManager.getImage(AnywherePadMain.class,
				"/images/48x48_v2.ico");
		icons[3] = SWTResourceManager.getImage(AnywherePadMain.class,
				"/images/64x64_v2.png");
		icons[4] = SWTResourceManager.getImage(AnywherePadMain.class,
				"/images/128x128_v2.ico");

		// Runs before any screen is built so that the font sizes derived from the device DPI are
		// already set.
		initDisplay(shell);
		
		shell.setImages(icons);
		shell.setBackground(SWTUtils.getLoginScreenColor());

		shell.setMaximized(true);
		shell.setText(Labels.anywhere_pad.getLabel());
		// Only with auto-login is the shell made visible here, with a paint listener attached;
		// otherwise it is not shown before SWTUtils.openShell at the end.
		if (AutoLoginUtils.isAutoLoginEnabled()) {
			shell.addPaintListener(new AnywherePadShellPaintListener());
			shell.setVisible(true);
		}

		// Zero margins and spacing let padFrame fill the shell edge to edge.
		GridLayout mainPadLayout = new GridLayout(1, true);
		mainPadLayout.numColumns = 1;
		mainPadLayout.marginHeight = 0;
		mainPadLayout.marginWidth = 0;
		mainPadLayout.verticalSpacing = 0;
		mainPadLayout.horizontalSpacing = 0;

		shell.setLayout(mainPadLayout);

		Composite padFrame = new Composite(shell, SWT.NONE);
		padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);
		padFrame.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The stack layout shows one screen at a time; padFrame and the layout are stored in
		// SWTUtils before any SWTUtils.open call, which switches screens inside them.
		StackLayout sl = new StackLayout();
		padFrame.setLayout(sl);
		SWTUtils.padFrame = padFrame;
		SWTUtils.mainLayout = sl;
		SWTUtils.startWifiMeetingBrowser();
		padFrame.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// A launch carrying meet-now or view-meeting data together with a temporary auto-login
		// starts on the new-account screen; every other case starts on login.
		if ((MeetNowUtils.isEnabled() || ViewMeetingUtils.isEnabled()) && AutoLoginUtils.isTemp()) {
			SWTUtils.open(ScreenId.NEW_ACCOUNT, false);
		} else {
			SWTUtils.open(ScreenId.LOGIN_SCREEN, false);	
		}

		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				AnywherePadConfirm confirmDialog = new AnywherePadConfirm(
						SWTUtils.getShell(),
						"viewer.dialog.exit_application.title",
						"viewer.dialog.exit_application.prompt");
				// Choosing Cancel vetoes the close through doit; otherwise the cache directory is
				// cleared as the shell closes.
				if (IDialogConstants.CANCEL_ID == confirmDialog.open()) {
					event.doit = false; //prevents shell for closing
					return;
				}
				event.doit = true;
				ImageCacher.cleanCacheDir();
			}
		});

		SWTUtils.openShell(shell);
	}

	private static void initAppProperties() {
		if (AnywherePadEngine.isMac()) {
			MacStartListener.addMacStartListener();
		}

		System.setProperty("awt.useSystemAAFontSettings", "on");

		// Lowercased so the contains check below matches the OS name regardless of case.
		String osName = System.getProperty("os.name").toLowerCase();
		SWTUtils.logInfo("OS Name: " + osName);

		if (AnywherePadEngine.isMac()) {
			System.setProperty("apple.awt.usingSWT", "true");
		}

		// Only on Windows 7 is the Direct3D Java2D pipeline turned off.
		if (osName.contains("windows 7")) {
			SWTUtils.logInfo("Turning off java d3d");
			System.setProperty("sun.java2d.d3d", "false");
		}

		// Forces English as the default locale whatever the system locale is.
		Locale.setDefault(Locale.ENGLISH);
	}

	private static void initApp(String[] args) {
		// Local state is initialised before the proxy and the server URL are set up.
		DBUtils.initAnywherePadState();

		OwlPadMiscUtils.initAWTLookAndFeel();
		AnywherePadEngine.initDmsUrl();

		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();

		ImageCacher.cleanCacheDir();
		
		// Only args[0] is used: it is tried as meet-now data first and saved as view-meeting data
		// if meet-now does not enable; with no arguments the auto-login details are read instead.
		if (args.length > 0) {
			MeetNowUtils.saveData(args[0]);
			if (!MeetNowUtils.isEnabled()) {
				ViewMeetingUtils.saveData(args[0]);
			}
		} else {
			AutoLoginUtils.setDetails();
		}
	}

	private void initDisplay(final Shell aShell) {
		//display device of the shell
		Device device = aShell.getDisplay();

		//get DPI for the display device
		Point p = device.getDPI();
		// Must come before the toPointY calls, which convert using the stored DPI.
		SWTUtils.setDeviceDPI(p);

		//update the font size accordingly
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
	}	
}
