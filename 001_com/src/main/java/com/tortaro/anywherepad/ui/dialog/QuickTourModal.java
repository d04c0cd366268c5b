/*
 * Shows an application-modal quick tour window over the main shell with three slides, plus a
 * fourth when the logged-in user belongs to more than one company. show builds the shell, slides
 * and navigation row, then runs its own read-and-dispatch loop, so the call returns only after the
 * window is disposed. The Next button, nav dots and Page Up/Page Down all move through showSlide,
 * which updates currentSlide and then the dots and button labels. Runnables registered with
 * addCloseRunnable run when the window is disposed and are then dropped.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.quicktour.QuickTourAccessScreen;
import com.tortaro.anywherepad.ui.quicktour.QuickTourAnnotateScreen;
import com.tortaro.anywherepad.ui.quicktour.QuickTourFocusScreen;
import com.tortaro.anywherepad.ui.quicktour.QuickTourNavigateScreen;
import com.tortaro.anywherepad.ui.quicktour.QuickTourScreen;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickTourModal {

    private static final Font FONT = SwtUiUtils.getDefaultFont();

    private static final IntegerSupplier MODAL_HEIGHT = LayoutDimension.QUICKTOUR_MODAL_HEIGHT;
    private static final IntegerSupplier MODAL_WIDTH = LayoutDimension.QUICKTOUR_MODAL_WIDTH;
    private static final IntegerSupplier MODAL_CONTENT_WIDTH = LayoutDimension.QUICKTOUR_MODAL_CONTENT_WIDTH;
    private static final IntegerSupplier MARGIN_TOP = LayoutDimension.QUICKTOUR_MARGIN_TOP;
    private static final IntegerSupplier MARGIN_SIDES = LayoutDimension.QUICKTOUR_MARGIN_SIDES;

    private static final IntegerSupplier DOTS_SIZE = LayoutDimension.QUICKTOUR_DOTS_SIZE;
    private static final IntegerSupplier DOTS_SPACING = LayoutDimension.QUICKTOUR_DOTS_SPACING;

    private static final ColorResource BACKGROUND_COLOR = Theme.mainBgColor;
    private static final ColorResource BUTTON_COLOR = Theme.linkDefaultColor;
    private static final ColorResource BUTTON_HOVER_COLOR = Theme.linkHoveredColor;
    private static final ColorResource NAVDOTS_ENABLED_COLOR = new ColorResource("quicktour_modal.navdots_enabled");
    private static final ColorResource NAVDOTS_DISABLED_COLOR = new ColorResource("quicktour_modal.navdots_disabled");

    /**
     * Index into slides, package-private so the listener classes can read it; set to 0 before the
     * shell is built.
     */
    Integer currentSlide;
    /**
     * Non-null only while a modal exists; runEventLoop resets it to null after disposal, which
     * lets show build a fresh modal.
     */
    Shell modalShell;

    private List<QuickTourScreen> slides;
    private Composite buttonRow;
    private Composite dotsRow;
    private StyledButton skipButton;
    private StyledButton nextButton;

    /**
     * Keyed by guid and kept in insertion order, so runnables run in the order first added; adding
     * the same guid again replaces its runnable without moving it.
     */
    private Map<String, Runnable> closeRunnables = new LinkedHashMap<>();

    static final Logger LOG = LoggerFactory.getLogger(QuickTourModal.class);

    /**
     * Every call returns the same holder instance, and the static show acts on it.
     */
    public static QuickTourModal getInstance() {
        return InstanceHolder.instance;
    }

    QuickTourModal() {
    }

    /**
     * If no modal is live this builds one and blocks until it closes; if one is already live it
     * returns at once.
     */
    public static void show() {
        getInstance().createModal();
    }

    public Boolean isShowing() {
        return (getInstance().modalShell != null) && !getInstance().modalShell.isDisposed();
    }

    /**
     * Shell.close disposes the shell, which runs the close runnables and ends the event loop.
     */
    public void close() {
        if (isShowing()) {
            modalShell.close();
        }
    }

    public void addCloseRunnable(String guid, Runnable runnable) {
        LOG.info("Added runnable on close of guided tour modal: {}", guid);
        // A null runnable throws NullPointerException instead of being stored.
        closeRunnables.put(guid, Objects.requireNonNull(runnable));
    }

    private void createModal() {
        if ((modalShell == null) || modalShell.isDisposed()) {
            LOG.info("Launching instance of quicktour modal, width[{}];height[{}]", MODAL_WIDTH.get(), MODAL_HEIGHT.get());
            // Reset before anything is built, since createDots and showSlide read currentSlide.
            currentSlide = 0;
            createShell();
            createSlides();
            createButtons();
            showSlide(0);
            runEventLoop();
        }
    }

    private void createShell() {
        Shell shell = SwtUtils.getMainShell();
        modalShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.CLOSE);
        modalShell.setImages(AnywherePadMain.icons);
        modalShell.setBackground(BACKGROUND_COLOR.getColor());
        modalShell.setBackgroundMode(SWT.INHERIT_FORCE);
        modalShell.setText(UiText.QUICKTOUR_MODAL_TITLE.getText());
        GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);
        modalShell.setLayout(gl);
        modalShell.setMinimumSize(MODAL_WIDTH.get(), MODAL_HEIGHT.get());
        modalShell.setSize(MODAL_WIDTH.get(), MODAL_HEIGHT.get());
        Rectangle parentBds = shell.getBounds();
        // Centers on the main shell. Example: main bounds (0, 0, 1000, 800) with a 600 × 400 modal
        // give x = 0 + 500 − 300 = 200 and y = 0 + 400 − 200 = 200.
        int x = parentBds.x + (parentBds.width / 2) - (MODAL_WIDTH.get() / 2);
        int y = parentBds.y + (parentBds.height / 2) - (MODAL_HEIGHT.get() / 2);

        modalShell.setBounds(x, y, MODAL_WIDTH.get(), MODAL_HEIGHT.get());
        // Fires on Done, Skip or any other disposal; the shell is hidden before the runnables run,
        // and the map is cleared afterwards so each runnable runs only once.
        modalShell.addDisposeListener(e -> {
            LOG.info("Executing runnables {}", closeRunnables);
            modalShell.setVisible(false);

            closeRunnables.values().forEach(Runnable::run);
            closeRunnables.clear();
        });
    }

    private void createSlides() {
        Composite content = new Composite(modalShell, SWT.NONE);
        GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);
        gl.marginHeight = MARGIN_TOP.get();
        gl.marginWidth = MARGIN_SIDES.get();
        content.setLayout(gl);

        // List order is the navigation order; index 3 exists only for users with more than one
        // company.
        slides = new ArrayList<>();
        slides.add(new QuickTourAccessScreen(content, SWT.NONE, MODAL_CONTENT_WIDTH.get()));
        slides.add(new QuickTourNavigateScreen(content, SWT.NONE, MODAL_CONTENT_WIDTH.get()));
        slides.add(new QuickTourAnnotateScreen(content, SWT.NONE, MODAL_CONTENT_WIDTH.get()));

        if (hasMultipleCompanies()) {
            slides.add(new QuickTourFocusScreen(content, SWT.NONE, MODAL_CONTENT_WIDTH.get()));
        }

        LOG.info("Slides initialized: {}", slides.size());

        // Every slide gets fillWidth and buildContent before any is shown; showSlide then calls
        // fitContent on the active one.
        for (QuickTourScreen s: slides) {
            s.fillWidth();
            s.buildContent();
        }
    }

    /**
     * Example: going from slide 1 to 2, slide 1 gets fillWidth again, slide 2 gets fitContent,
     * currentSlide becomes 2 and the dots and labels refresh. newSlide must be a valid index or
     * slides.get throws.
     */
    final void showSlide(Integer newSlide) {
        LOG.info("Current/New Slide#: {}/{}", currentSlide, newSlide);

        if (currentSlide != null) {
            slides.get(currentSlide).fillWidth();
        }
        slides.get(newSlide).fitContent();
        currentSlide = newSlide;
        updateNavigation();
    }

    private void createButtons() {
        buttonRow = new Composite(modalShell, SWT.NONE);
        // Three columns: Skip on the left, the dots row in the middle and Next on the right,
        // created in that order.
        GridLayout gl = SwtUiUtils.createSpacedGridLayout(3);
        gl.marginLeft = MARGIN_SIDES.get();
        gl.marginRight = MARGIN_SIDES.get();
        gl.marginTop = 0;
        gl.marginBottom = 20;
        gl.verticalSpacing = 0;
        buttonRow.setLayout(gl);
        GridData gd = new GridData(SWT.FILL, SWT.BOTTOM, true, true);
        buttonRow.setLayoutData(gd);

        skipButton = createButton(UiText.BUTTON_SKIP.getText(), SWT.LEFT);
        skipButton.addSelectionListener(new SkipButtonListener(this));

        // Built after the slides because the dot count and column count come from slides.size().
        createDots();

        nextButton = createButton(UiText.BUTTON_NEXT.getText(), SWT.RIGHT);
        nextButton.addSelectionListener(new NextButtonListener(this));
        nextButton.setFocus();

        Listener keyListener = (e) -> {
            // The filter is display-wide, so key releases from widgets outside the modal shell, or
            // from non-Control widgets, are ignored.
            if (!(e.widget instanceof Control) || (modalShell != ((Control) e.widget).getShell())) {
                return;
            }

            // Page Up stops at slide 0 and Page Down stops at the last slide; neither wraps.
            if (e.keyCode == SWT.PAGE_UP && currentSlide > 0) {
                showSlide(currentSlide-1);
            } else if (e.keyCode == SWT.PAGE_DOWN && !isLastSlide()) {
                showSlide(currentSlide + 1);
            }
        };

        Display.getCurrent().addFilter(SWT.KeyUp, keyListener);
        // Takes the display-wide filter off when the modal is disposed so it stops seeing keys
        // from other windows.
        modalShell.addDisposeListener((e) -> Display.getCurrent().removeFilter(SWT.KeyUp, keyListener));
    }

    public StyledButton createButton(String text, Integer orientation) {
        StyledButton button = new QuickTourNavButton(this, buttonRow, SWT.TRANSPARENT);
        // orientation becomes the horizontal alignment in the grid cell, so SWT.LEFT and SWT.RIGHT
        // push the two buttons to opposite sides.
        GridData gd = new GridData(orientation, SWT.CENTER, true, true);
        button.setLayoutData(gd);
        button.setBorderWidth(0);
        button.setFont(FONT);
        button.applyEnabledColors(BACKGROUND_COLOR, BACKGROUND_COLOR, null, BUTTON_COLOR);
        button.applyDisabledColors(BACKGROUND_COLOR, BACKGROUND_COLOR, null, BUTTON_HOVER_COLOR);
        button.applyClickedColors(BACKGROUND_COLOR, BACKGROUND_COLOR, null, BUTTON_COLOR);

        button.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));

        button.setLabelText(text);
        return button;
    }

    private void createDots() {
        dotsRow = new Composite(buttonRow, SWT.NONE);
        // One column per slide keeps all dots on a single row, spaced by DOTS_SPACING.
        dotsRow.setLayout(SwtUiUtils.createGridLayout(slides.size(), 0, 0, 0, 0, 0, DOTS_SPACING.get()));

        for (int i=0; i < slides.size(); ++i) {
            final int slideNum = i;
            Label dot = new Label(dotsRow, SWT.NONE);
            // The current slide's dot is disabled and so paints in the disabled color; createDots
            // runs with currentSlide at 0, so dot 0 starts disabled.
            dot.setEnabled(i != currentSlide);
            dot.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
            dot.setLayoutData(new GridData(DOTS_SIZE.get(), DOTS_SIZE.get()));

            dot.addMouseListener(new NavDotClickListener(this, slideNum));

            dot.addPaintListener((e) -> {
                GC gc = e.gc;
                gc.setAdvanced(true);
                gc.setBackground(((Control) e.widget).isEnabled() ? NAVDOTS_ENABLED_COLOR.getColor() : NAVDOTS_DISABLED_COLOR.getColor());
                // Drawn at the label's corner with the same size as the cell hint, so the circle
                // fills the cell.
                gc.fillOval(0, 0, DOTS_SIZE.get(), DOTS_SIZE.get());
            });
        }
    }

    /**
     * Dot order matches slide order, so dot i is disabled exactly when i is the current slide;
     * redraw repaints them in the new colors.
     */
    private void updateNavigation() {
        Control[] dots = dotsRow.getChildren();

        for (int i=0; i < dots.length; ++i) {
            dots[i].setEnabled(i != currentSlide);
        }

        dotsRow.redraw();

        // On the last slide Next reads Done and Skip is hidden.
        nextButton.setLabelText(isLastSlide() ? UiText.BUTTON_DONE.getText()
                : UiText.BUTTON_NEXT.getText());
        skipButton.setVisible(!isLastSlide());
    }

    private Boolean hasMultipleCompanies() {
        User user = AppContext.getLoginUser();
        // With no logged-in user this is false and the tour has three slides.
        return (user != null) && (user.getCompanies().size() > 1);
    }

    final Boolean isLastSlide() {
        // With four slides index 3 is the last; Integer unboxing makes this a numeric comparison.
        return (currentSlide == (slides.size()-1));
    }

    private void runEventLoop() {
        Display display = SwtUtils.getDisplay();
        // pack resizes the shell to its preferred size; the minimum size set in createShell keeps
        // it no smaller than the modal dimensions.
        modalShell.pack();
        modalShell.open();

        while (!modalShell.isDisposed()) {
            boolean nextPending = false;
            try {
                // readAndDispatch returns false when no event was waiting, and the loop then
                // sleeps until the next one arrives.
                nextPending = display.readAndDispatch();
            } catch(SWTException e) {
                if (e.code == SWT.ERROR_GRAPHIC_DISPOSED) {
                    // A disposed graphic in the read-dispatch loop is logged and ignored.
                    LOG.warn("Ignoring UI problem in quicktour modal's read-dispatch loop.", e);
                } else {
                    // Any other SWT error propagates out of show.
                    throw e;
                }
            }

            if (!nextPending) {
                display.sleep();
            }
        }

        display.wake();
        modalShell.dispose();
        // Cleared so isShowing reports false and the next show builds everything again.
        modalShell = null;
    }

}
