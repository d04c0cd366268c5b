/*
 * Shows a post-it editor in a borderless, modeless dialog laid over the viewer frame, dimming what
 * lies behind it. One instance, created lazily, is shared through getCurrInstance and cleared on
 * dispose. showPostItDialog sizes the pane to its owner, centres the editor, disables the main
 * shell and moves focus to the text area after a short delay. hidePostItDialog re-enables the
 * shell, then either hides at once or plays a poof animation and hides after a pause. A click
 * outside the editor saves the annotation unless the pane is read-only and the user is not the
 * speaker, in which case it just hides. willBeHidden and hideGeneration let a later show or hide
 * cancel a pending delayed hide.
 */
package com.tortaro.owlpad.ui.main.client.glass;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadDialog;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog.PostItDialog;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class OwlPadPostItGlassPane extends PadDialog {
    private static final long serialVersionUID = -8281938139300071222L;
    /**
     * Created on first use by getCurrInstance and reset to null by dispose, so the next call
     * builds a fresh pane.
     */
    private static OwlPadPostItGlassPane currInstance;

    /**
     * Written by show and hide callers and read by the delayed-hide runnable on the Swing event
     * thread. stopHiding clears it to cancel a pending hide.
     */
    private volatile boolean willBeHidden;
    /**
     * Incremented by each delayed hide, so only the most recently scheduled one can act.
     */
    private volatile int hideGeneration;
    /**
     * Set by showPostItDialog and read by the outside-click handler to choose between saving and
     * simply hiding.
     */
    private boolean readOnlyMode;
    
    private PostItGlassPanel background;
    private PostItDialog viewPostItDialog;
    
    /**
     * Alpha 130 dims the viewer behind the editor; the Mac colour is fully transparent.
     */
    final Color transparentColor = new Color(0, 0, 0, 130);
    final Color macTransparentColor = new Color(0, 0, 0, 0);

    private OwlPadPostItGlassPane(){
        // The viewer frame is the owner, and showPostItDialog copies its screen position and size.
        super(SWTUtils.getViewerFrame());

        // With no layout manager, the editor keeps the absolute position set in showPostItDialog.
        setLayout(null);
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setModalityType(Dialog.ModalityType.MODELESS);
        setAutoRequestFocus(true);
        
        initComponents();
        addListeners();
    }
    
    public static OwlPadPostItGlassPane getCurrInstance(){
        if(currInstance == null){
            currInstance = new OwlPadPostItGlassPane();
        }
        return currInstance;
    }
    
    private void initComponents(){
        background = new PostItGlassPanel();
        background.setLayout(null);
        background.setOpaque(false);
        setContentPane(background);
        setBackground(AnywherePadEngine.isMac() ? macTransparentColor : transparentColor);
        background.setBackground(AnywherePadEngine.isMac() ? macTransparentColor : transparentColor);
        
        viewPostItDialog = new PostItDialog();
        background.add(viewPostItDialog);
    }
    
    private void addListeners(){
        // On Mac only, regaining window focus sends focus back to the editor's text area through
        // SWTUtils.execute.
        if(AnywherePadEngine.isMac()){
            addWindowFocusListener(new WindowFocusListener() {
                
                public void windowLostFocus(WindowEvent e) {
                }
                
                public void windowGainedFocus(WindowEvent e) {
                    if(viewPostItDialog != null) {
                        SWTUtils.execute(new Runnable() {
                        
                            public void run() {
                                viewPostItDialog.getPostItTextArea().requestFocus();
                            }
                        }, false);
                    }
                }
            });
        }
        
        addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                // Only presses outside the editor's bounds count as dismissal.
                if(!viewPostItDialog.getBounds().contains(e.getPoint())){
                    ViewerData data = SWTUtils.getViewer().getData();
                    // Saves the current annotation when the pane is editable or the user is the
                    // speaker. Otherwise it hides without the animation.
                    if(!readOnlyMode || data.isSpeaker()){
                        PostItModalHandler.getInstance().doSaveCurrentPostitAnnotation(true);
                    }else{
                        hidePostItDialog(false);
                    }
                }
            }
        });
    }
    
    public void delayedRemoveVisibility(){
        // Does nothing if the pane is already hidden, so no thread is started.
        if(isVisible()){
            willBeHidden = true;
            // If this is called twice, the generations become 1 and then 2. The first runnable
            // then sees 1 != 2 and leaves the pane alone.
            final int generation = ++hideGeneration;
            
            Thread removeVisibilityThread = new Thread("REMOVE GLASS PANE VISIBILITY"){
                @Override
                public void run() {
                    // The 350 ms wait happens on this thread, and setVisible then runs on the
                    // Swing event thread.
                    OwlPadMiscUtils.pauseThread(350);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // A showPostItDialog within the wait calls stopHiding, so the pane
                            // stays visible.
                            if(willBeHidden && generation == hideGeneration){
                                setVisible(false);
                            }
                        }
                    });
                }
            };
            
            removeVisibilityThread.start();
        }
    }

    public void stopHiding(){
        willBeHidden = false;
    }
    
    public void showPostItDialog(boolean newPostItMode, boolean readOnlyMode, boolean isPrivate){
        AnywherePadEngine.setAnnotating(!readOnlyMode);
        this.readOnlyMode = readOnlyMode;
        // Cancels any delayed hide still pending from an earlier close.
        stopHiding();
        Window owner = getOwner();
        setLocation(owner.getLocationOnScreen());
        Dimension frameBounds = owner.getSize();
        setSize(frameBounds);
        background.setSize(frameBounds);
        // Centres a 400 by 300 area. For example, a 1200 by 900 frame puts the editor at (400,
        // 300).
        viewPostItDialog.setLocation((frameBounds.width - 400) / 2, (frameBounds.height - 300) / 2);
        viewPostItDialog.showPostItPanel(newPostItMode);
        setVisible(true);
        viewPostItDialog.setVisible(true);
        viewPostItDialog.setReadOnly(readOnlyMode);
        viewPostItDialog.setPrivate(isPrivate);
        requestFocus();
        viewPostItDialog.requestFocusInWindow();
        
        // The main shell is disabled while the editor is open and re-enabled by hidePostItDialog.
        SWTUtils.execute(new Runnable() {
            
            public void run() {
                SWTUtils.getMainShell().setEnabled(false);
            }
        }, false);

        // Waits 200 ms on a separate thread, then moves focus to the text area.
        new Thread(new Runnable() {
            
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                viewPostItDialog.getPostItTextArea().requestFocus();
            }
        }).start();
    }

    
    public void hidePostItDialog(boolean withPoof){
        // Clears the annotating flag that showPostItDialog set from readOnlyMode.
        AnywherePadEngine.setAnnotating(false);
        SWTUtils.execute(new Runnable() {
            public void run() {
            	SWTUtils.getMainShell().setEnabled(true);
            }
        }, false);
        
        // With the animation, hiding is delayed through delayedRemoveVisibility so the poof can
        // play first.
        if(withPoof){
            viewPostItDialog.animatePoof();
            viewPostItDialog.hidePostItPanel();
            delayedRemoveVisibility();
        }else{
            setVisible(false);
        }
    }
    
    public PostItDialog getPostItDialog(){
        return viewPostItDialog;
    }
    
    /**
     * Clears the shared instance and releases the window.
     */
    @Override
    public void dispose() {
        // Clearing the shared reference makes getCurrInstance build a new pane next time.
        currInstance = null;
        super.dispose();
    }

}
