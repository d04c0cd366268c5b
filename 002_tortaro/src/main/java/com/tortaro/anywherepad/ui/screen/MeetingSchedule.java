/*
 * Builds the meeting schedule screen: two tabs for current and previous meetings, popup-menu
 * filters for company and meeting type, sortable column headers, and a vertically scrolled
 * MeetingScheduleList holding the rows. Every reload goes through the five-argument listSchedules.
 * It disposes the old list, builds a new one from a MeetingScheduleListFilter, rebuilds both
 * filter menus from that new list's unfiltered meetings, and then updates the filter labels. The
 * chosen tab, company and meeting type live in static fields, so all instances share and overwrite
 * one selection, and resetData decides whether initControl puts it back to the defaults. The
 * constructor only builds widgets; initControl must run afterwards to fill the list.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.MeetingScheduleListFilter;
import com.tortaro.anywherepad.premeeting.MeetingScheduleListFilter.SORT_FIELD;
import com.tortaro.anywherepad.premeeting.MeetingScheduleListFilter.SORT_ORDER;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.FlowLayout;

public class MeetingSchedule extends MenuControlComposite {


    /**
     * List widget currently shown in sc. listSchedules disposes it and assigns a fresh one on
     * every reload, and refreshLayout and companyHasMeeting read its unfiltered meetings to build
     * the menus.
     */
    private MeetingScheduleList item;
    private ScrolledComposite sc;

    //	 Filter constants for the company,meeting category,meeting type
    public static final String ALL_MEETINGS = "All Meetings";
    /**
     * Menu values for the "no company" and "no meeting type" entries; ALL_MEETINGS doubles as the
     * "all" value of both the company and meeting type menus.
     */
    public static final String NO_COMPANY = "No Company";
    public static final String NO_MEETING_TYPE = "No Meeting Type";
    /**
     * Tab values kept in meetingCat and passed to the list filter; the tab click handlers compare
     * meetingCat against these same strings written as literals.
     */
    public static final String TAB_CURR_MEETINGS = "CURR_MEETINGS";
    public static final String TAB_PREV_MEETINGS = "PREV_MEETINGS";

    //Maintained as static so the selection is shared across instances
    private static String meetingCat;
    /**
     * Hold the data value stored on the chosen menu item, such as ALL_MEETINGS, NO_COMPANY or a
     * company id, not the text the menu shows.
     */
    private static String meetingCompany;
    private static String meetingType;


    //maps company filter values to their display names
    private static HashMap<String, String> companyFilter;
    //maps meeting type filter values to their display names
    private static HashMap<String, String> meetingTypeFilter;

    private CLabel lblCurrMeetings;
    private CLabel lblPreviousMeetings;

    private Composite cmpScrollParent;//container for scroll content
    private Composite cmpFilterLabel;//container for filter label
    private Composite cmpCompanyFilter;//container for company filter
    private Composite cmpMeetingTypeFilter;//container for meeting type filter

    private Composite cHeader;//container for column headers
    private Composite cmpHdrSepBef;//container for column headers separator before the headers
    private Composite cmpHdrSepAft;//container for column headers separator after the headers

    private Composite cmpFilterParent;

    private Composite cmpTab;//container for tabs

    private Composite cmpCurrMeetings;
    private Composite cmpPreviousMeetings;

    /**
     * Both popups are recreated on the shell by refreshLayout on every reload, which disposes the
     * previous pair first.
     */
    private Menu mCompanyFilter;//menu manager to show list of companies
    private Menu mMeetingTypeFilter;//menu manager to show list of meeting types

    private CLabel clSelectedCompanyFilter;//Label for current selected company
    private CLabel clSelectedMeetingTypeFilter;//Label for current selected meeting type
    private CLabel clFilterLabel;

    /**
     * Written by getDefaultSorting on tab, refresh-button and filter reloads, and by
     * SortMouseAdapter on header clicks; the F5 reload reuses the current values instead of the
     * default.
     */
    private SORT_ORDER sortOrder;
    private SORT_FIELD sortField;

    private final int MAX_FILTER_W = 200;
    /**
     * Height hint used when sizing the two selected-filter labels in refreshSelectedFilter.
     */
    private final int SEARCH_CRIT_H = 30;

    /**
     * Assigned by addHeader; refreshHeader reads the sort icon labels, so addHeader must have run
     * first.
     */
    Composite cmpHdrSched;
    Composite cmpHdrTitle;
    Composite cmpHdrVenue;
    CLabel clSortHdrSched;
    CLabel clSortHdrTitle;
    CLabel clSortHdrVenue;


    /**
     * Starts true, so the first initControl resets the shared selection; initControl sets it back
     * to false after each check.
     */
    private static boolean resetData = true;


    /**
     * Opens on the current-meetings tab with no company or meeting type restriction.
     */
    public MeetingSchedule(Composite parent, int style) {
        this(parent, style, TAB_CURR_MEETINGS, ALL_MEETINGS, ALL_MEETINGS);
    }

    public MeetingSchedule(Composite parent, int style, String aMtgCat, String aMtgCompany, String aMtgType) {
        super(parent, style);

        // Writing the static fields here replaces whatever selection another instance left behind,
        // though initControl may reset it again through initData while resetData is set.
        meetingCompany = aMtgCompany;
        meetingType = aMtgType;
        meetingCat = aMtgCat;

        setTitle(ResourceUtils.getLabel("meeting_schedule.title"));

        compContent.setLayout(UiUtils.createGridLayout(1));

        //container for tabs
        cmpTab = new Composite(compContent, SWT.NONE);
        // Four-column grid: the two tab cells, a spacer that grabs the spare width and pushes the
        // filters right, and the filter cell.
        cmpTab.setLayoutData(UiUtils.createGridData(0, 50, true, false));
        cmpTab.setLayout(UiUtils.createGridLayout(4));

//				 container for current meetings
        cmpCurrMeetings = new Composite(cmpTab, SWT.NONE);
        cmpCurrMeetings.setLayoutData(UiUtils.createGridData(85, 30, false, false));
        // Draws the line under the tab row, leaving a gap beneath the selected tab so the line
        // joins the frame TabPaintListener draws around that tab. With the selected cell at x=90,
        // width 85 and height 30, the line covers x 0 to 90 and x 174 to the row's end, at y=30.
        cmpTab.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Composite labelCmp = getSelectedLabel().getParent();
                GC gc = e.gc;
                gc.setBackground(SEPARATOR_COLOR);
                gc.setForeground(SEPARATOR_COLOR);

                Rectangle rect = labelCmp.getBounds();
                gc.fillRectangle(0, rect.height, rect.x + 1, 1);
                gc.fillRectangle(rect.x + rect.width - 1, rect.height, cmpTab.getSize().x, 1);
            }
        });


        lblCurrMeetings = new CLabel(cmpCurrMeetings, SWT.NONE);
        lblCurrMeetings.setText(ResourceUtils.getLabel("meeting_schedule.current_mtgs"));
        lblCurrMeetings.setFont(UiUtils.getRegFont());
        lblCurrMeetings.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        lblCurrMeetings.setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_HAND));
        lblCurrMeetings.setAlignment(SWT.CENTER);
        lblCurrMeetings.setTopMargin(3);
        lblCurrMeetings.setBounds(0, 0, 85, 30);

        lblCurrMeetings.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {

                // Only the primary button switches tabs. Clicking the tab already shown returns
                // early, so no reload runs and selectTab never adds the paint listener a second
                // time.
                if (e.button == 1) {
                    if (meetingCat.equals("CURR_MEETINGS")) {
                        return;
                    }

                    // selectTab runs before meetingCat changes, but redraw only queues the paint,
                    // so the cmpTab listener reads the new tab when it paints.
                    selectTab(lblCurrMeetings, lblPreviousMeetings);
                    meetingCat = TAB_CURR_MEETINGS;
                    // The four-argument overload resets sorting to this tab's default, schedule
                    // date ascending.
                    listSchedules(meetingCompany, meetingType, meetingCat, true);
                }

            }
        });

        lblCurrMeetings.addListener(SWT.MouseEnter, new Listener() {
            public void handleEvent(Event e) {
                lblCurrMeetings.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            }
        });
        // On exit the label goes back to the unselected color only while the other tab is
        // selected, so the selected tab stays white.
        lblCurrMeetings.addListener(SWT.MouseExit, new Listener() {
            public void handleEvent(Event e) {
                if (TAB_PREV_MEETINGS.equals(meetingCat)) {
                    lblCurrMeetings.setForeground(SWTUtils.getSelectedColor());
                }
            }
        });
//				 container for previous meetings
        cmpPreviousMeetings = new Composite(cmpTab, SWT.NONE);
        cmpPreviousMeetings.setLayoutData(UiUtils.createGridData(85, 30, false, false));
        lblPreviousMeetings = new CLabel(cmpPreviousMeetings, SWT.NONE);
        lblPreviousMeetings.setText(ResourceUtils.getLabel("meeting_schedule.previous_mtgs"));
        lblPreviousMeetings.setFont(UiUtils.getRegFont());
        lblPreviousMeetings.setForeground(SWTUtils.getSelectedColor());
        lblPreviousMeetings.setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_HAND));
        lblPreviousMeetings.setBounds(0, 0, 85, 30);
        lblPreviousMeetings.setAlignment(SWT.CENTER);
        lblPreviousMeetings.setTopMargin(3);

        lblPreviousMeetings.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {

                if (e.button == 1) {
                    if (meetingCat.equals("PREV_MEETINGS")) {
                        return;
                    }
                    selectTab(lblPreviousMeetings, lblCurrMeetings);

                    meetingCat = TAB_PREV_MEETINGS;
                    // Reloads with this tab's default sorting, schedule date descending.
                    listSchedules(meetingCompany, meetingType, meetingCat, true);
                }

            }
        });

        lblPreviousMeetings.addListener(SWT.MouseEnter, new Listener() {
            public void handleEvent(Event e) {
                lblPreviousMeetings.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            }
        });
        lblPreviousMeetings.addListener(SWT.MouseExit, new Listener() {
            public void handleEvent(Event e) {
                if (TAB_CURR_MEETINGS.equals(meetingCat)) {
                    lblPreviousMeetings.setForeground(SWTUtils.getSelectedColor());
                }
            }
        });

        // Constructor default look; initControl restyles the tabs again to match meetingCat.
        selectTab(lblCurrMeetings, lblPreviousMeetings);

        //dummy composite
        Composite dummyCell = new Composite(cmpTab, SWT.NONE);
        dummyCell.setLayoutData(UiUtils.createGridData(0, 30, true, false));

        //start of container for filter
        cmpFilterParent = new Composite(cmpTab, SWT.NONE);
        GridData data = UiUtils.createGridData(500, 30, false, false);

        cmpFilterParent.setLayoutData(data);
        // Children flow in creation order: filter label, company filter, meeting type filter.
        cmpFilterParent.setLayout(new FlowLayout(4, 0, 0));
        //Composite for Filter label
        cmpFilterLabel = new Composite(cmpFilterParent, SWT.NONE);
        cmpFilterLabel.setLayout(createRowFilter());

        clFilterLabel = new CLabel(cmpFilterLabel, SWT.NONE);
        clFilterLabel.setText(ResourceUtils.getLabel("meeting_schedule.label.filter"));
        clFilterLabel.setFont(UiUtils.getRegFont());
        clFilterLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        clFilterLabel.setLayoutData(new RowData(50, 30));
        clFilterLabel.setTopMargin(3);

        cmpCompanyFilter = new Composite(cmpFilterParent, SWT.NONE);


        cmpCompanyFilter.setLayout(createRowFilter());

        clSelectedCompanyFilter = new CLabel(cmpCompanyFilter, SWT.NONE);
        clSelectedCompanyFilter.setForeground(SWTUtils.getSelectedColor());
        clSelectedCompanyFilter.setFont(UiUtils.getRegFont());
        clSelectedCompanyFilter.setTopMargin(3);
        clSelectedCompanyFilter.setRightMargin(0);
        // Placeholder until the first listSchedules; refreshSelectedFilter then writes the display
        // name of the selected company.
        clSelectedCompanyFilter.setText("All Companies");
        clSelectedCompanyFilter.setLayoutData(new RowData(SWT.DEFAULT, 30));



        //container for holding Company arrow Icon
        Composite cmpCompanyFilterArw = new Composite(cmpCompanyFilter, SWT.NONE);
        cmpCompanyFilterArw.setLayoutData(new RowData(15, 30));

        CLabel clCompanyFilterArw = new CLabel(cmpCompanyFilterArw, SWT.NONE);
        clCompanyFilterArw.setText("");
        clCompanyFilterArw.setImage(SWTResourceManager.getImage(MeetingSchedule.class, "/images/2014/dropdown_arrow.png"));
        clCompanyFilterArw.setBounds(0, 10, 15, 15);
        clCompanyFilterArw.setTopMargin(3);
        clCompanyFilterArw.setLeftMargin(0);

        // Opens the company menu under the click point: e.x is relative to the label and 30 is the
        // label height, so the menu drops from the label's bottom edge.
        MouseAdapter companyMenuListener = new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                if (e.button == 1) {
                    showMenu(mCompanyFilter, clSelectedCompanyFilter, e.x, 30);
                }
            }
        };

        clSelectedCompanyFilter.addMouseListener(companyMenuListener);


        // The arrow sits in its own composite, so the menu is placed from the label's layout data
        // rather than from the arrow's click coordinates.
        clCompanyFilterArw.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                if (e.button == 1) {
                    showMenuFromArrow(mCompanyFilter, clSelectedCompanyFilter);
                }
            }
        });

        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), clSelectedCompanyFilter, new Control[]{clSelectedCompanyFilter});
        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), cmpCompanyFilterArw, new Control[]{clSelectedCompanyFilter});
        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), clCompanyFilterArw, new Control[]{clSelectedCompanyFilter});


        cmpMeetingTypeFilter = new Composite(cmpFilterParent, SWT.NONE);
        cmpMeetingTypeFilter.setLayout(createRowFilter());

        clSelectedMeetingTypeFilter = new CLabel(cmpMeetingTypeFilter, SWT.NONE);
        clSelectedMeetingTypeFilter.setLayoutData(new RowData(SWT.DEFAULT, 30));
        clSelectedMeetingTypeFilter.setForeground(SWTUtils.getSelectedColor());
        clSelectedMeetingTypeFilter.setFont(UiUtils.getRegFont());
        clSelectedMeetingTypeFilter.setTopMargin(3);
        clSelectedMeetingTypeFilter.setRightMargin(0);

        clSelectedMeetingTypeFilter.setText(ResourceUtils.getLabel("meeting_schedule.filter.def_value_meeting.desc"));

        //container for holding Meeting type arrow Icon
        Composite cmpFilterArw = new Composite(cmpMeetingTypeFilter, SWT.NONE);
        cmpFilterArw.setLayoutData(new RowData(15, 30));

        CLabel clFilterArw = new CLabel(cmpFilterArw, SWT.NONE);
        clFilterArw.setText("");
        clFilterArw.setImage(SWTResourceManager.getImage(MeetingSchedule.class, "/images/2014/dropdown_arrow.png"));
        clFilterArw.setBounds(0, 10, 15, 15);
        clFilterArw.setTopMargin(3);
        clFilterArw.setLeftMargin(0);
        clFilterArw.setRightMargin(0);

        MouseAdapter menuListener = new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                if (e.button == 1) {
                    showMenu(mMeetingTypeFilter, clSelectedMeetingTypeFilter, e.x, 30);
                }
            }
        };

        clSelectedMeetingTypeFilter.addMouseListener(menuListener);

        clFilterArw.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                showMenuFromArrow(mMeetingTypeFilter, clSelectedMeetingTypeFilter);
            }
        });

        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), clSelectedMeetingTypeFilter, new Control[]{clSelectedMeetingTypeFilter});
        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), cmpFilterArw, new Control[]{clSelectedMeetingTypeFilter});
        UiUtils.addClickableUi(SWTUtils.getSelectedColor(), clFilterArw, new Control[]{clSelectedMeetingTypeFilter});


        //container for column headers separator before the headers
        cmpHdrSepBef = new Composite(compContent, SWT.NONE);
        cmpHdrSepBef.setBackground(SWTResourceManager.getColor(49, 67, 81));
        cmpHdrSepBef.setForeground(SWTResourceManager.getColor(49, 67, 81));
        cmpHdrSepBef.setLayoutData(UiUtils.createGridData(0, 1, true, false));
        cmpHdrSepBef.setVisible(false);

        //container for Stacking Scrolled Content in it
        cmpScrollParent = new Composite(compContent, SWT.NONE);
        cmpScrollParent.setLayoutData(UiUtils.createGridData(0, 0, true, true));
        cmpScrollParent.setLayout(UiUtils.createGridLayout(1));

        // Only vertical scrolling. expandHorizontal stretches the content to the viewport width,
        // and listSchedules and the resize listener set the minimum size to the content's wrapped
        // height.
        sc = new ScrolledComposite(cmpScrollParent, SWT.V_SCROLL);
        sc.setLayoutData(UiUtils.createGridData(0, 0, true, true));
        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        sc.setBackground(SWTUtils.getBackgroundColor());
        sc.setLayout(UiUtils.createGridLayout(1));

        // Provisional minimum until a list is set as content.
        sc.setMinSize(100, 100);

        SWTUtils.addRedrawListenerToScrollComposite(sc);
        setScrolledComp(sc);

        sc.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {

                // F5 without modifiers reloads the list
                if (e.keyCode == SWT.F5 && e.stateMask == SWT.NONE) {
                    listSchedules(meetingCompany, meetingType, meetingCat,
                            true, new MeetingScheduleListFilter(sortField, sortOrder));
                }

            }

            public void keyPressed(KeyEvent e) {
            }
        });

        sc.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent event) {
                // Resize events can still arrive while the screen is torn down, so the listener
                // stops once the container is disposed.
                if (cmpScrollParent.isDisposed()) {
                    return;
                }

                // Recomputes the list's height for the new width so that rows that wrap change the
                // scroll range. At width 600, computeSize(600, DEFAULT) gives the height that
                // becomes the minimum.
                if (item != null) {
                    sc.setContent(item);

                    Rectangle r = sc.getBounds();
                    Point p1 = item.computeSize(r.width, SWT.DEFAULT);
                    sc.setMinSize(p1);
                }
            }
        });

    }

    @Override
    protected void renderTitleBar() {
        super.renderTitleBar();

        // Reloads with the current filters but with the current tab's default sorting.
        addRefreshButton(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                listSchedules(meetingCompany, meetingType, meetingCat, true);
            }
        });

    }

    /**
     * Horizontal row with no margins, used by the filter label and both filter composites so that
     * each label and its arrow sit flush.
     */
    private Layout createRowFilter() {
        RowLayout rlFilter = new RowLayout(SWT.HORIZONTAL);
        rlFilter.center = false;
        rlFilter.marginHeight = 0;
        rlFilter.marginWidth = 0;
        rlFilter.marginLeft = 0;
        rlFilter.marginRight = 0;
        rlFilter.marginTop = 0;
        rlFilter.marginBottom = 0;

        return rlFilter;
    }

    /**
     * Reloads with the shared selection and the tab's default sorting.
     */
    private void listSchedules() {
        listSchedules(meetingCompany, meetingType, meetingCat, true);
    }

    /**
     * getDefaultSorting also overwrites sortField and sortOrder, so a column sort chosen by the
     * user is dropped on this path.
     */
    private void listSchedules(String company, String meetingType, String meetingCat, boolean updateFilter) {
        listSchedules(company, meetingType, meetingCat, updateFilter, getDefaultSorting(meetingCat));
    }

    /**
     * Order matters here. The old list is disposed and the new one built first. refreshLayout then
     * reads that new list to decide which companies and meeting types the menus offer. Only after
     * that are the freshly built maps used to look up display names.
     */
    private void listSchedules(String company, String meetingType, String meetingCat,
                               boolean updateFilter, MeetingScheduleListFilter listFilter) {

        if (item != null && !item.isDisposed()) {
            item.dispose();
        }

        // The caller's filter object is changed in place to carry the company, meeting type and
        // tab.
        listFilter.setCompanyFilter(company);
        listFilter.setMeetingTypeFilter(meetingType);
        listFilter.setTabFilter(meetingCat);

        item = new MeetingScheduleList(sc, SWT.NONE, listFilter);
        sc.setContent(item);

        // Same minimum-size computation as the resize listener, so the scroll range fits the new
        // content at once.
        Rectangle r = sc.getBounds();
        Point p2 = item.computeSize(r.width, SWT.DEFAULT);
        sc.setMinSize(p2);

        if (updateFilter) {
            refreshLayout(meetingCat);
        }

        // A value missing from a map yields null, and refreshSelectedFilter then keeps that
        // label's current text.
        refreshSelectedFilter(companyFilter.get(company), meetingTypeFilter.get(meetingType));
        redraw();

    }

    @Override
    public void initControl() {
        super.initControl();

        // The shared selection is reset only on the first call or after setResetData(true);
        // otherwise the last tab and filters carry over.
        if (resetData) {
            initData();
        }
        resetData = false;

        // Order: style the tabs from meetingCat, show or hide the company filter, build the list
        // and menus, then refresh syspar values.
        refreshTabs();
        initFilterLayout();
        listSchedules();
        refreshAccessControl();
    }

    private void refreshTabs() {
        // selectTab adds the listener without checking, so it is removed from both tabs first to
        // avoid a second registration on the selected one.
        lblCurrMeetings.removePaintListener(tabPaintListener);
        lblPreviousMeetings.removePaintListener(tabPaintListener);

        if (TAB_CURR_MEETINGS.equals(meetingCat)) {
            selectTab(lblCurrMeetings, lblPreviousMeetings);
        } else {
            selectTab(lblPreviousMeetings, lblCurrMeetings);
        }
    }

    /**
     * Rebuilds both popup menus and both value-to-name maps from scratch on each reload. The maps
     * are static, so every instance sees the names of the latest menus.
     */
    private void refreshLayout(String selectedMeetingCat) {
        if (mMeetingTypeFilter != null && !mMeetingTypeFilter.isDisposed()) {
            mMeetingTypeFilter.dispose();
        }
        if (mCompanyFilter != null && !mCompanyFilter.isDisposed()) {
            mCompanyFilter.dispose();
        }
        mMeetingTypeFilter = new Menu(getShell(), SWT.POP_UP);
        mCompanyFilter = new Menu(getShell(), SWT.POP_UP);

        companyFilter = new HashMap<String, String>();
        meetingTypeFilter = new HashMap<String, String>();

        // Fixed entries come first: "all" with the value ALL_MEETINGS in both menus, then the "no
        // meeting type" and "no company" entries.
        addMenuItem(mMeetingTypeFilter, ResourceUtils.getLabel("meeting_schedule.filter.def_value_meeting.desc"), ALL_MEETINGS, true);
        addMenuItem(mCompanyFilter, ResourceUtils.getLabel("meeting_schedule.filter.def_value_company.desc"), ALL_MEETINGS, false);
        addMenuItem(mMeetingTypeFilter, ResourceUtils.getLabel("meeting_schedule.filter.def_no_meeting"), NO_MEETING_TYPE, true);
        addMenuItem(mCompanyFilter, ResourceUtils.getLabel("meeting_schedule.filter.def_no_company"), NO_COMPANY, false);

        // A company is listed only if some meeting in the current tab's unfiltered list carries
        // its id.
        ArrayList<CompanyDetails> companyDetails = AnywherePadEngine.getSysparCompanyDetails();

        if (companyDetails != null) {
            for (CompanyDetails c : companyDetails) {
                if (companyHasMeeting(c.getId())) {
                    addMenuItem(mCompanyFilter, c.getName(), c.getId(), false);
                }
            }
        }

        // Meeting type entries come from the given tab's unfiltered meetings, skipping empty types
        // and exact repeats: types "A", "", "A", "B" add "A" and "B". An exception ends the loop
        // and keeps the entries added so far.
        List<String> addedMeetingTypes = new ArrayList<String>();

        try {
            for (RemoteMeetingDetails rmd : item.getUnfilteredMeetingList().get(selectedMeetingCat)) {
                if (StringUtils.isNotEmpty(rmd.getMeetingType()) && !addedMeetingTypes.contains(rmd.getMeetingType())) {
                    addMenuItem(mMeetingTypeFilter, rmd.getMeetingType(), rmd.getMeetingType(), true);
                    addedMeetingTypes.add(rmd.getMeetingType());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans the current list's unfiltered meetings for meetingCat, comparing company ids without
     * regard to case. Returns false when there is no list, when getMeetingsList is null, when
     * nothing matches, or when the scan throws.
     */
    private boolean companyHasMeeting(String companyId) {
        if (item != null && item.getMeetingsList() != null) {
            try {

                // Reads the static meetingCat rather than refreshLayout's parameter; every caller
                // here passes that same field.
                for (RemoteMeetingDetails rmd : item.getUnfilteredMeetingList().get(meetingCat)) {
                    if (StringUtils.isNotEmpty(rmd.getCompanyId()) && rmd.getCompanyId().equalsIgnoreCase(companyId)) {
                        return true;
                    }
                }

            } catch (Exception e) {
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Refreshes syspar values only while AnywherePadEngine reports DMS as online; a failure is
     * ignored, so the screen still opens.
     */
    private void refreshAccessControl() {
        try {
            if (!AnywherePadEngine.isDmsOffline()) {
                DMSUtils.refreshSysparValues(false);
            }
        } catch (Exception e) {
        }
    }

// Paint listener that draws the border of the selected tab

    private TabPaintListener tabPaintListener = new TabPaintListener();

    /**
     * The selected tab gets bold 14-point white text, no special cursor and the frame from
     * tabPaintListener. The other tab gets regular 14-point text in the selected color and a hand
     * cursor. All three redraws are needed so the frame and the gap in the cmpTab line move
     * together.
     */
    private void selectTab(CLabel selectTab, CLabel unselectTab) {

        selectTab.setFont(UiUtils.getFont(14, SWT.BOLD));
        selectTab.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));


        unselectTab.setFont(UiUtils.getFont(14));
        unselectTab.setForeground(SWTUtils.getSelectedColor());


        selectTab.addPaintListener(tabPaintListener);
        unselectTab.removePaintListener(tabPaintListener);
        cmpTab.redraw();
        selectTab.redraw();
        unselectTab.redraw();
        unselectTab.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        selectTab.setCursor(null);

    }

    /**
     * Derived from meetingCat: any value other than TAB_CURR_MEETINGS maps to the
     * previous-meetings tab.
     */
    private CLabel getSelectedLabel() {
        if (TAB_CURR_MEETINGS.equals(meetingCat)) {
            return lblCurrMeetings;
        }
        return lblPreviousMeetings;
    }

    /**
     * Frames the selected tab's top, left and right sides in the separator color and leaves the
     * bottom open for the gap in the cmpTab line. The width is the tab cell's preferred width at
     * height 30; at width 85, the side lines run at x 0 and x 84.
     */
    class TabPaintListener implements PaintListener {
        public void paintControl(PaintEvent e) {
            GC gc = e.gc;
            CLabel src = (CLabel) e.getSource();
            Point size = src.getParent().computeSize(SWT.DEFAULT, 30);

            gc.setBackground(SWTResourceManager.getColor(49, 67, 81));
            gc.setForeground(SWTResourceManager.getColor(49, 67, 81));

            gc.drawLine(0, 0, size.x - 1, 0);
            gc.drawLine(0, 0, 0, size.y);
            gc.drawLine(size.x - 1, 0, size.x - 1, size.y);
        }
    }

// Adds a filter menu item and its selection action

    private void addMenuItem(Menu mnParent, String aText, final String aValue, final boolean isMeetingType) {
        // Text longer than 27 characters is cut to its first 27 plus "...", so a 35-character
        // company name shows 27 characters and the dots. The item keeps aValue as its data, and
        // the maps keep the full text.
        MenuItem mitem = new MenuItem(mnParent, 8388608);
        int iLen = aText.length();
        if (iLen > 27) {
            mitem.setText(UiUtils.escapeDisp(aText.substring(0, 27)) + "...");
        } else {
            mitem.setText(UiUtils.escapeDisp(aText));
        }
        mitem.setData(aValue);

        // Selecting an entry updates the shared company or meeting type and reloads with
        // updateFilter true, which disposes this menu and builds a new one.
        mitem.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {

                if (isMeetingType) {
                    meetingType = aValue;
                } else {
                    meetingCompany = aValue;
                }

                listSchedules(meetingCompany, meetingType, meetingCat, true);
            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        // A repeated value replaces the earlier display name in the map.
        if (isMeetingType) {
            meetingTypeFilter.put(aValue, aText);
        } else {
            companyFilter.put(aValue, aText);
        }
    }

    /**
     * Places the menu at a fixed spot relative to the shell: xOffset pixels left of its right edge
     * and 180 pixels below its top.
     */
    public void showMenu(Menu aMenu, int xOffset) {
        Shell shell = getShell();
        Rectangle r = shell.getBounds();
        aMenu.setLocation(r.x + r.width - xOffset, r.y + 180);
        aMenu.setVisible(true);

    }

    /**
     * Uses a point 10 pixels right of the label's laid-out width, at its laid-out height, as the
     * click, so the menu opens below the arrow beside the label.
     */
    public void showMenuFromArrow(Menu aMenu, CLabel attachedLabel) {
        RowData data = (RowData) attachedLabel.getLayoutData();
        showMenu(aMenu, attachedLabel, data.width + 10, data.height);
    }

    /**
     * Estimates the menu width from its longest item text at 10.5 pixels per character on Mac or
     * 8.5 elsewhere, centres the menu on the click, then pulls it back inside the display and the
     * shell. A 20-character longest item off Mac gives 170, so the menu starts 85 pixels left of
     * the click.
     */
    public void showMenu(Menu aMenu, CLabel label, int x, int y) {
        Rectangle displayBounds = getDisplay().getBounds();
        Rectangle shellBounds = getShell().getBounds();

        Point clickCoord = label.toDisplay(x, y);
        int menuSize = 0;
        for (MenuItem item : aMenu.getItems()) {
            int len = item.getText().length();
            menuSize = (len > menuSize) ? len : menuSize;
        }
        menuSize = (int) (menuSize * (AnywherePadEngine.isMac() ? 10.5 : 8.5));

        Point menuLoc = new Point(clickCoord.x - menuSize / 2, clickCoord.y);

        // Right overflow is checked against the display first, then the shell, and the menu's
        // right edge is aligned with whichever edge it crosses.
        if (clickCoord.x + menuSize / 2 > displayBounds.x + displayBounds.width) {
            menuLoc.x = displayBounds.x + displayBounds.width - menuSize;
        } else if (clickCoord.x + menuSize / 2 > shellBounds.x + shellBounds.width) {
            menuLoc.x = shellBounds.x + shellBounds.width - menuSize;
        }

        // The left checks run last, so a menu that overflows both sides ends up 10 pixels inside
        // the left edge.
        if (clickCoord.x - menuSize / 2 < displayBounds.x) {
            menuLoc.x = displayBounds.x + 10;
        } else if (clickCoord.x - menuSize / 2 < shellBounds.x) {
            menuLoc.x = shellBounds.x + 10;
        }

        aMenu.setLocation(menuLoc);
        aMenu.setVisible(true);
    }

    /**
     * A null or empty name keeps the label's current text. Both names are escaped before they are
     * measured, so escaped characters count toward the 25-character limit.
     */
    private void refreshSelectedFilter(String selectedCompany, String selectedMeetingType) {
        String company = StringUtils.isEmpty(selectedCompany) ? clSelectedCompanyFilter.getText() : selectedCompany;
        String meetingType = StringUtils.isEmpty(selectedMeetingType) ? clSelectedMeetingTypeFilter.getText() : selectedMeetingType;

        company = UiUtils.escapeDisp(company);
        meetingType = UiUtils.escapeDisp(meetingType);

        int maxLen = 25;
        int comLen = company.length();
        int meetLen = meetingType.length();
        int companyExcess = maxLen - comLen;
        int meetingExcess = maxLen - meetLen;


        // Tooltips are cleared first, so a tooltip remains only on a label that is shortened
        // below.
        clSelectedCompanyFilter.setToolTipText(null);
        clSelectedMeetingTypeFilter.setToolTipText(null);

        // When both names exceed 25 characters, each becomes its first 12 characters, "..." and
        // its last 12, 27 in all, with the full text in the tooltip; a 30-character name keeps
        // characters 0 to 11 and 18 to 29.
        if (companyExcess < 0 && meetingExcess < 0) {
            clSelectedCompanyFilter.setToolTipText(company);
            clSelectedMeetingTypeFilter.setToolTipText(meetingType);

            company = company.substring(0, maxLen / 2) + "..." + company.substring(comLen - maxLen / 2);
            meetingType = meetingType.substring(0, maxLen / 2) + "..." + meetingType.substring(meetLen - maxLen / 2);

        } else if (companyExcess < 0) {
            // When only the company is too long, it is shortened only if its overflow is larger
            // than the meeting type's spare room. A 30-character company with a 10-character type
            // gives -5 + 15 = 10 and stays whole; with a 23-character type it gives -5 + 2 = -3
            // and is shortened.
            int total = companyExcess + meetingExcess;
            if (total < 0) {
                clSelectedCompanyFilter.setToolTipText(company);

                company = company.substring(0, maxLen / 2) + "..." + company.substring(comLen - maxLen / 2);
            }
        } else if (meetingExcess < 0) {
            // Same rule as the company case, applied to a long meeting type.
            int total = meetingExcess + companyExcess;
            if (total < 0) {
                clSelectedMeetingTypeFilter.setToolTipText(meetingType);

                meetingType = meetingType.substring(0, maxLen / 2) + "..." + meetingType.substring(meetLen - maxLen / 2);
            }
        }

        clSelectedCompanyFilter.setText(company);
        clSelectedMeetingTypeFilter.setText(meetingType);
        // Pinning each label's RowData to its new preferred size lets pack shrink or grow the
        // filter composites, and showMenuFromArrow later reads this width.
        Point p = clSelectedCompanyFilter.computeSize(SWT.DEFAULT, SEARCH_CRIT_H);
        Point p2 = clSelectedMeetingTypeFilter.computeSize(SWT.DEFAULT, SEARCH_CRIT_H);
        clSelectedCompanyFilter.setLayoutData(new RowData(p));
        clSelectedMeetingTypeFilter.setLayoutData(new RowData(p2));

        cmpCompanyFilter.pack();
        cmpCompanyFilter.layout();

        cmpMeetingTypeFilter.pack();
        cmpMeetingTypeFilter.layout();

        cmpFilterParent.layout();

        // On Mac the filter row and its children are also repainted after the relayout.
        if (AnywherePadEngine.isMac()) {
            cmpFilterParent.redraw(0, 0, cmpFilterParent.getBounds().width, cmpFilterParent.getBounds().height, true);
        }
    }

    /**
     * Builds the Schedule, Title and Venue headers in that order in parent, each followed by its
     * own sort icon.
     */
    public void addHeader(Composite parent) {
        cmpHdrSched = addHeaderItem(parent, "meeting_schedule.grid.schedule", SORT_FIELD.SCHEDULE_DT);
        clSortHdrSched = addSortIcon(cmpHdrSched, SORT_FIELD.SCHEDULE_DT);
        cmpHdrTitle = addHeaderItem(parent, "meeting_schedule.grid.title", SORT_FIELD.TITLE);
        clSortHdrTitle = addSortIcon(cmpHdrTitle, SORT_FIELD.TITLE);
        cmpHdrVenue = addHeaderItem(parent, "meeting_schedule.grid.venue", SORT_FIELD.VENUE);
        clSortHdrVenue = addSortIcon(cmpHdrVenue, SORT_FIELD.VENUE);
    }

    /**
     * The header composite and its text share one SortMouseAdapter, so a click anywhere on the
     * header sorts by that column.
     */
    private Composite addHeaderItem(Composite aParent, String label, SORT_FIELD aSortField) {
        Composite cmpHdr = new Composite(aParent, SWT.NONE);
        RowLayout rl = new RowLayout();
        rl.marginWidth = 0;
        rl.marginLeft = 0;
        rl.marginRight = 0;

        cmpHdr.setLayout(rl);

        Label lblHeader = new Label(cmpHdr, SWT.NONE);
        lblHeader.setText(ResourceUtils.getLabel(label));
        lblHeader.setFont(UiUtils.getRegFont());
        lblHeader.setForeground(SWTUtils.getGridHeaderColor());
        lblHeader.setLayoutData(new RowData());

        SortMouseAdapter sma = new SortMouseAdapter(aSortField);

        cmpHdr.addMouseListener(sma);
        cmpHdr.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

        lblHeader.addMouseListener(sma);
        lblHeader.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

        return cmpHdr;
    }

    /**
     * The icon label starts without an image; refreshHeader sets the ascending or descending image
     * on the active column.
     */
    private CLabel addSortIcon(Composite aParent, SORT_FIELD aSortField) {
        CLabel clSortHdr = new CLabel(aParent, SWT.NONE);
        clSortHdr.setLayoutData(new RowData(15, 20));
        clSortHdr.addMouseListener(new SortMouseAdapter(aSortField));
        clSortHdr.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

        return clSortHdr;
    }

    /**
     * Places a header by platform: 20 high at y 2 on Mac, 18 high at y 4 elsewhere. The passed
     * rectangle is changed before it is applied, and the given label is hidden.
     */
    private void refreshHeader(Rectangle headerBounds, Composite header, CLabel text) {
        headerBounds.height = AnywherePadEngine.isMac() ? 20 : 18;
        headerBounds.y = AnywherePadEngine.isMac() ? 2 : 4;
        header.setBounds(headerBounds);
        text.setVisible(false);
    }

    private void refreshHeader() {
        Image imageSort;
        // Anything other than ASC, including null, shows the descending icon.
        if (SORT_ORDER.ASC == sortOrder) {
            imageSort = SWTResourceManager.getImage(MainMenuPad.class, "/images/2014/asc.PNG");
        } else {
            imageSort = SWTResourceManager.getImage(MainMenuPad.class, "/images/2014/desc.PNG");
        }

        // Any field other than SCHEDULE_DT or TITLE marks the Venue column. Only the active
        // column's icon is made visible here; the others keep their current visibility.
        if (sortField == SORT_FIELD.SCHEDULE_DT) {
            clSortHdrSched.setImage(imageSort);
            clSortHdrSched.setVisible(true);
        } else if (sortField == SORT_FIELD.TITLE) {
            clSortHdrTitle.setImage(imageSort);
            clSortHdrTitle.setVisible(true);
        } else {
            clSortHdrVenue.setImage(imageSort);
            clSortHdrVenue.setVisible(true);
        }

        cHeader.pack();
        cHeader.layout();
        cmpHdrSepAft.setVisible(true);
    }

// Resets the filters and the selected tab to their defaults

    public void initData() {
        // Back to current meetings with no company or meeting type restriction; refreshTabs then
        // restyles the tab labels.
        meetingCompany = ALL_MEETINGS;
        meetingType = ALL_MEETINGS;
        meetingCat = TAB_CURR_MEETINGS;

        refreshTabs();
    }

    // Sets whether the filters are reset on the next initControl
    public static void setResetData(boolean shouldReset) {
        // Static, so it applies to the next initControl of any instance.
        resetData = shouldReset;
    }


    private MeetingScheduleListFilter getDefaultSorting(String aMtgCat) {
        // Besides returning the filter, writes sortField and sortOrder, so header clicks and F5
        // start from this default: schedule date, ascending for current meetings and descending
        // otherwise.
        sortField = SORT_FIELD.SCHEDULE_DT;

        if (TAB_CURR_MEETINGS.equals(aMtgCat)) {
            sortOrder = SORT_ORDER.ASC;
        } else {
            sortOrder = SORT_ORDER.DESC;
        }

        return new MeetingScheduleListFilter(sortField, sortOrder);
    }

    /**
     * Sorts by the column it was built for.
     */
    private class SortMouseAdapter extends MouseAdapter {

        private SORT_FIELD adapterSortField;

        public SortMouseAdapter(SORT_FIELD aSortField) {
            this.adapterSortField = aSortField;
        }

        @Override
        public void mouseDown(MouseEvent e) {
            if (e.button == 1) {
                // A new column starts ascending, and clicking the active column flips the order.
                // From SCHEDULE_DT ascending, clicking Schedule gives descending; clicking Title
                // next gives TITLE ascending.
                if (sortField != adapterSortField) {
                    sortOrder = SORT_ORDER.ASC;
                } else {
                    sortOrder = (sortOrder == SORT_ORDER.ASC) ? SORT_ORDER.DESC : SORT_ORDER.ASC;
                }
                sortField = adapterSortField;

                // Passes an explicit filter so the chosen sort survives this reload, unlike the
                // four-argument overload.
                listSchedules(meetingCompany, meetingType, meetingCat, true,
                        new MeetingScheduleListFilter(sortField, sortOrder));
            }
        }
    }

    private void initFilterLayout() {

        // The company filter is hidden when there is at most one company, and the parent is laid
        // out again so the row reflows.
        if (AnywherePadEngine.getSysparCompanySize() <= 1) {
            cmpCompanyFilter.setVisible(false);
        } else {
            cmpCompanyFilter.setVisible(true);
        }
        cmpFilterParent.layout();

    }

    // Color of the tab and header separators
    private static final Color SEPARATOR_COLOR = SWTResourceManager.getColor(49, 67, 81);
}
