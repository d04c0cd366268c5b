package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.AnywherePadShellPaintListener;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.Dimension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Built entirely in the constructor; subclasses add their own content to cmpTitle and react to
 * link clicks by overriding handleSelected.
 */
public abstract class AnywherePadLoginWindow extends AnywherePadWindow {
	protected final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private static final Dimension LOGO_BOUNDARY = new Dimension(40, 40);
	
	// logo
	protected CLabel lblLogoLabel;
	
	// container for title composite
	protected Composite cmpOverall;
	
	// title composite
	protected Composite cmpTitle;
	
	// footer
	protected Composite cmpFooter;
	
	// a enum value to mark which type of link description
	protected enum LINK_TYPE {CONFIG_SERVER_URL, FORGOT_PASSWORD, TRY_ENTERPRISE, CREATE_ACCOUNT, HELP, USE_ENTERPRISE, 
		USE_PUBLIC, CONFIG_PROXY_PUBLIC};

	public final int CMP_TITLE_WIDTH = 480;
	public final int BUTTON_WIDTH = 130;
	public final int CMP_MARGIN = 13;
	
	public final int CMP_TITLE_HEIGHT = 30;
	public final int CMP_TITLE_START = 115;
	
	public int HINT_TEXT_WIDTH = 145;
	
	public AnywherePadLoginWindow(Composite parent, int style) {
		super(parent, style, false);
		this.setBackground(SWTUtils.getLoginScreenColor());
		setLayout(new FillLayout());

		// add a container canvas for all different canvas
		cmpOverall = new Composite(this, SWT.NONE);
		// Paint listener on the outer container draws the shared background behind the transparent
		// title and footer.
		cmpOverall.addPaintListener(new AnywherePadShellPaintListener());
		GridLayout canvasLayout = new GridLayout(1, true);
		canvasLayout.marginWidth = 0;
		canvasLayout.marginHeight = 0;
		canvasLayout.verticalSpacing = 0;
		canvasLayout.horizontalSpacing = 0;
		canvasLayout.makeColumnsEqualWidth = false;
		cmpOverall.setLayout(canvasLayout);
		
		cmpTitle = new Composite(cmpOverall, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridData grdData = new GridData();
		grdData.horizontalAlignment = SWT.CENTER;
		grdData.grabExcessHorizontalSpace = true;
		grdData.grabExcessVerticalSpace = true;
		// Fixed 570-high, 480-wide title area; the logo and other children are placed with
		// absolute bounds inside it.
		grdData.minimumHeight = 570;
		grdData.heightHint = 570;
		grdData.minimumWidth = CMP_TITLE_WIDTH;
		grdData.widthHint = CMP_TITLE_WIDTH;
		cmpTitle.setLayoutData(grdData);
		
		lblLogoLabel = new CLabel(cmpTitle, SWT.CENTER);
		lblLogoLabel.setImage(SWTResourceManager.getImage(AnywherePadLoginWindow.class, "/images/login_logo_v2.png"));
		lblLogoLabel.setBounds(0, 0, CMP_TITLE_WIDTH, 64);
		lblLogoLabel.setMargins(0, 0, 0, 0);
		lblLogoLabel.setText("");
		
		// cmpFooter is always null here since subclass field initializers have not run yet, so the
		// version footer is always created.
		if(cmpFooter == null){
		    cmpFooter = new Composite(cmpOverall, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		    GridData grdDataFooter = new GridData();
		    grdDataFooter.horizontalAlignment = SWT.BEGINNING;
		    grdDataFooter.verticalAlignment = 0;
		    grdDataFooter.grabExcessHorizontalSpace = false;
		    grdDataFooter.grabExcessVerticalSpace = false;
		    grdDataFooter.minimumHeight = 24;
		    grdDataFooter.heightHint = 24;
		    grdDataFooter.minimumWidth = 105;
		    cmpFooter.setLayoutData(grdDataFooter);
		    
		    Hyperlink lblVersionNum = formToolkit.createHyperlink(cmpFooter, "Version "+ AnywherePadEngine.getAppVersion(), SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.LEFT);
		    lblVersionNum.setFont(UiUtils.getFont(12));
		    lblVersionNum.setBounds(9, 0, 105, 23);
		    // Disabled and not underlined so the version text shows as a plain label and does not
		    // react to clicks.
		    lblVersionNum.setEnabled(false);
		    lblVersionNum.setUnderlined(false);
		    lblVersionNum.setTouchEnabled(false);
		    lblVersionNum.setForeground(SWTResourceManager.getColor(204, 204, 204));
		}
	}
	
	abstract public int getWindowWidth();
	abstract public int getWindowHeight();
	
	/**
	 *  create row for lable on the canvas
	 * @param descResource : the label resource
	 * @param type : the type of this link (config server, forgot password?)
	 * @param parentCanvas : parent canvas where the link label is place in
	 */
	protected void genMenuItem(String descResource, LINK_TYPE type,
			Canvas parentCanvas, boolean addSeparator) {
		// No SWT.CENTER here: it is the same bit as SWT.EMBEDDED (1 << 24); a Hyperlink is a Canvas, and on GTK an
		// embedded one is a socket for foreign windows that never paints (the forms Hyperlink reads no alignment bit;
		// its text is drawn from the left either way).
		final Hyperlink hprLinkServerUrl = formToolkit.createHyperlink(parentCanvas, ResourceUtils.getLabel(descResource), SWT.TRANSPARENT);
		hprLinkServerUrl.setUnderlined(false);
		hprLinkServerUrl.setForeground(UiUtils.getHighlightedLinkColor());
		// The link starts in the highlighted colour and switches to the normal link colour on the
		// first mouse move and never switches back.
		hprLinkServerUrl.addMouseMoveListener(new MouseMoveListener()
		{	
			@Override
			public void mouseMove(MouseEvent e) {
				hprLinkServerUrl.setForeground(UiUtils.getLinkColor());
			}
		});
		hprLinkServerUrl.setFont(UiUtils.getRegFont());
		
		// add listener to the link
		addControlMouseListener(type, hprLinkServerUrl);

		if (addSeparator) {
			//add separator
			Label verticalSeparator = new Label(parentCanvas, SWT.VERTICAL | SWT.SEPARATOR);
			RowData layoutData = new RowData();	
			layoutData.height = 20;
			verticalSeparator.setLayoutData(layoutData);
		}
	}
	
	protected void genLinkRow(String descResource, LINK_TYPE type, 
			Canvas parentCanvas) {
		
		// The whole row, its inner canvas, the link container and the link all get the click
		// listener, so clicking anywhere in the row selects it.
		Canvas tappableRow = new Canvas(parentCanvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		tappableRow.setLayoutData(new RowData(210, 25));
		
		Canvas rowCanvas = new Canvas(tappableRow, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		rowCanvas.setBounds(0, 0, 343, 30);
		
		RowLayout rowLayout = new RowLayout();
		rowLayout.center = true;
		rowLayout.marginLeft = 0;
		
		Canvas linkContainer = new Canvas(rowCanvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		linkContainer.setLayout(rowLayout);
		
		// SWT.CENTER left out as in genMenuItem (the same bit as SWT.EMBEDDED).
		final Hyperlink hprLinkServerUrl = formToolkit.createHyperlink(linkContainer,
				ResourceUtils.getLabel(descResource), SWT.TRANSPARENT);
		hprLinkServerUrl.setUnderlined(false);
		hprLinkServerUrl.setForeground(UiUtils.getHighlightedLinkColor());
		hprLinkServerUrl.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				hprLinkServerUrl.setForeground(UiUtils.getLinkColor());
			}
		});
		hprLinkServerUrl.setFont(SWTResourceManager.getFont("Arial", 11, SWT.CENTER));
		
		// The container has no layout data from its parent, so it must be packed to give the link
		// a size.
		linkContainer.pack();
		
		// add listener to the link
		addControlMouseListener(type, tappableRow, rowCanvas,
				linkContainer, hprLinkServerUrl);
	}
	
	/**
	 * describes what happen when user select the line
	 * @param type
	 */
    protected void handleSelected(LINK_TYPE type){
	}
	/**
	 * binding the default control to mouse listener; these binded function can be overrided if necessary 
	 * @param type
	 * @param controls
	 */
	protected void addControlMouseListener(final LINK_TYPE type, 
			Control... controls) {
		// Null controls are skipped so callers may pass optional controls.
		for (Control c : controls) {
			if (c != null) {
				c.addMouseListener(new MouseAdapter(){	
					@Override
					public void mouseUp(MouseEvent e) {
						handleSelected(type);
					}});
			}
		}
	}
	
	/**
	 * Rows are spaced by a 30-pixel row height plus the margin; e.g. prevY 115 gives 158.
	 */
	protected int getCurrentY(int prevY){
		return prevY + 30 + CMP_MARGIN;
	}
	
	protected void genSeparator (Canvas parentCanvas){ 
		Canvas canvas = new Canvas(parentCanvas, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));
		canvas.setLayoutData(new RowData(353, 1));
	}
}
