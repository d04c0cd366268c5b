/*
 * Shows meeting documents found by a text query in a vertically scrolling list, under a title bar
 * that holds a refresh icon and two sort dropdowns (criterion and direction). The constructor
 * builds a separator and the scroll area and creates both popup menus. populate and setActive then
 * build the results composite, hook drag-scrolling into it and focus the scroll area. Picking a
 * menu item stores its text and key, relabels and re-lays out the sort bar, re-sorts the documents
 * with DocumentSorter and hands them to the results composite. The listener and runnable classes
 * in this package reach into its package-private fields.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.DocumentSorter;
import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.ui.theme.CursorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import swing2swt.layout.FlowLayout;

public class MeetingSearchPanel extends MenuControlComposite {

	public static final Logger logger = LoggerFactory.getLogger(MeetingSearchPanel.class);
    /**
     * The schedule screen that RefreshSearchRunnable shows again, unsubscribes and lays out after
     * a click on the refresh label.
     */
    MeetingScheduleScreen searchPanel;
    private SearchResultsComposite listContent;
    ScrolledComposite scrollArea;
    /**
     * Current document order; each sort pick replaces it with DocumentSorter's result, so the next
     * pick sorts the previous output.
     */
    private List<MeetingDocument> documents;
    private String query;
    PopupMenu criteriaMenu;
    PopupMenu directionMenu;
    /**
     * Display texts of the last picks; each stays null until an item of its menu is chosen, and
     * until then updateSortLabels keeps that label's existing text.
     */
    protected String criteriaText;
    protected String directionText;
    /**
     * Keys passed to DocumentSorter; createSortBar starts them at meeting_date and desc, the keys
     * of the items whose texts the labels show first.
     */
    protected String criteriaKey;
    protected String directionKey;
    
    private Composite sortBar;
    private Composite criteriaHolder;
    private CLabel sortByLabel;
    private Composite criteriaComposite;
    private Composite directionComposite;
    /**
     * Package-private so the menu listeners can position menus against these labels.
     */
    CLabel criteriaLabel;
    CLabel directionLabel;
    private CLabel refreshLabel;

    
    /**
     * Each name is passed to its PopupMenu and also stored under menu-name on that menu's label
     * and arrow.
     */
    protected final String criteriaMenuName = "CRITERIA_SORT_MENU";
    protected final String directionMenuName = "DIRECTION_SORT_MENU";
    
    /**
     * Every sort label and arrow box uses the tab height as its row height.
     */
    private static final int rowHeight = Theme.tabHeight;
    private static final int dropdownY = SwtUiUtils.scaleValue(Messages.getIntValue("meeting_schedule.dropdown_icon_y"));
    private static final int arrowWidth = SwtUiUtils.unscale(30);
    private static final int arrowHeight = SwtUiUtils.scaleValue(Theme.buttonHeight);
    private static final int arrowTopMargin = SwtUiUtils.scaleValue(8);
    private static final int dropdownLayoutWidth = Messages.getIntValue("meeting_schedule.dropdown_icon_layout_width");
    private static final int dropdownX = Messages.getIntValue("meeting_schedule.dropdown_icon_x_offset");
    private static final ImageResource dropdownArrow = new ImageResource("gen_dropdownArrow.png");
    private static final ColorResource separatorColor = new ColorResource("meeting_document_search_list_cont.separator_color");
    private static final ColorResource sorterLabelColor = new ColorResource("meeting_document_search_list_cont.sorter_label_fg_color");
    private static final ColorResource titleColor = new ColorResource("meeting_document_search_list_cont.title_fg_color");


    /**
     * documents and query are kept as given and only read when the results are built; the
     * constructor ends by creating the menus and calling refresh.
     */
    public MeetingSearchPanel(final List<MeetingDocument> documents, final String query, final Composite parent, int style,
            MeetingScheduleScreen searchPanel) {
        super(parent, style);
        this.documents = documents;
        this.query = query;
        this.searchPanel = searchPanel;

        innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        Composite separatorBorder = new Composite(innerComposite, SWT.NONE);
        separatorBorder.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        separatorBorder.setBackground(separatorColor.getColor());
        separatorBorder.setForeground(separatorColor.getColor());

        // Only vertical scrolling. Expanding both ways makes the content fill the viewport, and
        // the minimum size set later decides when the bar appears.
        scrollArea = new ScrolledComposite(innerComposite, SWT.V_SCROLL);
        scrollArea.setExpandVertical(true);
        scrollArea.setExpandHorizontal(true);
        scrollArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        scrollArea.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        SwtUtils.installScrollRedraw(scrollArea);
        setScrolledComposite(scrollArea);

        // Keeps the minimum size in step with the width on every resize.
        scrollArea.addControlListener(new ContentResizeListener(this));

        // createSortMenus disposes any menus left from an earlier call before creating new ones.
        createSortMenus();
        refresh();
    }
    
    @Override
    protected void buildLayout() {
    	super.buildLayout();
    	
    	// The text is empty; refresh sets the icon through updateRefreshIcon, and a mouse release
    	// on the label calls refreshSortList.
    	refreshLabel = new CLabel(titleLeftPanel, SWT.NONE);
    	refreshLabel.setText("");
        GridData refreshGd = SwtUiUtils.createGridData(0, 0, false, false);
        refreshGd.verticalAlignment = SWT.CENTER;
        refreshLabel.setLayoutData(refreshGd);
    	refreshLabel.addMouseListener(new RefreshClickListener(this));
    	refreshLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    	refreshLabel.moveAbove(titleLabel);
        
    	setTitleSupplier(UiText.FREE_TEXT_SEARCH_SEARCH);
        getTitleLabel().setForeground(titleColor.getColor());
        getTitleLabel().setLocation(Messages.getIntValue("meeting_schedule_detail_cont.title_x"),
                Messages.getIntValue("meeting_schedule_detail_cont.title_y"));
        getTitleLabel().setAlignment(SWT.LEFT);
    	
    	createSortBar();
    }
    
    private void createSortBar() {
        // Adding a grid column first keeps sortBar on the same row as the existing title cells
        // instead of wrapping it to a new row.
        GridLayout layout = (GridLayout) titleBar.getLayout();
        layout.numColumns++;
        sortBar = new Composite(titleBar, SWT.NONE);
        sortBar.setLayoutData(
                SwtUiUtils.createGridData(0, contentOffset, false, false));
        // A trailing flow with zero gaps pushes the caption and both dropdowns to the far edge of
        // the bar.
        sortBar.setLayout(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        criteriaHolder = new Composite(sortBar, SWT.NONE);
        criteriaHolder.setLayout(createRowLayout());
        sortByLabel = new CLabel(criteriaHolder, SWT.NONE);
        sortByLabel.setText(UiText.FULL_SEARCH_SORT_BY_DROPDOWN.getText());
        sortByLabel.setFont(SwtUiUtils.getDefaultFont());
        sortByLabel.setForeground(sorterLabelColor.getColor());
        sortByLabel.setLayoutData(new RowData(SWT.DEFAULT, rowHeight));
        sortByLabel.setTopMargin(3);

        // Each dropdown is a row-layout composite holding a label and an arrow box, so the arrow
        // follows the label when its text changes width.
        criteriaComposite = new Composite(sortBar, SWT.WRAP);
        criteriaComposite.setLayout(createRowLayout());
        criteriaLabel = new CLabel(criteriaComposite, SWT.NONE);
        // The binder gives the label the meeting-date sort text, Theme.hoveredBgColor as
        // foreground and the default font, and it joins the inherited refreshables list.
        new CLabelBinder().setTarget(criteriaLabel).withForeground(Theme.hoveredBgColor)
                .withFont(SwtUiUtils::getDefaultFont)
                .withDataSource(UiText.FULL_TEXT_SEARCH_MEETING_DATE_SORT).addToList(refreshables);
        criteriaLabel.setTopMargin(3);
        criteriaLabel.setRightMargin(0);
        criteriaLabel.setLayoutData(new RowData(SWT.DEFAULT, rowHeight));
        criteriaKey = "meeting_date";

        // The arrow box has no layout, so the arrow inside it is placed only by the explicit
        // setBounds below.
        Composite criteriaArrowBorder = new Composite(criteriaComposite, SWT.NONE);
        criteriaArrowBorder.setLayoutData(new RowData(dropdownLayoutWidth, rowHeight));
        CLabel criteriaArrow = new CLabel(criteriaArrowBorder, SWT.NONE);
        criteriaArrow.setText("");
        criteriaArrow.setImage(dropdownArrow.getImage());
        criteriaArrow.setBounds(dropdownX, dropdownY, arrowWidth, arrowHeight);
        criteriaArrow.setTopMargin(arrowTopMargin);
        criteriaArrow.setLeftMargin(0);

        // One listener serves both the label and the arrow, so a left click on either toggles the
        // same menu.
        CriteriaMenuMouseListener criteriaListener = new CriteriaMenuMouseListener(this);
        criteriaLabel.addMouseListener(criteriaListener);
        criteriaLabel.setData("menu-name", criteriaMenuName);
        criteriaArrow.addMouseListener(criteriaListener);
        criteriaArrow.setData("menu-name", criteriaMenuName);
        // All three calls pass criteriaLabel last, which ties hover over the label, the arrow box
        // and the arrow to the label.
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, criteriaLabel, criteriaLabel);
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, criteriaArrowBorder, criteriaLabel);
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, criteriaArrow, criteriaLabel);

        directionComposite = new Composite(sortBar, SWT.WRAP);
        directionComposite.setLayout(createRowLayout());
        directionLabel = new CLabel(directionComposite, SWT.NONE);
        new CLabelBinder().setTarget(directionLabel).withForeground(Theme.hoveredBgColor)
                .withFont(SwtUiUtils::getDefaultFont)
                .withDataSource(UiText.FULL_TEXT_SEARCH_ZA_SORT).addToList(refreshables);
        directionLabel.setLayoutData(new RowData(SWT.DEFAULT, rowHeight));
        directionLabel.setTopMargin(3);
        directionLabel.setRightMargin(0);
        directionKey = "desc";

        Composite directionArrowBorder = new Composite(directionComposite, SWT.NONE);
        directionArrowBorder.setLayoutData(new RowData(dropdownLayoutWidth, rowHeight));
        CLabel directionArrow = new CLabel(directionArrowBorder, SWT.NONE);
        directionArrow.setText("");
        directionArrow.setImage(dropdownArrow.getImage());
        directionArrow.setBounds(dropdownX, dropdownY, arrowWidth, arrowHeight);
        directionArrow.setTopMargin(arrowTopMargin);
        directionArrow.setLeftMargin(0);
        directionArrow.setRightMargin(0);

        // Same wiring as the criteria dropdown, using the direction menu and label.
        DirectionMenuMouseListener directionListener = new DirectionMenuMouseListener(this);
        directionLabel.addMouseListener(directionListener);
        directionLabel.setData("menu-name", directionMenuName);
        directionArrow.addMouseListener(directionListener);
        directionArrow.setData("menu-name", directionMenuName);
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, directionLabel, directionLabel);
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, directionArrowBorder, directionLabel);
        SwtUiUtils.setHoverHandlers(Theme.hoveredBgColor, directionArrow, directionLabel);
    	
    }

    /**
     * Criteria items are added with isCriteria true and direction items with false; this flag
     * decides which text and key fields a pick overwrites.
     */
    private void createSortMenus() {
        disposeMenus();
        criteriaMenu = new PopupMenu(getShell(), criteriaMenuName);
        directionMenu = new PopupMenu(getShell(), directionMenuName);
        addSortItem(criteriaMenu, UiText.FULL_TEXT_SEARCH_MEETING_DATE_SORT,
                "meeting_date", true);
        addSortItem(criteriaMenu, UiText.FULL_TEXT_SEARCH_DOCUMENT_NAME_SORT,
                "document", true);
        addSortItem(directionMenu, UiText.FULL_TEXT_SEARCH_AZ_SORT, "asc", false);
        addSortItem(directionMenu, UiText.FULL_TEXT_SEARCH_ZA_SORT, "desc", false);
    }

    /**
     * The null checks cover the first call, which happens before any menu exists.
     */
    protected void disposeMenus() {
        if (criteriaMenu != null) {
            criteriaMenu.dispose();
        }
        if (directionMenu != null) {
            directionMenu.dispose();
        }
    }

    /**
     * Zero margins and no centering keep the label and arrow flush inside each dropdown.
     */
    private Layout createRowLayout() {
        RowLayout ret = new RowLayout(SWT.HORIZONTAL);
        ret.center = false;
        ret.marginHeight = 0;
        ret.marginWidth = 0;
        ret.marginLeft = 0;
        ret.marginRight = 0;
        ret.marginTop = 0;
        ret.marginBottom = 0;
        return ret;
    }

    /**
     * Opens a menu right-aligned below a label: the label's corner is mapped from its parent into
     * shell coordinates, then the menu's right edge is set to the label's right edge and its top
     * to the label's bottom.
     */
    void positionMenu(PopupMenu menu, CLabel sortLabel) {
        Rectangle displayArea = getDisplay().getClientArea();
        Point menuSize = menu.getSize();
        Rectangle labelBounds = sortLabel.getBounds();
        Point labelLocation = getDisplay().map(sortLabel.getParent(), getShell(), labelBounds.x,
                labelBounds.y);
        // Example: a label mapped to (400, 30), 120 by 24, with a 150 by 80 menu gives (400 + 120
        // - 150, 30 + 24) = (370, 54).
        Point menuLocation = new Point(labelLocation.x + labelBounds.width - menuSize.x,
                labelLocation.y + labelBounds.height);
        Rectangle searchMenuBounds = new Rectangle(menuLocation.x, menuLocation.y, menuSize.x,
                menuSize.y);
        // The rectangle goes through keepInBounds with the display's client area before the menu
        // is moved and shown.
        searchMenuBounds = SwtUiUtils.keepInBounds(searchMenuBounds, displayArea);
        menu.setLocation(searchMenuBounds.x, searchMenuBounds.y);
        menu.show();
    }

    /**
     * The caption is read once here and escaped so SWT does not take an ampersand as a mnemonic;
     * the callback reads the text again at click time.
     */
    protected void addSortItem(PopupMenu menu, StringSupplier text, String key,
            boolean isCriteria) {
        menu.addItem(SwtUiUtils.escapeAmpersand(text.get()), () -> {
            menu.hide();
            // Only the chosen side's text and key change; the other side keeps its last pick or
            // its default key. Example: picking A-Z first leaves criteriaText null, so the
            // criteria label keeps its text and criteriaKey stays meeting_date.
            if (isCriteria) {
                criteriaText = text.get();
                criteriaKey = key;
            } else {
                directionText = text.get();
                directionKey = key;
            }
            updateSortLabels(criteriaText, directionText);
            // The sort uses both current keys. Its result goes to listContent, which must already
            // have been built by createContent.
            this.documents = DocumentSorter.sortDocuments(this.documents, criteriaKey, directionKey);
            this.listContent.setResults(documents);
        });
    }

    /**
     * The locals shadow the text fields, so those fields are not changed here; a null or empty
     * argument keeps that label's current text.
     */
    protected void updateSortLabels(String criteria, String direction) {
        String criteriaText = StringUtils.isEmpty(criteria) ? criteriaLabel.getText() : criteria;
        String directionText = StringUtils.isEmpty(direction) ? directionLabel.getText() : direction;
        criteriaText = SwtUiUtils.escapeAmpersand(criteriaText);
        directionText = SwtUiUtils.escapeAmpersand(directionText);
        criteriaLabel.setToolTipText(null);
        directionLabel.setToolTipText(null);
        criteriaLabel.setText(criteriaText);
        directionLabel.setText(directionText);
        // Each label is measured for its new text at the fixed row height, and the size is pinned
        // in RowData so the row layouts use the new width.
        Point criteriaSize = criteriaLabel.computeSize(SWT.DEFAULT, rowHeight);
        Point directionSize = directionLabel.computeSize(SWT.DEFAULT, rowHeight);
        criteriaLabel.setLayoutData(new RowData(criteriaSize));
        directionLabel.setLayoutData(new RowData(directionSize));
        // Packs and lays out from the inside out, first the dropdowns, then sortBar, then
        // titleBar, so each parent works from its children's new sizes.
        criteriaComposite.pack();
        criteriaComposite.layout();
        directionComposite.pack();
        directionComposite.layout();
        sortBar.pack();
        sortBar.layout();
        titleBar.layout();
        if (AppContext.isMacOs()) {
            // force a full repaint of the sort bar
            sortBar.redraw(0, 0, sortBar.getBounds().width, sortBar.getBounds().height, true);
        }
    }


    /**
     * Rebuilds the results from the current documents and query: the old composite is disposed if
     * it is still alive, and the new one becomes the scroll area's content.
     */
    private void createContent() {
        if (listContent != null && !listContent.isDisposed()) {
            listContent.dispose();
        }
        listContent = new SearchResultsComposite(scrollArea, SWT.NONE, documents, query);
        Rectangle viewArea = scrollArea.getClientArea();
        // The minimum size uses the current viewport width and a free height, so the vertical bar
        // appears only when the list is taller than the view.
        Point minSize = listContent.computeSize(viewArea.width, SWT.DEFAULT);
        scrollArea.setMinSize(minSize);
        scrollArea.setContent(listContent);
        addMouseHandlers(scrollArea);
    }

    /** The control that takes the keyboard focus: the results' scroll area (as FocusContentRunnable). */
    public Control getFocusControl() {
        return scrollArea;
    }

    @Override
    public void populate() {
        setActive(true);
    }

    /**
     * Rebuilds the content, enables MeetingManager notifications, then queues focus on the scroll
     * area through runOnUi with the flag true.
     */
    public void setActive(boolean first) {
        createContent();
        MeetingManager.setNotifyEnabled(true);
        SwtUtils.runOnUi(new FocusContentRunnable(this), true);
    }
    
    /**
     * Each call creates a DragScrollListener on scrollArea, adds it for clicks and moves to every
     * direct child, and recurses into child composites, so every descendant of parent gets one and
     * parent itself gets none.
     */
    private void addMouseHandlers(Composite parent) {
        DragScrollListener listener = new DragScrollListener(scrollArea);
        if (parent != null) {
            Control[] children = parent.getChildren();
            if (children != null) {
                for (Control child : children) {
                    if (child != null) {
                        child.addMouseListener(listener);
                        child.addMouseMoveListener(listener);
                        if (child instanceof Composite) {
                            addMouseHandlers((Composite)child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues RefreshSearchRunnable through runOnUi with the flag false, where setActive passes
     * true.
     */
    public void refreshSortList(){
        SwtUtils.runOnUi(new RefreshSearchRunnable(this), false);
    }
    
    private void updateRefreshIcon() {
    	// The label is null before buildLayout has created it, and may also be disposed.
    	if (refreshLabel != null && !refreshLabel.isDisposed()) {
    		refreshLabel.setImage(Theme.backIconImage.getImage());
    	}
    }

    @Override
    public void refresh() {
        super.refresh();
        updateRefreshIcon();
    }
}
