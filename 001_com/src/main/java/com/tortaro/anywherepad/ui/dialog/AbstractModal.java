/*
 * Provides a base for application-modal dialogs that a subclass fills in through buildContent,
 * initContent and onDispose. Each call to open builds a new shell in a fixed order: a fresh
 * user-data map, the shell and its listeners, shell configuration, the content composite, the
 * subclass content, sizing and centering on the main shell. It then runs a nested event loop that
 * returns once the shell is disposed or an event throws. An optional button bar below the content
 * is created on demand and filled through addButton; it counts toward the computed size only if it
 * exists by the time sizeShell runs, that is, if buildContent creates it. Closing the shell,
 * disposeShell and forceClose all end in onDispose, focus-lock unregistration and disposal; only
 * the close path also hides the on-screen keyboard.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.theme.Disposable;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.OskManager;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.widgets.HintTextEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extend this class to create modal dialogs.
 * Modal means that when opened it will lock all other windows/dialogs.
 */
public abstract class AbstractModal implements Disposable {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractModal.class);
    /**
     * Instance fields so that addBottomMargin can grow the bottom margin for a single dialog; the
     * values are read from the message bundle per instance.
     */
    protected int topMargin = Messages.getIntValue("anywhere_pad_abstract_modal.top_margin");
    protected int bottomMargin = Messages.getIntValue("anywhere_pad_abstract_modal.bottom_margin");
    protected int leftMargin = Messages.getIntValue("anywhere_pad_abstract_modal.left_margin");
    protected int rightMargin = Messages.getIntValue("anywhere_pad_abstract_modal.right_margin");
    protected static final int textFieldMargin = Messages.getIntValue("share_documents.review_room_info.fields.text_field.margin");

    /**
     * One listener instance per modal, shared by every hint field created through createHintField.
     */
    private MouseListener mouseListener = new OskClickListener();
    private TraverseListener traverseListener = new TraverseKeyListener();

    private final static boolean defaultFlag = false;
    private final static int buttonHeight = Theme.buttonHeight;
    private final static int buttonInternalMargin = Messages.getIntValue("anywhere_pad_abstract_modal.button_internal_margin");
    private final static int buttonGap = Messages.getIntValue("anywhere_pad_abstract_modal.button_gap");
    private final static Font defaultFont = SwtUiUtils.getDefaultFont();
    protected final static ColorResource modalBgColor = Theme.modalBgColor;
    private Display display;
    /**
     * Stays null until the first open, which isOpen relies on.
     */
    protected Shell shell = null;
    private Shell parentShell;
    private int shellStyle;

    protected Composite contentComposite;
    protected Composite buttonBar;
    protected Composite leftButtonArea;
    protected Composite rightButtonArea;

    /**
     * Package-private target for the wheel and arrow-key scrolling installed in createShell; set
     * through setScrollContainer.
     */
    ScrolledComposite scrollContainer;

    /**
     * Created by initData at the start of each build, so putData and getData work only once open
     * has begun, and any data from an earlier open is dropped.
     */
    private Map<String, Object> userData;

    protected static final int DEFAULT_STYLE = 0;
    protected static final boolean DEFAULT_ENABLED = true;

    public AbstractModal(Shell parentShell) {
        this(parentShell, DEFAULT_STYLE, DEFAULT_ENABLED);
    }

    public AbstractModal(Shell parentShell, int shellStyle) {
        this(parentShell, shellStyle, DEFAULT_ENABLED);
    }

    public AbstractModal(Shell parentShell, boolean enabled) {
        this(parentShell, DEFAULT_STYLE, enabled);
    }

    /**
     * The parent and style are only stored here; no widget exists until open calls buildShell.
     */
    public AbstractModal(Shell parentShell, int shellStyle, boolean enabled) {
        this.parentShell = parentShell;

        // tweak base shell styles
        int styleFlags = 0;
        // When enabled, the close button is added to the shell style; SWT.APPLICATION_MODAL is
        // added later in createShell.
        if (enabled) {
            styleFlags |= SWT.CLOSE;
        }
        this.shellStyle = shellStyle | styleFlags;
    }

    private void buildShell() {
        initData();
        // Cleared before the shell is built so a reopened dialog creates new button areas instead
        // of reusing disposed ones.
        buttonBar = null;
        leftButtonArea = null;
        rightButtonArea = null;
        createShell();
        configureShell(shell);
        createContentComposite();
        configureContentLayout();
        buildContent(contentComposite);
        // Sizing follows buildContent, so only content and buttons added during buildContent
        // affect the shell size.
        sizeShell();
        centerOnMain(shell);
        shell.layout();
    }

    /**
     * By default, sizes the shell to its computed preferred size.
     */
    protected void sizeShell() {
        shell.setSize(computePreferredSize());
    }

    /**
     * Starts from the content's preferred size, stacks the button bar below it and widens to the
     * wider of the two, then adds the shell trim and margins. For example, content 300x200 with a
     * 350x40 bar gives 350x240; if the trim makes that 360x270 and all four margins are 10, the
     * result is 380x300.
     */
    protected Point computePreferredSize() {
        Point size;
        size = contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        if (buttonBar != null) {
            Point buttonBarSize = buttonBar.computeSize(SWT.DEFAULT,SWT.DEFAULT);
            size.y += buttonBarSize.y;
            if((size.x) < buttonBarSize.x){
                size.x = buttonBarSize.x;
            }
        }
        Rectangle shellMargins = shell.computeTrim(0, 0, size.x, size.y);
        if (isMarginEnabled()) {
            shellMargins.width += leftMargin + rightMargin;
            shellMargins.height += topMargin;
        }
        // The bottom margin is added once, and a second time when a button bar exists; it is added
        // whether or not isMarginEnabled returns true.
        shellMargins.height += bottomMargin + (buttonBar==null? 0 : bottomMargin);
        return new Point(shellMargins.width, shellMargins.height);
    }

    protected void configureShell(Shell shell) {
        shell.setBackground(modalBgColor.getColor());
        shell.setImages(AnywherePadMain.icons);
        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.verticalSpacing = 0;
        shell.setLayout(gridLayout);
    }

    private void initData() {
        userData = new HashMap<String, Object>();
    }

    private void createContentComposite() {
        contentComposite = new Composite(getParentComposite(), SWT.NONE);
    }

    protected Composite getParentComposite() {
        return shell;
    }

    private void configureContentLayout() {
        GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.verticalAlignment = SWT.CENTER;
        contentComposite.setLayoutData(gridData);
    }

    public Shell getShell() {
        return shell;
    }

    /**
     * Blocks the caller until the dialog's shell is disposed, because the loop below keeps
     * dispatching events until then.
     */
    public void open() {
        buildShell();
        initContent();
        // Registered before the shell opens; disposeShell unregisters it, so each open is paired
        // with one dispose.
        SwtUtils.focusLock.register(this);
        shell.open();
        // modal event loop: dispatch events until the shell is disposed.
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Exception e) {
                LOG.error("AnywherePadAbstractModal Error", e);
                // Any exception thrown while dispatching ends the loop, so open returns even
                // though the shell may still be showing.
                break;
            }
        }
        // Wakes the display so an outer event loop sleeping in display.sleep resumes after this
        // one exits.
        display.wake();
    }

    public void putData(String key, Object data) {
        userData.put(key, data);
    }

    public Object getData(String key) {
        return userData.get(key);
    }

    /**
     * Runs the subclass cleanup first, while the widgets still exist, then unregisters from the
     * focus lock and disposes the shell.
     */
    public void disposeShell() {
        onDispose();
        SwtUtils.focusLock.unregister(this);
        shell.dispose();
    }

    /**
     * This method is invoked whenever the shell is closed.
     * By default it disposes the modal and its shell, then hides the on-screen keyboard.
     */
    protected void onShellClosed(ShellEvent e) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("Running stuff to run when %s's shell is closing.", this));
        }
        disposeShell();
        OskManager.getInstanceWithoutShell().hideOsk();
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("Ran stuff to run when %s's shell is closing.", this));
        }
    }

    /**
     * Combines SWT.APPLICATION_MODAL with the stored style so the shell blocks input to the
     * application's other shells while it is open.
     */
    protected void createShell() {
        shell = new Shell(parentShell, SWT.APPLICATION_MODAL | shellStyle);
        display = shell.getDisplay();
        shell.addShellListener(new ShellAdapter(){
            @Override
            public void shellClosed(ShellEvent e) {
                onShellClosed(e);
            }
        });

        // Each wheel notch moves the origin by 5 pixels against the count; for example, a count of
        // 3 moves it 15 pixels up. This does nothing until setScrollContainer has been called or
        // after the container is disposed.
        shell.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseScrolled(MouseEvent e) {
                if ((scrollContainer!=null) && (!scrollContainer.isDisposed())) {
                    Point currOrigin = scrollContainer.getOrigin();
                    scrollContainer.setOrigin(currOrigin.x, currOrigin.y - e.count*5);
                }
            }
        });

        shell.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if ((scrollContainer!=null) && (!scrollContainer.isDisposed())) {
                    Point currOrigin = scrollContainer.getOrigin();
                    // Arrow down scrolls 15 pixels down and arrow up 15 pixels up; any other key
                    // leaves the offset at 0, so the origin is set to where it already was.
                    int yOffset = 0;
                    if (e.keyCode == SWT.ARROW_DOWN) {
                        yOffset += 15;
                    } else if (e.keyCode == SWT.ARROW_UP) {
                        yOffset-= 15;
                    }
                    scrollContainer.setOrigin(currOrigin.x, currOrigin.y + yOffset);
                }
            }
        });

        shell.forceFocus();
    }

    /**
     * Sizes the button to the shared modal button width and standard height; the label is read
     * once from the supplier.
     */
    protected StyledButton createButton(Composite parent, StringSupplier buttonLabel) {
        StyledButton button = SwtUtils.createFixedButton(parent, buttonLabel.get());
        button.setSize(LayoutDimension.MODAL_BUTTON_WIDTH.getDimension().intValue(), buttonHeight);
        button.setPadding(buttonInternalMargin);
        return button;
    }

    protected void ensureButtonBar() {
        buildButtonBar(defaultFlag);
    }

    /**
     * Requires the button bar's layout data to be a GridData, which buildButtonBar sets.
     */
    protected void ensureButtonBarCentered() {
        this.ensureButtonBar();
        ((GridData) this.buttonBar.getLayoutData()).verticalAlignment = SWT.CENTER;
    }

    protected void buildButtonBar(boolean leftAreaEnabled) {
        // the button bar is only created once
        if(buttonBar != null){
            return;
        }

        Composite buttonContainer = new Composite(getParentComposite(), SWT.NONE);
        // The outer container carries the side margins, with one extra pixel on the right, and
        // takes the shell's background so it blends with the dialog.
        GridData gridData = SwtUiUtils.createGridData(0, buttonHeight + bottomMargin + 2, true, false);
        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.marginRight = rightMargin + 1;
        gridLayout.marginLeft = leftMargin;
        buttonContainer.setLayout(gridLayout);
        buttonContainer.setLayoutData(gridData);
        buttonContainer.setBackground(shell.getBackground());

        buttonBar = new Composite(buttonContainer, SWT.NONE);
        // Two columns when a left area is requested, so the left and right areas share one row;
        // otherwise only the right area exists.
        gridLayout = SwtUiUtils.createSpacedGridLayout(leftAreaEnabled ? 2 : 1);
        gridLayout.horizontalSpacing = buttonGap;
        gridLayout.marginTop = 0;
        gridData = SwtUiUtils.createGridData(0, 0, true, true);
        buttonBar.setLayout(gridLayout);
        buttonBar.setLayoutData(gridData);
        buttonBar.setBackground(buttonContainer.getBackground());

        // Starts with zero columns; addButton adds one column per button so buttons line up on one
        // row.
        gridLayout = SwtUiUtils.createSpacedGridLayout(0);
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginTop = 0;

        if(leftAreaEnabled){
            leftButtonArea = new Composite(buttonBar, SWT.NONE);
            leftButtonArea.setLayout(gridLayout);
            gridData = SwtUiUtils.createGridData(0, 0, false, true);
            gridData.horizontalAlignment = SWT.LEFT;
            leftButtonArea.setLayoutData(gridData);
            leftButtonArea.setBackground(buttonContainer.getBackground());
        }

        rightButtonArea = new Composite(buttonBar, SWT.NONE);
        rightButtonArea.setLayout(gridLayout);
        gridData = SwtUiUtils.createGridData(0, 0, true, true);
        // Right-aligned and grabbing spare width, so buttons added here are pushed to the right
        // edge of the bar.
        gridData.horizontalAlignment = SWT.RIGHT;
        rightButtonArea.setLayoutData(gridData);
        rightButtonArea.setBackground(buttonContainer.getBackground());
    }

    protected StyledButton addButton(StringSupplier label) {
        return addButton(label, defaultFlag);
    }

    /**
     * Requires buildButtonBar or ensureButtonBar to have run first, since the target area is one
     * of the button areas. The button's width hint is the minimum width for its label in the
     * default font.
     */
    protected StyledButton addButton(StringSupplier label, boolean left) {
        Composite parent = selectButtonComposite(left);

        GridData gridData = SwtUiUtils.createGridData(SwtUiUtils.getMinButtonWidth(label.get(), defaultFont), buttonHeight, false, false);
        gridData.horizontalAlignment = SWT.RIGHT;
        gridData.verticalAlignment = SWT.TOP;

        StyledButton button = createButton(parent, label);
        button.setLayoutData(gridData);
        button.setFont(defaultFont);
        button.useDefaultColors();
        button.setBorderWidth(0);

        ((GridLayout) parent.getLayout()).numColumns++;

        return button;
    }

    protected StyledButton addAlternateButton(StringSupplier label) {
        return addAlternateButton(label, defaultFlag);
    }

    /**
     * Same placement as addButton, with the alternate colour scheme applied afterwards.
     */
    protected StyledButton addAlternateButton(StringSupplier label, boolean isLeftButton){
        StyledButton button = addButton(label, isLeftButton);
        button.useAlternateColors();
        return button;
    }

    /**
     * Returns the left area only when it was requested and was built; otherwise the button goes to
     * the right area.
     */
    private Composite selectButtonComposite(boolean isLeft) {
        Composite buttonComposite = rightButtonArea;

        if(isLeft && leftButtonArea != null){
            buttonComposite = leftButtonArea;
        }
        return buttonComposite;
    }

    protected StyledButton createButton(Composite parent, String label, int width, int height) {
        StyledButton button = SwtUtils.createFixedButton(parent, label);
        button.setSize(width, height);
        button.setPadding(buttonInternalMargin);
        return button;
    }

    /**
     * Whether the left, right and top margins are added to the shell size.
     * Subclass should override this method to disable margins
     */
    protected boolean isMarginEnabled(){
        return true;
    }

    /**
     * Adds to the bottom margin.
     * @param additionalBottomMargin
     */
    protected void addBottomMargin(int additionalBottomMargin) {
        this.bottomMargin += additionalBottomMargin;
    }

    /**
     * Builds the dialog's content into the content container.
     * @param contentComposite the containing the built actual contents
     */
    protected abstract void buildContent(Composite contentComposite);

    /**
     * If any data needs to be initialized in order to populate the content, it should be done here.
     */
    protected abstract void initContent();

    /**
     * This method is invoked before the shell is disposed.
     * If any finalization needs to be done (unregister listeners, delete images, whatever...), it should be done here.
     */
    protected abstract void onDispose();

    /**
     * Centers over the application's main shell, not over the parent shell passed to the
     * constructor.
     */
    protected void centerOnMain(Shell shell) {
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
    }

    /**
     * The shorter overloads pass an empty hint and, when no style is given, SWT.NONE.
     */
    protected HintTextEditor createHintField(Composite parent, String text, int style) {
        return createHintField(parent, text, "", style);
    }

    protected HintTextEditor createHintField(Composite parent, String text) {
        return createHintField(parent, text, "", SWT.NONE);
    }

    protected HintTextEditor createHintField(Composite parent, String text, String hintText, int style) {
        HintTextEditor editor = new HintTextEditor(parent, style);
        editor.setText(text);
        // The hint text is stored on the widget under the key hintText rather than in a field.
        editor.setData("hintText", hintText);
        editor.setFont(SwtUiUtils.getDefaultFont());
        editor.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        editor.setBackground(parent.getBackground());

        // The same margin on all four sides, read once for the class from the message bundle.
        editor.setMargins(textFieldMargin, textFieldMargin, textFieldMargin, textFieldMargin);
        editor.addPaintListener(new HintTextPainter(editor.getFont()));
        editor.addKeyListener(new SelectAllKeyListener(editor));
        editor.addMouseListener(mouseListener);
        // Every hint field gets the same click and traverse listener instances owned by this
        // modal.
        editor.addTraverseListener(traverseListener);

        return editor;
    }

    protected void setScrollContainer(ScrolledComposite scrollContainer) {
        this.scrollContainer = scrollContainer;
    }

    /**
     * True only while the shell exists, is not disposed and is visible; false before the first
     * open.
     */
    public boolean isOpen() {
        return (shell != null && (!shell.isDisposed()) && shell.isVisible());
    }

    /**
     * Goes straight to disposeShell, so unlike a user close it does not hide the on-screen
     * keyboard.
     */
    @Override
    public void forceClose() {
        disposeShell();
    }
}
