package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.MeetingTypeChooser;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for a borderless, application-modal dialog shaped by a background image, with subclasses
 * filling the canvas. The shell and the highlight flag are static, so only one such dialog can be
 * handled at a time.
 */
public abstract class MeetingTypeDialog {

    /** Main shell. */
    public static Shell shell;
    
    /**
     * True while the shell has focus. It draws the dashed close-button outline and lets Enter or
     * space close the dialog.
     */
    static boolean highlighted = false;
    
    protected static final ColorResource background = Theme.modalBgColor;

    /**
     * Opens the modal dialog window.
     */
    public void open() {
        // Blocks the caller in a nested event loop until the shell is disposed, for example by the
        // close area or a key.
        final Display d = SwtUtils.getDisplay();
        shell = new Shell(SwtUtils.getMainShell(), SWT.NO_TRIM | SWT.APPLICATION_MODAL | SWT.NO_BACKGROUND);
        final RowLayout shellRowLayout = new RowLayout(SWT.VERTICAL);
        shellRowLayout.marginTop = 25;
        shell.setLayout(shellRowLayout);
        
        Image bgImage = ImageLoader2.getImage(MeetingTypeChooser.class, "meeting_typeBG.png");
        final Region rgn = new Region();
        final ImageData id = bgImage.getImageData();
        // The clip region covers the whole background image, from 0,0 to its width and height.
        rgn.add(new Rectangle(0, 0, id.width, id.height));
        shell.setRegion(rgn);
        // The size adds the image's x and y offsets because the painter draws the image at those
        // offsets.
        shell.setSize(id.x + id.width, id.y + id.height);
        shell.setRegion(rgn);
        
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
        
        /*
         * Add the custom dialog handlers.
         */
        final CloseButtonPainter cbPainter = new CloseButtonPainter(this, bgImage, id);
        MeetingTypeDialog.addShellListeners(shell);
        // The painter handles clicks on the close area and draws the background and the focus
        // outline.
        shell.addListener(SWT.MouseUp, cbPainter);
        shell.addListener(SWT.Paint, cbPainter);
        
        /*
         * Create a canvas to paint the dialog contents. We use a simple canvas as we can implement custom event
         * handling.
         */
        
        final Canvas  canvas = new Canvas(shell, SWT.NONE);
        // The size is fixed at 576 by 379, while the position comes from the shell's RowLayout
        // once layout runs.
        canvas.setLayoutData(new RowData(576, 379));
        canvas.setLocation(0, 20);
        canvas.setBackground(background.getColor());
        /*
         * The subclass will handle the painting of the canvas.
         */
        populateCanvas(canvas);

        shell.open();
        shell.layout();
        // The canvas takes focus so key input reaches the dialog immediately.
        canvas.forceFocus();

        /*
         * Loop here until window is closed.
         */

        while (!shell.isDisposed()) {
            if (!d.readAndDispatch()) {
                d.sleep();
            }
        }
        d.wake();
        shell.dispose();
        rgn.dispose();
    }

    /**
     * Add listeners for general shell operations.
     *
     * @param shell
     */
    public static void addShellListeners(final Shell shell) {
        /*
         * Allow the standard traversal keys.
         */
        shell.addListener(SWT.Traverse, new TraverseAllowListener());
        /*
         * Switch in focus.
         */
        shell.addListener(SWT.FocusIn, new FocusInListener(shell));
        /*
         * Switch out focus.
         */
        shell.addListener(SWT.FocusOut, new FocusOutListener(shell));
        /*
         * Capture all key down events
         */
        shell.addListener(SWT.KeyDown, new EnterKeyCloseListener(shell));
    }
    /**
     * Create a button with a default size.
     *
     * @param canvas
     *            The canvas on which the button should appear.
     * @param description
     *            The button text.
     * @return The created button.
     */
    public static StyledButton createButton(final Composite canvas, final String description) {
        final StyledButton Button = SwtUtils.createFixedButton(canvas, description);
        Button.setSize(230, 33);
        return Button;
    }

    /**
     * Abstract method - subclass will handle the canvas painting.
     *
     * @param canvas
     */
    public abstract void populateCanvas(final Canvas canvas);
}
