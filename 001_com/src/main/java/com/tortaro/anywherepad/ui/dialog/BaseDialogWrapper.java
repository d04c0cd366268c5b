package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.widgets.HintTextEditor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog in its own shell: subclasses fill the content area in createContents and may add a
 * row of buttons below it. open() blocks until the dialog is closed. As an item action handler of
 * the viewer it is closed (reset) when the viewer moves on.
 */
public abstract class BaseDialogWrapper implements ItemActionHandler {
    private static final int DEFAULT_STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    /** The background of the dialog and its content. */
    protected static final ColorResource contentBackground = Theme.modalBgColor;
    /** Inner margin of the dialogs' text fields, the setting AbstractModal's hint fields use too. */
    protected static final int textFieldPadding =
            Messages.getIntValue("share_documents.review_room_info.fields.text_field.margin");

    private final Shell parentShell;
    private final int style;
    /** The dialog's shell, created by open(). */
    protected Shell shell;
    private Composite contentArea;
    /** An optional area that a subclass adds below the content; null when there is none. */
    protected Composite extraArea;
    /** The row of buttons, created by createButtonBar; its layout data is GridData. */
    protected Composite buttonBar;
    /** Space kept below the dialog's content and buttons. */
    private int bottomMargin;
    /** The buttons of the button bar by their text, in the order they were added. */
    private final Map<StringSupplier, StyledButton> buttons = new LinkedHashMap<>();

    protected BaseDialogWrapper(Shell parentShell) {
        this(parentShell, SWT.NONE);
    }

    /**
     * @param style shell style bits added to the dialog trim and application modality
     */
    protected BaseDialogWrapper(Shell parentShell, int style) {
        this.parentShell = parentShell;
        this.style = style;
    }

    /**
     * @param dimmed whether the parent is shown dimmed; the dialog is application modal either way,
     *            so the parent takes no input while it is open
     */
    protected BaseDialogWrapper(Shell parentShell, int style, boolean dimmed) {
        this(parentShell, style);
    }

    /** Fills the dialog's content area. */
    protected abstract void createContents(Composite parent);

    /** Sets up the new shell before the content is built; subclasses set the title here. */
    protected void configureShell(Shell newShell) {
        newShell.setBackground(contentBackground.getColor());
        newShell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginBottom = bottomMargin;
        newShell.setLayout(layout);
    }

    /** Sets the space kept below the dialog's content; takes effect when the shell is set up. */
    protected void setBottomMargin(int margin) {
        this.bottomMargin = margin;
    }

    /** Places the sized shell; by default it is centred on the parent shell. */
    protected void centerOnParent(Shell newShell) {
        SwtUtils.centerControlOnShell(parentShell != null ? parentShell : SwtUtils.getMainShell(), newShell);
    }

    /** Sizes the shell once its content is built; by default to its preferred size. */
    protected void updateSize() {
        shell.setSize(computeShellSize());
    }

    /** The size of the shell for its content; by default its preferred size. */
    protected Point computeShellSize() {
        return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /** The composite that createContents fills, or null before open(). */
    protected Composite getContentComposite() {
        return contentArea;
    }

    /** Whether the dialog has a toolbar; dialogs have none unless a subclass says so. */
    protected boolean hasToolbar() {
        return false;
    }

    /** Whether the dialog shows a header above its content; none by default. */
    protected boolean isHeaderVisible() {
        return false;
    }

    /** Whether the content area scrolls when the dialog is too small for it. */
    protected boolean isScrollable() {
        return false;
    }

    /** Called once the shell is showing. */
    protected void onDialogOpened() {
    }

    /** Called when the dialog closes, before its shell is disposed. */
    protected void onDialogClosing() {
    }

    /** Called once the new shell is configured, before the contents are built. */
    protected void initializeShell() {
    }

    /** Called once the shell is showing, after onDialogOpened: sub classes register their listeners. */
    protected void registerListeners() {
    }

    /** Called when the dialog closes, after onDialogClosing: sub classes remove their listeners. */
    protected void unregisterListeners() {
    }

    /** Called once the dialog's shell is disposed. */
    protected void onDispose() {
    }

    /** Closes the dialog and disposes its shell (AbstractModalDialog.closeDialog, reset). */
    protected void onDisposed() {
        close();
    }

    /** Whether the user may resize the dialog's shell. */
    protected boolean isResizable() {
        return false;
    }

    /** Whether the dialog's shell has no title bar and border. */
    protected boolean isBorderless() {
        return false;
    }

    /** Called when the user closes the shell (title bar or Escape); the dialog then closes. */
    protected void onShellClosing(ShellEvent event) {
    }

    /**
     * Builds and shows the dialog, then runs the event loop until it is closed.
     */
    public void open() {
        if (shell != null && !shell.isDisposed()) {
            shell.forceActive();
            return;
        }
        shell = new Shell(parentShell, (isBorderless() ? SWT.NO_TRIM | SWT.APPLICATION_MODAL : DEFAULT_STYLE)
                | (isResizable() ? SWT.RESIZE : SWT.NONE) | style);
        shell.addDisposeListener(e -> onDispose());
        shell.addShellListener(new ShellAdapter() {
            @Override
            public void shellClosed(ShellEvent e) {
                onShellClosing(e);
                if (e.doit) {
                    // The shell disposes itself after this event, so only the hook runs here.
                    onDialogClosing();
                    unregisterListeners();
                }
            }
        });
        configureShell(shell);
        initializeShell();
        contentArea = createContentArea();
        createContents(contentArea);
        if (contentArea.getParent() instanceof ScrolledComposite) {
            ((ScrolledComposite) contentArea.getParent())
                    .setMinSize(contentArea.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
        updateSize();
        centerOnParent(shell);
        shell.open();
        onDialogOpened();
        registerListeners();

        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Makes the composite that createContents fills, in the new shell; by default a plain one, or
     * one in a vertically scrolled area when isScrollable.
     */
    protected Composite createContentArea() {
        Composite area;
        if (isScrollable()) {
            ScrolledComposite scrolled = new ScrolledComposite(shell, SWT.V_SCROLL);
            scrolled.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
            configureScrolledComposite(scrolled);
            area = new Composite(scrolled, SWT.NONE);
            scrolled.setContent(area);
        } else {
            area = new Composite(shell, SWT.NONE);
            area.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        }
        area.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        return area;
    }

    /** Closes the dialog; does nothing when it is not open. */
    public void close() {
        if (shell != null && !shell.isDisposed()) {
            onDialogClosing();
            unregisterListeners();
            shell.dispose();
        }
    }

    /**
     * Ends the editing in the dialog: it closes. What was edited stays with the dialog, so a save
     * can still apply it afterwards (TextboxDialog.save).
     */
    public void finishEditing() {
        close();
    }

    @Override
    public boolean isReady() {
        return isOpen();
    }

    @Override
    public boolean canHandle(DocumentViewerData viewerData) {
        return false;
    }

    @Override
    public void reset() {
        close();
    }

    @Override
    public void handle(DocumentViewerData viewerData) {
    }

    public boolean isOpen() {
        return shell != null && !shell.isDisposed();
    }

    /** The dialog's shell, or null before open(). */
    public Shell getShell() {
        return shell;
    }

    /** The dialog's own shell (getShell). */
    public Shell getDialogShell() {
        return getShell();
    }

    /** The shell that holds the content area: the dialog's own once it is open. */
    protected Shell getParentShell() {
        return shell;
    }

    /** Adds the row of buttons below the content area; buttons are added to it left to right. */
    protected Composite createButtonBar() {
        buttonBar = new Composite(shell, SWT.NONE);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(0);
        layout.makeColumnsEqualWidth = true;
        buttonBar.setLayout(layout);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, false, false);
        layoutData.horizontalAlignment = SWT.END;
        buttonBar.setLayoutData(layoutData);
        return buttonBar;
    }

    /** Shows or hides the row of buttons, creating it when it is shown the first time. */
    protected void showButtonBar(boolean visible) {
        if (visible && (buttonBar == null || buttonBar.isDisposed())) {
            createButtonBar();
        }
        if (buttonBar != null && !buttonBar.isDisposed()) {
            buttonBar.setVisible(visible);
            ((GridData) buttonBar.getLayoutData()).exclude = !visible;
        }
    }

    /** Adds a secondary button; a leading one goes before the buttons already in the bar. */
    protected StyledButton addExtraButton(StringSupplier text, boolean leading) {
        StyledButton button = createButton(text);
        if (leading) {
            button.moveAbove(null);
        }
        return button;
    }

    /** The primary button with this text, added to the button bar when it is not there yet. */
    protected StyledButton getButton(StringSupplier text) {
        StyledButton button = buttons.get(text);
        return button != null && !button.isDisposed() ? button : createPrimaryButton(text);
    }

    /** The button with this text, added to the button bar as a secondary one when it is not there yet. */
    protected StyledButton findButton(StringSupplier text) {
        StyledButton button = buttons.get(text);
        return button != null && !button.isDisposed() ? button : createButton(text);
    }

    /** Removes every button from the button bar. */
    protected void clearButtons() {
        for (StyledButton button : buttons.values()) {
            if (!button.isDisposed()) {
                button.dispose();
            }
        }
        buttons.clear();
        if (buttonBar != null && !buttonBar.isDisposed()) {
            ((GridLayout) buttonBar.getLayout()).numColumns = 0;
        }
    }

    /** Lays out the content built so far, before the buttons are added below it. */
    protected void finishLayout() {
        if (contentArea != null && !contentArea.isDisposed()) {
            contentArea.layout(true, true);
        }
    }

    /** Adds a secondary button to the button bar. */
    protected StyledButton createButton(StringSupplier text) {
        return createButton(text, false);
    }

    /** Adds the primary button, the one that confirms the dialog, to the button bar. */
    protected StyledButton createPrimaryButton(StringSupplier text) {
        return createButton(text, true);
    }

    protected StyledButton createButton(StringSupplier text, boolean primary) {
        if (buttonBar == null || buttonBar.isDisposed()) {
            createButtonBar();
        }
        ((GridLayout) buttonBar.getLayout()).numColumns++;
        StyledButton button = createButtonControl(buttonBar, text);
        button.setLayoutData(SwtUiUtils.createGridData(0, Theme.buttonHeight, true, false));
        if (primary) {
            button.applyActiveTheme();
        } else {
            button.applyInactiveTheme();
        }
        buttons.put(text, button);
        return button;
    }

    /** Makes the control of a button of the button bar; the bar then lays it out and themes it. */
    protected StyledButton createButtonControl(Composite parent, StringSupplier text) {
        return SwtUtils.createTextButton(parent, text.get());
    }

    /** Sets a scrolled area of the dialog to grow with its content and match the dialog. */
    protected void configureScrolledComposite(ScrolledComposite scrolled) {
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        if (shell != null) {
            scrolled.setBackground(shell.getBackground());
        }
    }

    protected HintTextEditor createTextField(Composite parent, String text, int style) {
        return createTextField(parent, text, "", style);
    }

    /**
     * A text field filling its grid cell, showing hintText while it is empty; built as
     * AbstractModal.createHintField builds its fields.
     */
    protected HintTextEditor createTextField(Composite parent, String text, String hintText, int style) {
        HintTextEditor editor = new HintTextEditor(parent, style);
        editor.setText(text);
        editor.setData("hintText", hintText);
        editor.setFont(SwtUiUtils.getDefaultFont());
        editor.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        editor.setBackground(parent.getBackground());
        editor.setMargins(textFieldPadding, textFieldPadding, textFieldPadding, textFieldPadding);
        editor.addPaintListener(new HintTextPainter(editor.getFont()));
        editor.addKeyListener(new SelectAllKeyListener(editor));
        editor.addMouseListener(new OskClickListener());
        editor.addTraverseListener(new TraverseKeyListener());
        return editor;
    }
}
