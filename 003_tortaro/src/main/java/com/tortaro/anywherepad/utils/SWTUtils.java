/*
 * Acts as the application's shared SWT hub: it holds the single Display, main shell, the
 * stack-layout frame that swaps screens, a cache of created screen windows, per-user thumbnail
 * caches and a one-thread executor. Screens are shown through open, which builds each window once
 * by reflection from the screen_map bundle and reuses it later, or through openViewer, which
 * builds a fresh ViewerPanel every time and wires window resizing and exit confirmation. openShell
 * runs the event loop until the shell closes, then releases resources and ends the process. The
 * other helpers post work to the UI thread, show dialogs and build styled buttons. padFrame and
 * mainLayout must be assigned before any screen is opened.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadConfirm;
import com.tortaro.anywherepad.AnywherePadDialog;
import com.tortaro.anywherepad.AnywherePadOptions;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.files_photos.FilesPhotosInside;
import com.tortaro.anywherepad.files_photos.ViewFilesPhotos;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.service.OwlPadMeetingBrowser;
import com.tortaro.anywherepad.network.service.impl.OwlPadMeetingRoomListHandler;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.AnywherePadWindow;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.ResizeListener;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class SWTUtils {

	public static Log logger = LogFactory.getLog(SWTUtils.class);

	private static Display display = Display.getDefault();

	private static Shell mainShell = null;
	
	public static Shell popupShell = null;

	public static Shell dialogShell = null;

	public static Composite padFrame;

	public static StackLayout mainLayout;

	/**
	 * Keyed by ScreenId.toString(); holds windows built by open so that returning to a screen
	 * reuses the same instance instead of constructing it again.
	 */
	private static Map<String, AnywherePadWindow> windowTracker = new HashMap<String, AnywherePadWindow>();

	/**
	 * Maps each ScreenId string to the fully qualified class name that open instantiates by
	 * reflection.
	 */
	private static final ResourceBundle SCREEN_MAPPING = ResourceBundle.getBundle("screen_map");
	
	public static ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * Added to padFrame only while the viewer is shown; open removes it and openViewer adds it
	 * back.
	 */
	private static ResizeListener resizer = new ResizeListener();

	private static Viewer viewer = null;

	private static Image defaultThumbnailImage = null;
	
	/**
	 * Set before the load is attempted, so a failed load is not retried and later calls return
	 * null.
	 */
	private static boolean loadedDefaultThumbnailImage = false;

	/**
	 * Image cache filled through addThumbnail; disposeUserCache disposes every entry and empties
	 * the map.
	 */
	private static HashMap<String, Image> thumbnailMapping = new HashMap<>();

	public static OwlPadMeetingRoomListHandler wifiMeetings = new OwlPadMeetingRoomListHandler();

	private static OwlPadMeetingBrowser browser;

	/**
	 * Replaces any earlier browser instance; results flow into wifiMeetings.
	 */
	public static void startWifiMeetingBrowser() {
        browser = new OwlPadMeetingBrowser(wifiMeetings);
        browser.browse();
	}

	/**
	 * startWifiMeetingBrowser must have run first, because browser is assigned only there.
	 */
	public static void shutdownWifiMeetingBrowser() {
        browser.stopBrowsing();
	}

	/**
	 * Loads the bundled thumbnail once, scales it to 111 by 137 pixels and re-encodes it as JPEG
	 * in memory so that SWT can build an Image from the bytes. Later calls return the cached
	 * image, or null if the first load failed.
	 */
	public static Image getDefaultThumbnailImage() {
		if(!loadedDefaultThumbnailImage) {
			try {
				loadedDefaultThumbnailImage = true;
				BufferedImage  in;
				try (InputStream thumbStream = ViewFilesPhotos.class.getResourceAsStream("/images/thumb.png")) {
					in = ImageIO.read(thumbStream);
				}
				BufferedImage out = ImageScaler.scaleImage(in, BufferedImage.TYPE_INT_RGB, 111, 137);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(out , "JPG", bos);
	            defaultThumbnailImage  = new Image(getDisplay(), new ByteArrayInputStream(bos.toByteArray()));
			}catch(Exception e) {
				logError(e);
				logInfo("Unable to load default thumbnail image " + "thumb.png");
			}
		}
		return defaultThumbnailImage;
	}
	
	public static Display getDisplay() {
		return display;
	}

	/**
	 * Creates the main shell on first use; openViewer reads mainShell directly, so the shell must
	 * already exist by then.
	 */
	public static Shell getShell() {
		if (mainShell == null) {
			mainShell = new Shell(display);
		}
		return mainShell;
	}

	/**
	 * Never returns: it pumps SWT events until the shell is disposed, then releases resources,
	 * stops the executor and exits the JVM. Exceptions thrown while dispatching are printed and
	 * the loop keeps running.
	 */
	public static void openShell(Shell shell) {
		shell.open();
		shell.layout();
		//Enter password if autologin
		if(AutoLoginUtils.isAutoLoginEnabled() && !AutoLoginUtils.isTemp()) {
			LoginUtils.handleAuto(ScreenId.ENTER_PASSWORD);
		}
		while(!shell.isDisposed()) {
			try {
				if(!display.readAndDispatch()) {
					display.sleep();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		dispose();
		executor.shutdown();
		System.exit(0);
	}

	/**
	 * The display is disposed last, because the images and colours released before it belong to
	 * it.
	 */
	private static void dispose() {

		disposeUserCache();
		SWTResourceManager.dispose();
		
		if(defaultThumbnailImage != null)
			defaultThumbnailImage.dispose();

		display.dispose();
	}

	/**
	 * Called on shutdown and usable when switching users, since it clears thumbnails, downloaded
	 * documents and saved document passwords together.
	 */
	public static void disposeUserCache() {
		//Dispose cached thumbnails and clear the per-user caches
		for(Map.Entry<String, Image> thumbNail: thumbnailMapping.entrySet()) {
			thumbNail.getValue().dispose();
		}
		thumbnailMapping.clear();
		AnywherePadEngine.downloadedDocuments.clear();
		FilesPhotos.getPasswordMap().clear();
	}

	public static Color getBackgroundColor() {
		return SWTResourceManager.getColor(18, 32, 43);
	}

	public static Color getHintColor() {
		return SWTResourceManager.getColor(204, 204, 204);
	}

	public static Image getButtonBackgroundImage() {
		return SWTResourceManager.getImage(SWTUtils.class, "/images/btn_transparent.png");
	}

	public static void displayMessage(String message) {
		displayMessage("", message);
	}

	public static void displayMessage(String aTitle, String message) {
		AnywherePadDialog dialog = new AnywherePadDialog(getShell(), aTitle, message);
		dialog.open();
	}

	/**
	 * The second argument is passed to ResourceUtils.getMessage as a message parameter, not as the
	 * dialog title; the title is the default "Error".
	 */
	public static void displayErrorMsgByKey(String messageKey) {
		displayErrorMsg(ResourceUtils.getMessage(messageKey, "Error"));
	}

	public static void displayErrorMsgByKey(String messageKey, String titleKey, Object...aMsgParams) {
		displayErrorMsg(ResourceUtils.getMessage(messageKey, aMsgParams), ResourceUtils.getMessage(titleKey));
	}

	public static void displayErrorMsg(String message) {
		displayErrorMsg(message, "Error");
	}

	public static void displayErrorMsgByKey(Shell shell, String messageKey, String titleKey) {
		AnywherePadDialog dialog = new AnywherePadDialog(shell, ResourceUtils.getMessage(titleKey), ResourceUtils.getMessage(messageKey));
		dialog.open();
	}

	public static void displayErrorMsg(String message, String title) {
		AnywherePadDialog dialog = new AnywherePadDialog(getShell(), title, message);
		dialog.open();
	}

	/**
	 * Display medium size error messages
	 * @param messageKey
	 * @param titleKey
	 * @param aMsgParams
	 */
	public static void displayMedErrorMsg(String messageKey, String titleKey, Object...aMsgParams) {
		AnywherePadDialog dialog = new AnywherePadDialog(getShell(), ResourceUtils.getMessage(titleKey), ResourceUtils.getMessage(messageKey, aMsgParams), AnywherePadDialog.DIALOG_SIZE.DIALOG_MEDIUM);
		dialog.open();
	}

	public static Image getRowMenuSelectectedImage() {
		return SWTResourceManager.getImage(SWTUtils.class, "/images/side_row_sel.png");
	}

	public static Color getMenuForeGroundSelected() {
		return SWTResourceManager.getColor(51, 153, 255);
	}

	/**
	 * Runs auto-login handling for the screen by default.
	 */
	public static void open(ScreenId id) {
		open(id, true);
	}

	/**
	 * Shows the screen for id in padFrame. A ViewerPanel on top is disposed first, because viewer
	 * panels are never cached. The window comes from windowTracker, or else is built through a
	 * (Composite, Integer) constructor. Then padFrame is resized to the window's size and laid
	 * out. Any exception, such as an unmapped id or a missing constructor, is reported in an error
	 * dialog instead of being thrown.
	 */
	public static void open(ScreenId id, boolean handleAuto) {
		setTitle(Labels.anywhere_pad.getLabel());
		try {
			if(mainLayout.topControl instanceof ViewerPanel) {
				mainLayout.topControl.dispose();
			}
			AnywherePadWindow window = windowTracker.get(id.toString());

			// Fixed-size screens ignore shell resizing, so the resize listener that openViewer
			// adds is taken off here.
			padFrame.removeControlListener(resizer);

			if(window == null) {
				String className = SCREEN_MAPPING.getString(id.toString());
				Class<?> c = Class.forName(className);
				Constructor<?> constructor = c.getConstructor(new Class[] {Composite.class, Integer.class});
				// SWT.NONE is autoboxed to Integer to match the reflected constructor signature.
				window = (AnywherePadWindow) constructor.newInstance(new Object[] {padFrame, SWT.NONE});
		
				windowTracker.put(id.toString(), window);
			}

			mainLayout.topControl = window;

			window.layout();

			padFrame.setSize(window.getWindowWidth(), window.getWindowHeight());

			getShell().layout();
			padFrame.layout();
			
			// On the main menu, initControl runs for the menu-control page whenever this screen
			// opens, and the first-load flag is cleared afterwards.
			if (mainLayout.topControl instanceof MainMenuPad
					&& MainMenuPad.getMenuLayout().topControl instanceof MenuControlComposite) {
				((MenuControlComposite)MainMenuPad.getMenuLayout().topControl).initControl();
				MainMenuPad.setFirstLoad(false);
			}
			
			if (handleAuto) {
				LoginUtils.handleAuto(id);
			}
			
		} catch(Exception e) {
			displayErrorMsg("Error encountered: " + e.getMessage());
			logError(e);
			e.printStackTrace();
		}

	}

	/**
	 * Stops periodic annotation sync, records the viewer for getViewer and always builds a new
	 * ViewerPanel, replacing any earlier one. The frame is first collapsed to zero bounds and then
	 * sized to the shell minus 8 and 34 pixels: a 1024 by 768 shell gives a 1016 by 734 frame.
	 */
	public static void openViewer(Viewer viewer) {
 		AnnotationsSynchronizer.stopPeriodicSync(false);
		SWTUtils.viewer = viewer;
		ScreenId id = ScreenId.VIEWER_PANEL;
		padFrame.setBounds(0,0,0,0);
		try {
			AnywherePadWindow window = windowTracker.get(id.toString());
			
			if(mainLayout.topControl instanceof ViewerPanel) {
				mainLayout.topControl.dispose();
			}
			window = new ViewerPanel(padFrame, SWT.NONE, viewer);
			mainLayout.topControl = window;

			window.layout();

			//Used for close confirmation
			if(mainShell.getListeners(SWT.Close).length == 0) {
				mainShell.addListener(SWT.Close, new Listener() {
					@Override
					public void handleEvent(Event event) {
	
						if((mainLayout.topControl instanceof ViewerPanel)  || (mainLayout.topControl instanceof WebBrowser ) ){
							AnywherePadConfirm confirmDialog = new AnywherePadConfirm(SWTUtils.getShell(), "viewer.dialog.exit_application.title", "viewer.dialog.exit_application.prompt");
							int exitAccepted = confirmDialog.open();
	
							// A result of 1 from the confirm dialog cancels the close by clearing
							// doit; any other result, or a screen other than the viewer or web
							// browser, lets the shell close.
							if(1 == exitAccepted) {
								event.doit = false;
								return;
							}
						}
						event.doit = true;
					}
				});
			}

			Rectangle shellRect = getShell().getBounds();

			padFrame.setBounds(0, 0, shellRect.width - 8, shellRect.height - 34);
			padFrame.layout();
			// Keeps the viewer sized to the frame while the window is resized; open removes it
			// again.
			padFrame.addControlListener(resizer);

		} catch(Exception e) {
			displayErrorMsg("Error encountered: " + e.getMessage());
			logError(e);
		}
	}
	
	/**
	 * Runs asynchronously on the UI thread. The initialized flag ensures the listeners are
	 * attached once per panel. Storing them on the panel lets removeScrollListener detach the same
	 * instances later.
	 */
	public static void addScrollListener(final MouseWheelListener m, final KeyListener k){
		execute(new Runnable(){
			@Override
			public void run(){
				if(mainLayout.topControl instanceof ViewerPanel ) {
					ViewerPanel panel = (ViewerPanel) mainLayout.topControl;
					if(!panel.isListenersInitialized()){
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

	public static void removeScrollListener(){
		execute(new Runnable(){
			@Override
			public void run(){
				if(mainLayout.topControl instanceof ViewerPanel ) {
					ViewerPanel panel = (ViewerPanel) mainLayout.topControl;
					if(panel.isListenersInitialized()){
						panel.removeMouseWheelListener(panel.getScrollListenerWheel());
						panel.removeKeyListener(panel.getScrollListenerKey());
						panel.setListenersInitialized(false);
					}
				}

			}

		}, true);
	}

	/**
	 * Assumes the viewer is on top; otherwise the cast fails and the exception is only printed.
	 */
	public static void showAddFilesInsideMeeting() {
		execute(new Runnable() {

			@Override
			public void run() {
				try {
					ViewerPanel vp = (ViewerPanel) mainLayout.topControl;
					FilesPhotosInside dialog = new FilesPhotosInside(vp, 128);
					dialog.launch();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}}, true);
	}

	public static boolean isDialogInsideMeeting() {
		return (mainLayout.topControl instanceof ViewerPanel);
	}

	/**
	 * StringUtils.defaultIfEmpty turns a null text into an empty string before logging.
	 */
	public static void logInfo(String text) {
		logger.info(StringUtils.defaultIfEmpty(text, ""));
	}

	public static void logDebug(String text) {
		logger.debug(StringUtils.defaultIfEmpty(text, ""));
	}
	
	public static void logError(Throwable e) {
		logger.error(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
	}

	/**
	 * With asyncExec true the runnable is queued and this returns at once; with false the caller
	 * blocks until the UI thread has run it.
	 */
	public static void execute(Runnable runnable, boolean asyncExec) {
		if (asyncExec) {
			display.asyncExec(runnable);
		} else {
			display.syncExec(runnable);
		}
	}

	/**
	 * Centres cont on the shell's bounds. For example, a shell at (100, 50) sized 800 by 600 with
	 * a 200 by 100 control gives (400, 300).
	 */
	public static void center(Shell shell, Control cont) {
		Rectangle rect = shell.getBounds();
		Point p = cont.getSize();

		int coordX = rect.x + rect.width / 2 - p.x / 2;
		int coordY = rect.y + rect.height / 2 - p.y / 2;

		cont.setBounds(coordX, coordY, p.x, p.y);
	}

	/**
	 * Displays a message asynchronously on the UI thread
	 * @param messageKey
	 * @param titleKey
	 * @param msgArgs
	 */
	public static void displaySWTMessage(final String messageKey, final String titleKey, final Object... msgArgs) {
		execute(new Runnable() {
			@Override
			public void run() {
				displayMessage(ResourceUtils.getMessage(titleKey), ResourceUtils.getMessage(messageKey, msgArgs));				
			}
		}, true);
	}

	/**
	 * Displays an error message asynchronously on the UI thread
	 * @param messageKey
	 * @param titleKey
	 */
	public static void displaySWTError(final String messageKey, final String titleKey) {
		displaySWTError(messageKey, titleKey, true);
	}

	public static void displaySWTError(final String messageKey, final String titleKey, boolean asyncExec) {
		execute(new Runnable() {
			@Override
			public void run() {
				displayErrorMsg(ResourceUtils.getMessage(messageKey), ResourceUtils.getMessage(titleKey));				
			}
		}, asyncExec);
	}

	/**
	 * The confirmation runs synchronously, so its answer is ready when get() is read. A true
	 * answer maps to 0 and false maps to 1.
	 */
	public static int confirmSWT(String aMsg, String aTitle, Object...args) {
		ConfirmSWT confirm = new ConfirmSWT(aTitle, aMsg, args);
		SWTUtils.execute(confirm, false);
		if(confirm.get()) {
			return 0;
		}
		return 1;
	}

	public static void setTitle(final String aTitle) {
		execute(new Runnable() {
			@Override
			public void run() {
				getShell().setText(aTitle);
			}
		}, true);
	}

	public static void focus(final Text aField) {
		SWTUtils.execute(new Runnable() {
			@Override
			public void run() {
				aField.setFocus();
			}
		}, true);
	}

	public static Viewer getViewer() {
		return viewer;
	}

	/**
	 * True only when the dialog's open returns 0.
	 */
	public static boolean confirm(String aTitleKey, String aMsgKey, Object...args) {
		AnywherePadConfirm confirm = new AnywherePadConfirm(getShell(), aTitleKey, aMsgKey, args);
		if (confirm.open() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static AnywherePadOptions getOptionsMsg(String aTitleKey, String aMsgKey, Map<Integer, Object> options, Object...args){
		return new AnywherePadOptions(getShell(), aTitleKey, aMsgKey, options, args);
	}

	/**
	 * Returns the live map, not a copy; entries added here are disposed by disposeUserCache.
	 */
	public static HashMap<String, Image> getThumbnailMapping() {
		return thumbnailMapping;
	}

	public static void addThumbnail(String key,Image img) {
		thumbnailMapping.put(key, img);
	}

	/**
	 * Highlighting swaps the controls' background image between the selected-row image and the
	 * separator image.
	 */
	public static void highlight(Control... controls) {
		sethighlight(SWTResourceManager.getImage(SWTUtils.class, "/images/row_sel.png"), controls);
	}

	public static void unhighlight(Control... controls) {
		sethighlight(SWTResourceManager.getImage(SWTUtils.class, "/images/meeting_item_sep.png"), controls);
	}

	public static void sethighlight(Image img, Control... controls) {
		for(Control c : controls) 
			c.setBackgroundImage(img);
	}

	public static AnywherePadButton getRegButton(Composite parent) {
		
		//TODO - theme the buttons
		AnywherePadButton button = new AnywherePadButton(parent, 1073741824);
		button.setInnerMarginHeight(6);
		button.setInnerMarginWidth(24);
		button.setRoundedCorners(true);
		button.setBorderWidth(3);
		// This second call leaves the inner margin height at 8, replacing the 6 set above.
		button.setInnerMarginHeight(8);
	
		Font font = UiUtils.getRegButtonFont();
		Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color darkBlue = getBackgroundColor();
		Color focus = SWTResourceManager.getColor(166, 206, 255);


		button.setFont(font);
		button.setDefaultColors(darkBlue, darkBlue, white, white);
		button.setHoverColors(darkBlue, darkBlue, focus, focus);
		button.setSelectedColors(darkBlue, darkBlue, focus, focus);
		button.setClickedColors(darkBlue, darkBlue, focus, focus);
		button.setInactiveColors(darkBlue, darkBlue, white, white);
		

		return button;
	}

	public static AnywherePadButton getGradButton(Composite parent) {
		//TODO - theme the buttons
		AnywherePadButton button = new AnywherePadButton(parent, 1073741824);
		button.setInnerMarginHeight(4);
		button.setRoundedCorners(true);
		button.setBorderWidth(3);
		
	
		Font font = UiUtils.getSmallButtonFont();
		Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color blue = SWTResourceManager.getColor(51, 109, 255);
		Color lightBlue = SWTResourceManager.getColor(51, 149, 255);
		Color focus = SWTResourceManager.getColor(193,221,255);
		

		button.setFont(font);
		button.setDefaultColors(lightBlue, blue, white, white);
		button.setHoverColors(lightBlue, blue, focus, focus);
		button.setSelectedColors(lightBlue, blue, focus, focus);
		button.setClickedColors(lightBlue, blue, focus, focus);
		button.setInactiveColors(lightBlue, blue, white, white);

		return button;
	}

	
	public static AnywherePadButton getImageButton(Composite parent) {
		//TODO - theme the buttons
		AnywherePadButton button = new AnywherePadButton(parent, 1073741824);
		button.setInnerMarginHeight(0);
		button.setInnerMarginWidth(0);
		button.setBorderWidth(0);
		button.setSelectionBorder(true);
		
		Font font = UiUtils.getSmallButtonFont();
		

		button.setFont(font);
		Color darkBlue = getBackgroundColor();
		Color black = SWTResourceManager.getColor(SWT.COLOR_BLACK);
		Color gray = SWTResourceManager.getColor(SWT.COLOR_GRAY);
		button.setDefaultColors(darkBlue, darkBlue, black, gray);
		button.setHoverColors(darkBlue, darkBlue, black, gray);
		button.setSelectedColors(darkBlue, darkBlue, black, gray);
		button.setClickedColors(darkBlue, darkBlue, black, gray);
		button.setInactiveColors(darkBlue, darkBlue, black, gray);
		

		return button;
	}


	/**
	 * Utility method to get the size of the with current appliction should occupoy in the screen.
	 * 
	 * Calculates on which monitor is the cursor and returns the client area of that monitor.
	 * Falls back to the total display area if no monitor contains the cursor.
	 *  
	 * @param shell
	 * @return
	 */
	public static Rectangle getAppArea(Shell shell) {
		// The cursor position picks the monitor: the first monitor whose bounds contain the cursor
		// supplies its client area. If none does, the display's client area is kept.
		Display display = shell.getDisplay();
		
		Point cursorLoc = display.getCursorLocation();
		
		// Default to total display area
		Rectangle ret = display.getClientArea(); 
		
		Monitor[] monitors = display.getMonitors();
		for (int i = 0; i < monitors.length; i++) {
			if (monitors[i].getBounds().contains(cursorLoc)) {
				ret = monitors[i].getClientArea();
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Centres child horizontally within parent's width and pins it to the top edge. A 300-wide
	 * parent and a 100-wide child give x = 100.
	 */
	public static void centerX(Canvas parent, Canvas child) {
		Rectangle rectParent = parent.getBounds();
		Rectangle rectChild = child.getBounds();

		child.setBounds(rectParent.width/2 - rectChild.width/2,0,rectChild.width,rectChild.height);
	}

	public static Map<String, AnywherePadWindow> getWindowTracker() {
		return windowTracker;
	}

	public static StackLayout getMainLayout() {
		return mainLayout;
	}
	
	/**
	 * Returns null unless the viewer panel is the current top control.
	 */
	public static Frame getViewerFrame() {
		if(mainLayout.topControl instanceof ViewerPanel) {
			return ((ViewerPanel) mainLayout.topControl).getViewerFrame();
		}
		
		return null;
	}
	
	public static Shell getMainShell() {
		return mainShell;
	}


}
