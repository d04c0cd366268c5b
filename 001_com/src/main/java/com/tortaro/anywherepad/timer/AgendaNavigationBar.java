/*
 * Builds a horizontal bar with three columns: a previous button, a clickable title with a dropdown
 * icon, and a next button. The constructor stores the record and lays out the bar, then creates
 * the widgets in column order. It then fills the title from the record's display text, cut to fit
 * the width left over by the margins and icons. Mouse clicks go to small listener classes that
 * call the package-private fire methods, which call onAction on every ActionListener in the
 * matching list. The enable setters swap each button's image, and a hover listener switches to the
 * selected image only while the button is enabled.
 */
package com.tortaro.anywherepad.timer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ImageResource;

/**
 * Toolbar allowing the user to navigate through the agenda items.
 * 
 */
public class AgendaNavigationBar extends Composite {

    /**
     * One image per button state: normal, disabled, and the selected image shown while the pointer
     * hovers over an enabled button.
     */
    private static final ImageResource DROPDOWN_ICON           = new ImageResource("meeting_timer_agenda_dropdown.png");
    private static final ImageResource NEXT_ICON               = new ImageResource("agenda_next_icon.png");
    private static final ImageResource NEXT_ICON_DISABLED      = new ImageResource("agenda_next_icon_disabled.png");
    private static final ImageResource NEXT_ICON_SELECTED      = new ImageResource("agenda_next_icon_selected.png");
    private static final ImageResource PREVIOUS_ICON           = new ImageResource("agenda_previous_icon.png");
    private static final ImageResource PREVIOUS_ICON_DISABLED  = new ImageResource("agenda_previous_icon_disabled.png");
    private static final ImageResource PREVIOUS_ICON_SELECTED  = new ImageResource("agenda_previous_icon_selected.png");

    /**
     * Read from Messages and used as the left and right margin of both navigation buttons, so it
     * also reduces the title width in computeTitleWidth.
     */
    private static final int           NAVIGATION_MARGIN       = Messages
                                                                       .getIntValue("meeting_timer.menu.agenda_item.navigation_button.margin");

    /**
     * Each list keeps its listeners in registration order; the same listener added twice is called
     * twice.
     */
    private final List<ActionListener> previousListeners = new ArrayList<ActionListener>();
    private final List<ActionListener> nextListeners = new ArrayList<ActionListener>();
    private final List<ActionListener> dropdownListeners = new ArrayList<ActionListener>();

    /**
     * Creates the navigation bar for the given agenda item.
     * 
     * @param parent
     * @param style
     * @param menu
     */
    public AgendaNavigationBar(final Composite parent, final int style, final ReviewSessionRecord menu) {
        super(parent, style);
        // Must be set before initComponents, because updateTitle reads the record's display text.
        this.menu = menu;
        // Three columns, filled by the previous button, the title area and the next button in the
        // order initComponents creates them.
        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(3);
        // With no horizontal spacing, computeTitleWidth only has to subtract margins and image
        // widths, not gaps between columns.
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginRight = TimerMenu.MARGIN;
        gridLayout.marginLeft = TimerMenu.MARGIN;
        this.setLayout(gridLayout);
        setLayoutData(SwtUiUtils.createGridData(0, TimerMenu.AGENDA_ITEM_HEIGHT.getValue(), true, false));
        initComponents();
    }

    /**
     * Wraps each button in its own one-column container that fills the column's height, so the
     * image can be centred vertically and horizontally; the caller adds the click listener to the
     * returned label.
     */
    private CLabel createNavButton(final ImageResource normalImage, final ImageResource hoverImage) {
        Composite navigationCtn = new Composite(this, SWT.NONE);
        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.horizontalSpacing = 0;
        navigationCtn.setLayout(gridLayout);
        navigationCtn.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));

        CLabel button = new CLabel(navigationCtn, SWT.NONE);
        button.setImage(normalImage.getImage());
        GridData iconGridData = SwtUiUtils.createGridData(0, 0, true, true);
        iconGridData.horizontalAlignment = SWT.CENTER;
        iconGridData.verticalAlignment = SWT.CENTER;
        button.setLayoutData(iconGridData);
        button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // CLabel margins are left, top, right and bottom, so only horizontal padding is added;
        // computeTitleWidth counts both sides.
        button.setMargins(NAVIGATION_MARGIN, 0, NAVIGATION_MARGIN, 0);
        button.addMouseTrackListener(new HoverIconListener(this, button, normalImage, hoverImage));
        return button;
    }

    private void initComponents() {
        createPreviousButton();
        createTitleArea();
        createNextButton();
        // Must run after all three create methods: computeTitleWidth reads the images and margins
        // of titleLabel, dropdownIcon and both buttons, and any of them still null would throw.
        updateTitle();
    }

    private void createPreviousButton() {
        previousButton = createNavButton(AgendaNavigationBar.PREVIOUS_ICON,
                AgendaNavigationBar.PREVIOUS_ICON_SELECTED);
        previousButton.addMouseListener(new PreviousButtonListener(this));
    }

    private void createNextButton() {
        nextButton = createNavButton(AgendaNavigationBar.NEXT_ICON, AgendaNavigationBar.NEXT_ICON_SELECTED);
        nextButton.addMouseListener(new NextButtonListener(this));
    }

    /**
     * The outer container fills the middle column. The inner two-column container holds the label
     * and the dropdown icon and is centred, so the pair stays centred as one group. Clicks on the
     * outer container fire the dropdown listeners.
     */
    private void createTitleArea() {
        Composite titleCtn = new Composite(this, SWT.NONE);
        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.horizontalSpacing = 0;
        titleCtn.setLayout(gridLayout);
        titleCtn.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        titleCtn.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        Composite innerTitleCtn = new Composite(titleCtn, SWT.NONE);
        GridLayout innerLayout = SwtUiUtils.createSpacedGridLayout(2);
        innerLayout.horizontalSpacing = 0;
        innerTitleCtn.setLayout(innerLayout);
        GridData innerData = SwtUiUtils.createGridData(0, 0, true, true);
        innerData.horizontalAlignment = SWT.CENTER;
        innerTitleCtn.setLayoutData(innerData);

        createTitleLabel(innerTitleCtn);
        createDropdown(innerTitleCtn);

        MouseListeners.addMouseListener(titleCtn, new DropdownClickListener(this));
    }

    private void createTitleLabel(final Composite parent) {
        titleLabel = new CLabel(parent, SWT.NONE);
        GridData gridData = SwtUiUtils.createGridData(0, 0, false, true);
        gridData.horizontalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(gridData);
        titleLabel.setAlignment(SWT.CENTER);
        titleLabel.setLeftMargin(0);
        titleLabel.setFont(SwtUiUtils.getDefaultFont());
    }

    private void createDropdown(final Composite parent) {
        dropdownGroup = new Composite(parent, SWT.NONE);
        dropdownGroup.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        GridData dropdownData = SwtUiUtils.createGridData(0, 0, false, true);
        dropdownData.verticalAlignment = SWT.CENTER;
        dropdownGroup.setLayoutData(dropdownData);

        dropdownIcon = new CLabel(dropdownGroup, SWT.NONE);
        dropdownIcon.setImage(AgendaNavigationBar.DROPDOWN_ICON.getImage());
        dropdownIcon.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        dropdownIcon.setRightMargin(0);
    }

    /**
     * Shows the agenda item's text, cut to a single line that fits the title width.
     */
    private void updateTitle() {
        // In this class this runs only from initComponents, so the title shows the record's text
        // as it was at construction.
        String wrapped = TextWrapper.wrapLimitedText(true, 1, titleLabel.getFont(), menu.getDisplayText(),
                computeTitleWidth());
        // CLabel treats '&' as a mnemonic marker, so the text is escaped to show ampersands as
        // they are.
        titleLabel.setText(SwtUiUtils.escapeAmpersand(wrapped));
    }

    /**
     * Menu width minus the space taken by the margins, the dropdown icon and the navigation buttons.
     * 
     * @return the width available for the title text
     */
    private int computeTitleWidth() {
        // The cast relies on the GridLayout set in the constructor. Example: width 300, title
        // margins 0 and 3, dropdown margins 3 and 0, dropdown image 12, layout margins 10 and 10,
        // and each nav button a 16-pixel image plus 4 on each side (24). That gives 300 − (3 + 3 +
        // 12 + 20 + 24 + 24) = 214.
        GridLayout gridLayout = (GridLayout) this.getLayout();
        return TimerMenu.WIDTH.getValue() -

                (titleLabel.getLeftMargin() + titleLabel.getRightMargin()
                        + dropdownIcon.getLeftMargin() + dropdownIcon.getRightMargin()
                        + AgendaNavigationBar.DROPDOWN_ICON.getImage().getBounds().width
                        + gridLayout.marginLeft + gridLayout.marginRight

                        + nextButton.getImage().getBounds().width + nextButton.getLeftMargin()
                        + nextButton.getRightMargin()

                        + previousButton.getImage().getBounds().width
                        + previousButton.getLeftMargin() + previousButton.getRightMargin());
    }

    /**
     * Appends without checking for duplicates; listeners run when the title area is clicked.
     */
    public void addDropdownListener(final ActionListener listener) {
        dropdownListeners.add(listener);
    }

    /**
     * Broadcast onAction() message to listeners of the dropdown event.
     */
    final void fireDropdownListeners() {

        // Runs listeners in registration order; with no listeners registered, a click does
        // nothing.
        for (ActionListener listener : dropdownListeners) {
            listener.onAction();
        }
    }

    public void addPreviousListener(final ActionListener listener) {
        previousListeners.add(listener);
    }

    /**
     * Broadcast onAction() message to listeners of the previous event.
     */
    final void firePreviousListeners() {

        for (ActionListener listener : previousListeners) {
            listener.onAction();
        }
    }

    public void addNextListener(final ActionListener listener) {
        nextListeners.add(listener);
    }

    /** Sets the listener of the title (dropdown) click. */
    public void setMenuListener(final ActionListener listener) {
        // Appends rather than replaces, so calling it twice leaves both listeners registered.
        addDropdownListener(listener);
    }

    /** Sets the listener of the previous button. */
    public void setPreviousListener(final ActionListener listener) {
        // Appends to previousListeners; an earlier listener stays registered.
        addPreviousListener(listener);
    }

    /** Sets the listener of the next button. */
    public void setNextListener(final ActionListener listener) {
        // Appends to nextListeners; an earlier listener stays registered.
        addNextListener(listener);
    }

    /**
     * Broadcast onAction() message to listeners of the next event.
     */
    final void fireNextListeners() {

        for (ActionListener listener : nextListeners) {
            listener.onAction();
        }
    }

    public void setPreviousEnabled(final boolean enable) {
        // The disabled image is set here, and HoverIconListener leaves the image alone while the
        // label is disabled. Re-enabling always restores the normal image, even if the pointer is
        // over the button.
        previousButton.setEnabled(enable);

        if (!enable) {
            previousButton.setImage(AgendaNavigationBar.PREVIOUS_ICON_DISABLED.getImage());
        } else {
            previousButton.setImage(AgendaNavigationBar.PREVIOUS_ICON.getImage());
        }
    }

    public void setNextEnabled(final boolean enable) {
        // Mirrors setPreviousEnabled for the next button: enabled state and image change together.
        nextButton.setEnabled(enable);

        if (!enable) {
            nextButton.setImage(AgendaNavigationBar.NEXT_ICON_DISABLED.getImage());
        } else {
            nextButton.setImage(AgendaNavigationBar.NEXT_ICON.getImage());
        }
    }

    /**
     * Record whose display text becomes the title.
     */
    private ReviewSessionRecord menu;
    /**
     * Created in createTitleLabel; null until initComponents runs.
     */
    private CLabel        titleLabel;

    private Composite          dropdownGroup;
    /**
     * Its margins and the dropdown image width are subtracted from the title width.
     */
    private CLabel        dropdownIcon;

    /**
     * Navigation labels created by createNavButton; their images change with enabled and hover
     * state.
     */
    private CLabel        previousButton;
    private CLabel        nextButton;

}
