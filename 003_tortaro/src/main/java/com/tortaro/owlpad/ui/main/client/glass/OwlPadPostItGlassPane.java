package com.tortaro.owlpad.ui.main.client.glass;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadDialog;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog.PostItDialog;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.AWTException;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <p>
 * <code>OwlPadPostItGlassPane</code>.
 * </p>
 */
public class OwlPadPostItGlassPane extends PadDialog {

    private static final long serialVersionUID = -8281938139300071222L;

    /**
     * Single shared instance; created lazily and cleared by dispose, with no synchronisation, so
     * it is meant to be used from one thread.
     */
    private static OwlPadPostItGlassPane currInstance = null;

    /**
     * <p>
     * Whether or not this glass pane will be hidden.
     * </p>
     */
    private volatile boolean willBeHidden;
    private volatile int hideGeneration;

    /**
     * <p>
     * Whether or not this postit is on read only mode.
     * </p>
     */
    private boolean readOnlyMode;

    private PostItGlassPanel background;

    private PostItDialog viewPostItDialog;

    /**
     * Private so instances come only from getCurrInstance.
     */
    private OwlPadPostItGlassPane() {
        super(SWTUtils.getViewerFrame());

        // Null layout: the post-it dialog is placed by absolute coordinates in showPostItDialog.
        this.setLayout(null);
        this.setUndecorated(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.setModalityType(Dialog.ModalityType.MODELESS);

        this.initComponents();
        this.addListeners();
    }

    /**
     * <p>
     * Returns the current {@link OwlPadPostItGlassPane} instance. If this instance is not yet
     * initialized, then a new one will be created.
     * </p>
     *
     * @return the current {@link OwlPadPostItGlassPane} instance
     */
    public static OwlPadPostItGlassPane getCurrInstance() {
        if (currInstance == null) {
            currInstance = new OwlPadPostItGlassPane();
        }
        return currInstance;
    }

    private void initComponents() {
        background = new PostItGlassPanel();
        background.setLayout(null);
        background.setOpaque(false);

        this.setContentPane(background);

        viewPostItDialog = new PostItDialog();
        background.add(viewPostItDialog);
    }

    /**
     * A press inside the post-it's bounds is left to the post-it itself.
     */
    private void addListeners() {
        // a click outside the post-it saves it, or just hides it in read only mode
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!viewPostItDialog.getBounds().contains(e.getPoint())) {
                    if (!readOnlyMode) {
                        PostItModalHandler.getInstance().doSaveCurrentPostitAnnotation(true);
                    } else {
                        hidePostItDialog(false);
                    }
                }
            }
        });
    }

    /**
     * <p>
     * After a postit content is created in viewer, the glass pane within the viewer will only be
     * hidden after few miliseconds. This method will be activated for this to happen.
     * </p>
     * <p>
     * If the method to stop remove the visibility is called, after the countdown, then the process,
     * removing the visiblity will not be called.
     * </p>
     */
    public void delayedRemoveVisibility() {
        // Only a visible pane schedules hiding; a stopHiding call within the 300 ms wait cancels
        // it.
        if (this.isVisible()) {
            willBeHidden = true;
            final int generation = ++hideGeneration;
            (new Thread("REMOVE GLASS PANE VISIBILITY") {
                public void run() {
                    OwlPadMiscUtils.pauseThread(300L);

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (willBeHidden && generation == hideGeneration) {
                                OwlPadPostItGlassPane.this.setVisible(false);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * <p>
     * If this is activated, then the process for removing the visibility should not be done.
     * </p>
     */
    public void stopHiding() {
        willBeHidden = false;
    }

    /**
     * <p>
     * Shows the post-it dialog in editable mode.
     * </p>
     *
     * @param newPostItMode whether a new post-it is being created
     */
    public void showPostItDialog(boolean newPostItMode) {
        showPostItDialog(newPostItMode, false);
    }

    /**
     * <p>
     * Shows the post-it dialog over a capture of the owner window.
     * </p>
     *
     * @param newPostItMode whether a new post-it is being created
     * @param readOnlyMode whether the post-it is read only
     */
    public void showPostItDialog(boolean newPostItMode, boolean readOnlyMode) {
        // Stored so later outside clicks know whether to save or only hide.
        this.readOnlyMode = readOnlyMode;

        // Cancels any pending delayed hide so it cannot close the pane just being shown.
        stopHiding();

        Window owner = this.getOwner();
        try {
            // Captures the owner window as the background so the pane looks like a dimmed overlay;
            // on failure the panel paints only the dim fill.
            Robot robot = new Robot();
            background.bg = robot.createScreenCapture(new Rectangle(owner.getLocationOnScreen(), owner.getSize()));
        } catch (AWTException e1) {
            background.bg = null;
        }
        this.setLocation(owner.getLocationOnScreen());
        Dimension frameBounds = owner.getSize();
        this.setSize(frameBounds);
        background.setSize(frameBounds);

        // Centres the post-it assuming a 400 by 300 size; for an 800 by 600 owner it lands at
        // (200, 150).
        viewPostItDialog.setLocation((frameBounds.width - 400) / 2, (frameBounds.height - 300) / 2);
        viewPostItDialog.showPostItPanel(newPostItMode);

        this.setVisible(true);
        viewPostItDialog.setVisible(true);

        // Read only is applied after showing the panel, so it overrides whatever mode
        // showPostItPanel set.
        viewPostItDialog.setReadOnly(readOnlyMode);
        this.requestFocus();
        viewPostItDialog.requestFocusInWindow();

        // disable the main shell
        SWTUtils.execute(new Runnable() {
            public void run() {
                SWTUtils.getMainShell().setEnabled(false);
            }
        }, false);
    }

    /**
     * <p>
     * Hides the post-it dialog and enables the main shell again.
     * </p>
     *
     * @param withPoof whether to animate the post-it away before hiding
     */
    public void hidePostItDialog(boolean withPoof) {
        // enable the main shell
        SWTUtils.execute(new Runnable() {
            public void run() {
                SWTUtils.getMainShell().setEnabled(true);
            }
        }, false);

        // With the poof, the pane stays up 300 ms so the animation can be seen before it hides.
        if (withPoof) {
            viewPostItDialog.animatePoof();
            viewPostItDialog.hidePostItPanel();
            delayedRemoveVisibility();
        } else {
            this.setVisible(false);
        }
    }

    /**
     * <p>
     * Returns the Post-it Dialog.
     * </p>
     *
     * @return the Post-it Dialog
     */
    public PostItDialog getPostItDialog() {
        return viewPostItDialog;
    }

    /**
     * Disposes current instance.
     */
    public void dispose() {
        // Clears the shared reference and releases the window; the next getCurrInstance builds a
        // fresh one.
        currInstance = null;
        super.dispose();
    }
}
