/*
 * Application entry point. It returns at once if OneInstanceUtils reports another running
 * instance. Otherwise it configures log4j, initialises stored state, the DMS URL and proxy
 * settings, and handles the launch argument. It then builds the main shell and opens the first
 * screen. Any exception from these steps goes to SWTUtils.logError.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.MeetNowUtils;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.ui.utils.AnywherePadShellPaintListener;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.OneInstanceUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadMain {
    /**
     * Filled in launch and read by other shells, such as the progress popup, so it is null until
     * launch has run.
     */
    public static Image icons[];
    
    public static void main(String[] args) {

        try {
            // Checked before logging and initialisation, so a second process does no setup before
            // it returns.
            if(OneInstanceUtils.isAlreadyRunning(args))
                return;
            DOMConfigurator.configure("log4j.xml");
            // initApp must run before launch, because the screen choice in launch reads the
            // MeetNowUtils, ViewMeetingUtils and AutoLoginUtils state that initApp saves.
            initApp(args);
            AnywherePadMain window = new AnywherePadMain();
            window.launch();
        } catch (Exception e) {
            SWTUtils.logError(e);
        }
    }
    
    
    public void launch() {
        
        Shell shell = SWTUtils.getShell();    
        icons = new Image[]{
                SWTResourceManager.getImage(AnywherePadMain.class, "/images/16x16.ico"),
                SWTResourceManager.getImage(AnywherePadMain.class, "/images/32x32.ico"),
                SWTResourceManager.getImage(AnywherePadMain.class, "/images/48x48.ico"),
                SWTResourceManager.getImage(AnywherePadMain.class, "/images/64x64.ico"),
                SWTResourceManager.getImage(AnywherePadMain.class, "/images/128x128.ico")
                };
        shell.setImages(icons);
        shell.setBackground(SWTUtils.getBackgroundColor());
        Rectangle clientArea = SWTUtils.getAppArea(shell);
        shell.setBounds(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
        // The 700x750 minimum holds whatever area getAppArea returned.
        shell.setMinimumSize(700, 750);
        
        shell.setText(Labels.anywhere_pad.getLabel());
        RowLayout rl = new RowLayout(SWT.HORIZONTAL);
        shell.setLayout(rl);
        rl.marginTop = 20;
        rl.wrap = true;
        rl.fill = false;
        rl.justify = true;
        
        Composite padFrame = new Composite(shell, SWT.NONE);
        padFrame.setBackgroundMode(1);
        
        StackLayout sl = new StackLayout();
        padFrame.setLayout(sl);
        
        // Published through SWTUtils before the first SWTUtils.open call below.
        SWTUtils.padFrame = padFrame;
        SWTUtils.mainLayout = sl;
        
        // Screens are checked in order. A meeting launch with a temporary login goes to
        // NEW_ACCOUNT. Otherwise a saved auto-login email goes to ENTER_PASSWORD. Anything else
        // goes to ENTER_EMAIL.
        if((MeetNowUtils.isEnabled() || ViewMeetingUtils.isEnabled()) && AutoLoginUtils.isTemp()) {
            SWTUtils.open(ScreenId.NEW_ACCOUNT, false);
        } else if(AutoLoginUtils.isFeatureEnabled() && !StringUtils.isEmpty(AutoLoginUtils.getEmail())) {
            SWTUtils.open(ScreenId.ENTER_PASSWORD, false);
        } else {
            SWTUtils.open(ScreenId.ENTER_EMAIL, false);
        }
        shell.addPaintListener(new AnywherePadShellPaintListener());
        // Called last, after the first screen and the paint listener are in place.
        SWTUtils.openShell(shell);
    }


    private static void initApp(String[] args) {
        DBUtils.initAnywherePadState();
        OwlPadMiscUtils.initAWTLookAndFeel();
        AnywherePadEngine.initDmsUrl();
        ProxyUtils.loadProxy();
        ProxyUtils.refreshProxySettings();
        // Only the first argument is used. It is offered to MeetNowUtils, and to ViewMeetingUtils
        // only if MeetNowUtils did not become enabled. With no arguments, auto-login details are
        // loaded instead, so exactly one path runs.
        if(args.length > 0) {
            MeetNowUtils.saveData(args[0]);
            if(!MeetNowUtils.isEnabled()) {
                ViewMeetingUtils.saveData(args[0]);
            }
        } else {
            AutoLoginUtils.setDetails();
        }
    }
    

}
