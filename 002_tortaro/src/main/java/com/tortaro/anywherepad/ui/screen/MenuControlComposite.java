/*
 * Base screen that stacks a fixed-height title bar above a content composite that takes the
 * remaining space, in a one-column grid. The constructor builds the title bar through the
 * overridable steps initializeTitleComposite and then initializeTitleLabel, and only then adds
 * compContent, so the title label exists before any setTitle call. When the composite is
 * activated, it forces keyboard focus onto the scrolled composite registered with setScrolledComp,
 * if there is one.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.FlowLayout;

/**
 * Base composite for menu screens, with a title bar and a content area.
 */
public class MenuControlComposite extends Composite {
	public static final int TOP_OFFSET = 5;
	public static final int TITLE_HEIGHT = 50;
	/**
	 * 5 + 50 + 5 = 60 pixels from the top to where the content begins.
	 */
	public static final int CONTENT_OFFSET = TOP_OFFSET + TITLE_HEIGHT + 5;
	protected Label title;
	protected Composite compContent;
	protected ScrolledComposite sc = null;
	protected Composite cmpTitle;
	protected Composite cmpTitleContent;
	protected StyledText lblVersionNum;
	
	public MenuControlComposite(Composite parent, int style) {
		super(parent, style);
		final GridLayout glParent = new GridLayout();
		glParent.marginLeft = 40;
		glParent.numColumns = 1;
		this.setLayout(glParent);
		// Children inherit this background unless they set their own.
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		this.setBackground(UiUtils.RIGHTPANE_BG_COLOR);
		
		renderTitleBar();
		
		compContent = new Composite(this, SWT.NONE);
		compContent.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		
		this.addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event event) {
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						// sc stays null until setScrolledComp is called and may be disposed later,
						// so both cases are checked before forcing focus.
						if (getScrolledComp() != null && !getScrolledComp().isDisposed()) {
							getScrolledComp().forceFocus();
						}
					}
				}, true);
			}
		});
	}
	
	/**
	 * Empty hook for subclasses; MyAccount overrides it to fill in the user's details.
	 */
	public void initControl() {}
	
	protected void renderTitleBar() {
		initializeTitleComposite();
		initializeTitleLabel();
	}
	
	protected void initializeTitleComposite() {
		cmpTitle = new Composite(this, SWT.NONE);
		cmpTitle.setLayoutData(UiUtils.createGridData(0, TITLE_HEIGHT, true, false));
		cmpTitle.setLayout(UiUtils.createGridLayout(1));	
		cmpTitleContent = new Composite(cmpTitle, SWT.NONE);
		cmpTitleContent.setLayoutData(UiUtils.createGridData(0, TITLE_HEIGHT, true, false));
	}
	
	protected void initializeTitleLabel() {
		title = new Label(cmpTitleContent,SWT.NONE);
		// Absolute bounds are used because cmpTitleContent has no layout of its own.
		title.setBounds(0, 0, 500, 50);
		title.setFont(UiUtils.getFont(31, SWT.BOLD));
		title.setForeground(EIMConstants.WHITE);
		title.setAlignment(SWT.LEFT);
	}
	
	/**
	 * Adds one grid column per call, so the refresh icon sits to the right of the title; calling
	 * it twice adds two icons.
	 */
	protected void addRefreshButton(MouseAdapter onRefresh) {
		((GridLayout)cmpTitle.getLayout()).numColumns++;
		Composite cmpRefresh = new Composite(cmpTitle, SWT.NONE);
		GridData gd = UiUtils.createGridData(0, TITLE_HEIGHT, false, false);
		cmpRefresh.setLayoutData(gd);
		cmpRefresh.setLayout(new FlowLayout(4, 0, 0));	
		final CLabel clRefresh = new CLabel(cmpRefresh, SWT.NONE);
		// This Cursor is the shared system cursor, owned by the display.
		clRefresh.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		clRefresh.setToolTipText("Refresh");
		clRefresh.setImage(SWTResourceManager.getImage(getClass(), "/images/btn_refresh_blue.png"));
		clRefresh.addMouseListener(onRefresh);
		// Switches between the blue and white icons on hover, and puts the blue one back when the
		// pointer leaves.
		clRefresh.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				clRefresh.setImage(SWTResourceManager.getImage(getClass(), "/images/btn_refresh_blue.png"));
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				clRefresh.setImage(SWTResourceManager.getImage(getClass(), "/images/btn_refresh_white.png"));
			}
		});
		clRefresh.setAlignment(SWT.RIGHT);
		clRefresh.setRightMargin(9);
		// Re-lays out the title bar so the new column and icon appear right away.
		cmpTitle.layout();
	}
	
	 public void setScrolledComp(ScrolledComposite sc) {
		this.sc = sc;
		// Triples whatever increment the bar has now. Passing the same composite again multiplies
		// it again, for example 10 becomes 30 and then 90.
		this.sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
	}
	 
	public ScrolledComposite getScrolledComp() {
		return sc;
	}
	
	public void setTitle(String titleText) {
		title.setText(titleText);
	}
	
	public Label getTitleControl() {
		return title;
	}
	
	public void setVersionNumLabel(StyledText versionNumLbl){
		lblVersionNum = versionNumLbl;
	}
	
	/**
	 * The returned listener uses lblVersionNum, so setVersionNumLabel must have been called before
	 * it fires. It clears any text selection in that label.
	 */
	protected MouseAdapter getUnselectVersionNumMouseAdapter(){
		return new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {			
				super.mouseDown(e);
				System.out.println(lblVersionNum.getText());
				lblVersionNum.setSelectionRange(0,0);
			}
		};
	}
}
