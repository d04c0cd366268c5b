/*
 * Single shared welcome dialog. launch does nothing while a shell is open; otherwise it builds the
 * shell, a header with three feature rows and the buttons, then blocks in its own event loop until
 * the shell is disposed. Opening it sends a ToggleInviteQuickTourRequest and clears the user's
 * local invite flag, which shouldShowQuickTour checks. Callers queue close runnables by key. On
 * disposal they either run in insertion order or, if the Quick Tour button set tourRequested, are
 * handed to QuickTourModal instead.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.ViewType;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.meetingcalendar.ToggleInviteQuickTourRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelcomeModal {
    /**
     * Fonts are fetched once, when the class loads, and shared by every modal built afterwards.
     */
    private static final Font titleFont = SwtUiUtils.getHeaderBoldFont();
    private static final Font featureHeadingFont = SwtUiUtils.getDefaultBoldFont();
    private static final Font bodyFont = SwtUiUtils.getDefaultFont();

    /**
     * These suppliers are read through get() as the modal is built, so each launch uses the sizes
     * current at that time.
     */
    private static final IntegerSupplier modalHeight = LayoutDimension.WELCOME_MODAL_HEIGHT;
    private static final IntegerSupplier modalWidth = LayoutDimension.WELCOME_MODAL_WIDTH;
    private static final IntegerSupplier contentWidth = LayoutDimension.WELCOME_MODAL_CONTENT_WIDTH;
    private static final IntegerSupplier marginTop = LayoutDimension.WELCOME_MODAL_MARGIN_TOP;
    private static final IntegerSupplier marginSides = LayoutDimension.WELCOME_MODAL_MARGIN_SIDES;

    private static final IntegerSupplier laterButtonWidth = LayoutDimension.WELCOME_MODAL_LATER_BUTTON_WIDTH;
    private static final IntegerSupplier tourButtonWidth = LayoutDimension.WELCOME_MODAL_TOUR_BUTTON_WIDTH;

    private static final ColorResource backgroundColor = Theme.mainBgColor;
    private static final ColorResource headingColor = Theme.headerLabelColor;
    private static final ColorResource bodyColor = Theme.sublabelColor;
    private static final ColorResource featureHeadingColor = Theme.labelColor;
    private static final ColorResource buttonColor = Theme.linkDefaultColor;
    private static final ColorResource buttonHoverColor = Theme.linkHoveredColor;

    private Shell shell;
    private Composite contentComposite;
    private Composite buttonComposite;
    /**
     * Keyed by name in insertion order. Adding an existing key replaces its runnable but keeps its
     * original position.
     */
    private Map<String, Runnable> closeRunnables = new LinkedHashMap<>();
    /**
     * Set by QuickTourClickListener. The dispose listener reads it to decide whether the runnables
     * run immediately or go to the tour.
     */
    Boolean tourRequested = false;

    private static final Logger LOG = LoggerFactory.getLogger(WelcomeModal.class);

    /**
     * Every caller gets the one instance held by WelcomeModalHolder.
     */
    public static WelcomeModal getInstance() {
        return WelcomeModalHolder.INSTANCE;
    }

    WelcomeModal() {
    }

    /**
     * Blocks inside runEventLoop until the modal is disposed. If a shell is already showing, it
     * returns at once.
     */
    public static void show() {
        getInstance().launch();
    }

    /**
     * Checks the shared instance's shell, not this object's. Returns true only while a shell
     * exists and is not disposed.
     */
    public Boolean isShowing() {
        return getInstance().shell != null && !getInstance().shell.isDisposed();
    }

    /**
     * Does nothing unless the modal is showing. Closing the shell normally disposes it, which
     * fires the dispose listener set up in createShell.
     */
    public void close() {
        if (isShowing()) {
            getInstance().shell.close();
        }
    }

    /**
     * The key is logged. A null runnable throws NullPointerException before anything is stored.
     */
    public void addCloseRunnable(String key, Runnable runnable) {
        LOG.info("Added runnable on close of welcome modal: {}", key);
        closeRunnables.put(key, Objects.requireNonNull(runnable));
    }

    /**
     * The order matters: createShell sets shell, which the header and buttons use as their parent,
     * and runEventLoop opens the shell and blocks until it is disposed.
     */
    private void launch() {
        if (shell == null || shell.isDisposed()) {
            LOG.info("Launching instance of welcome modal, width[{}];height[{}]", modalWidth.get(), modalHeight.get());

            createShell();
            createHeader();
            createButtons();
            runEventLoop();
        }
    }

    /**
     * Returns true only for a non-guest user when ENABLE_QUICK_TOUR maps to ViewType.VIDEO and the
     * user's invite flag equals "Y". The null that runEventLoop stores in the flag gives false.
     */
    public static Boolean shouldShowQuickTour() {
        User user = AppContext.getLoginUser();

        if (user.isGuest()) {
            return false;
        }

        return ViewType.fromCode(SysPar.ENABLE_QUICK_TOUR.getValue()) == ViewType.VIDEO &&
                "Y".equals(user.getInviteQuickTour());
    }

    private void createShell() {
        Shell mainShell = SwtUtils.getMainShell();

        // Child of the main shell, modal to the whole application, with a close button in its
        // trim.
        this.shell = new Shell(mainShell, SWT.APPLICATION_MODAL | SWT.CLOSE);
        this.shell.setImages(AnywherePadMain.icons);
        this.shell.setBackground(backgroundColor.getColor());
        this.shell.setBackgroundMode(SWT.INHERIT_FORCE);
        this.shell.setText(UiText.WELCOME_MODAL_TITLE.getText());

        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        this.shell.setLayout(layout);

        // Using the same values for minimum and current size stops the user from shrinking the
        // modal below its designed size.
        this.shell.setMinimumSize(modalWidth.get(), modalHeight.get());
        this.shell.setSize(modalWidth.get(), modalHeight.get());

        Rectangle bounds = mainShell.getBounds();

        // Centres the modal over the main shell. For example, bounds x=100 and width 1200 with a
        // modal width of 600 give x = 100 + 600 - 300 = 400; y follows the same formula.
        int x = bounds.x + bounds.width / 2 - modalWidth.get() / 2;
        int y = bounds.y + bounds.height / 2 - modalHeight.get() / 2;

        this.shell.setBounds(x, y, modalWidth.get(), modalHeight.get());

        // On disposal the runnables are either moved to QuickTourModal (when a tour was requested)
        // or run here after the shell is hidden. The map is cleared in both cases, so no runnable
        // is kept for a later disposal.
        this.shell.addDisposeListener(e -> {
            if (tourRequested) {
                LOG.info("Guided tour opened, passing runnables {}", closeRunnables);
                closeRunnables.forEach((key, runnable) ->
                        QuickTourModal.getInstance().addCloseRunnable(key, runnable)
                );
                closeRunnables.clear();
            } else {
                LOG.info("Executing runnables {}", closeRunnables);
                shell.setVisible(false);
                closeRunnables.values().forEach(Runnable::run);
                closeRunnables.clear();
            }
        });
    }

    private void createHeader() {
        // Header column: logo, heading and the three feature rows stacked in order, with margins
        // taken from marginTop and marginSides.
        contentComposite = new Composite(shell, SWT.NONE);

        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginHeight = marginTop.get();
        layout.marginWidth = marginSides.get();

        contentComposite.setLayout(layout);
        contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        Label label = new Label(contentComposite, SWT.NONE);
        label.setImage(new ImageResource("welcome_modal_logo.png").getImage());
        label.setSize(30, 30);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        Label headingLabel = new Label(contentComposite, SWT.NONE);
        headingLabel.setFont(titleFont);
        headingLabel.setForeground(headingColor.getColor());
        headingLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        headingLabel.setText(UiText.WELCOME_MODAL_HEADING.getText());

        addFeatureRow("welcome_modal_icon_tools.png", UiText.WELCOME_MODAL_TOOLS_HEADING.getText(), UiText.WELCOME_MODAL_TOOLS_CONTENT.getText());
        addFeatureRow("welcome_modal_icon_secure.png", UiText.WELCOME_MODAL_SECURE_HEADING.getText(), UiText.WELCOME_MODAL_SECURE_CONTENT.getText());
        addFeatureRow("welcome_modal_icon_anywhere.png", UiText.WELCOME_MODAL_ANYWHERE_HEADING.getText(), UiText.WELCOME_MODAL_ANYWHERE_CONTENT.getText());
    }

    /**
     * Adds a two-column row with a 20-pixel top margin. The icon spans both text rows in the first
     * column. In the second column the bottom-aligned heading sits above the top-aligned content,
     * and both wrap at contentWidth.
     */
    private void addFeatureRow(String iconName, String heading, String content) {
        Composite row = new Composite(contentComposite, SWT.NONE);
        GridLayout layout = SwtUiUtils.createGridLayout(2, 0, 0, 0, 0, 0, 15);

        layout.marginTop = 20;

        row.setLayout(layout);

        Label iconLabel = new Label(row, SWT.NONE);
        iconLabel.setImage(new ImageResource(iconName).getImage());
        iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));

        GridData headingData = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);

        headingData.widthHint = contentWidth.get();

        Label headingLabel = new Label(row, SWT.WRAP);

        headingLabel.setFont(featureHeadingFont);
        headingLabel.setForeground(featureHeadingColor.getColor());
        headingLabel.setLayoutData(headingData);
        headingLabel.setText(heading);

        GridData contentData = new GridData(SWT.LEFT, SWT.TOP, false, false);

        contentData.widthHint = contentWidth.get();

        Label contentLabel = new Label(row, SWT.WRAP);

        contentLabel.setFont(bodyFont);
        contentLabel.setForeground(bodyColor.getColor());
        contentLabel.setLayoutData(contentData);
        contentLabel.setText(content);
    }

    /**
     * Stacks the Quick Tour button, the Later button and a note in one centred column. The column
     * is bottom-aligned and grabs spare space, so it sits at the foot of the modal.
     */
    private void createButtons() {
        buttonComposite = new Composite(shell, SWT.NONE);

        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginBottom = 20;
        layout.verticalSpacing = 0;

        buttonComposite.setLayout(layout);
        buttonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));

        StyledButton quickTourButton = createButton(UiText.BUTTON_QUICK_TOUR.getText(), tourButtonWidth.get());

        quickTourButton.useAlternateColors();
        quickTourButton.applyClickedColors(Theme.modalHighlightedBtnBg, Theme.modalHighlightedBtnBg, null, backgroundColor);
        quickTourButton.addClickListener(new QuickTourClickListener(this));

        StyledButton laterButton = createButton(UiText.BUTTON_LATER.getText(), laterButtonWidth.get());

        // Background and border both use the modal's background colour, so only the text, in the
        // link colour, stands out. In the disabled state the text takes the hover colour.
        laterButton.applyEnabledColors(backgroundColor, backgroundColor, null, buttonColor);
        laterButton.applyDisabledColors(backgroundColor, backgroundColor, null, buttonHoverColor);
        laterButton.addClickListener(new LaterClickListener(this));

        Label noteLabel = new Label(buttonComposite, SWT.WRAP);

        noteLabel.setFont(bodyFont);
        noteLabel.setForeground(bodyColor.getColor());
        noteLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        noteLabel.setText(SwtUiUtils.escapeAmpersand(UiText.WELCOME_MODAL_LATER_NOTE.getText()));
    }

    /**
     * Creates a WelcomeModalButton inside buttonComposite, which must already exist. Width comes
     * from the caller and height from Theme.buttonHeight.
     */
    public StyledButton createButton(String text, Integer width) {
        StyledButton button = new WelcomeModalButton(this, buttonComposite, SWT.TRANSPARENT);
        GridData data = new GridData(SWT.CENTER, SWT.CENTER, false, false);

        data.widthHint = width;
        data.heightHint = Theme.buttonHeight;

        button.setLayoutData(data);
        button.setBorderWidth(0);
        button.setFont(bodyFont);
        button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        button.setLabelText(text);

        return button;
    }

    /**
     * Packs and opens the shell, then sends ToggleInviteQuickTourRequest to the DMS URL before
     * entering the loop.
     */
    private void runEventLoop() {
        Display display = SwtUtils.getDisplay();

        this.shell.pack();
        this.shell.open();

        new ToggleInviteQuickTourRequest().sendRequest(AppContext.getDmsUrl(), new RequestParams());

        // clear the flag checked by shouldShowQuickTour()
        User user = AppContext.getLoginUser();

        if (user != null) {
            user.setInviteQuickTour(null);
        }

        // Dispatches events until the shell is disposed and sleeps whenever none are pending, so
        // show() blocks here without spinning.
        while (!this.shell.isDisposed()) {
            boolean dispatched = false;

            try {
                dispatched = display.readAndDispatch();
            } catch (SWTException ex) {
                // Suppressing an UI exception raised at the Display.readAndDispatch method
                if (ex.code != SWT.ERROR_GRAPHIC_DISPOSED) {
                    // Any other SWT error still propagates and ends the loop.
                    throw ex;
                } else {
                    LOG.warn("Ignoring UI problem in welcome modal's read-dispatch loop.", ex);
                }
            }

            if (!dispatched) {
                display.sleep();
            }
        }

        display.wake();
        shell.dispose();
        // Clearing the field lets the next launch build a new modal.
        shell = null;
    }
}
