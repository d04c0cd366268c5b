/*
 * A floating drop-down that lists organisation servers under the login screen's server field.
 * setServerPoint and setOrgProfiles must be called before shellLayout, which positions the shell
 * from serverPoint and builds an add-server row followed by one row per profile. Clicking a row's
 * title passes the choice to LoginScreen.doServerSelect, and the add-server row passes "-".
 * Clicking a profile's info icon opens NewServerUrlMaint for that profile. Hovering any part of a
 * row highlights the whole row, and the list scrolls once its height reaches MAX_HEIGHT.
 */
package com.tortaro.anywherepad.ui.controls;

import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.ui.screen.FloatingShell;
import com.tortaro.anywherepad.ui.screen.LoginScreen;
import com.tortaro.anywherepad.ui.screen.NewServerUrlMaint;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class ServerTable extends FloatingShell
{

	private LoginScreen loginScreen;

	/**
	 * Starts empty, so with no profiles set the drop-down shows only the add-server row.
	 */
	private List<OrgProfileRecord> orgProfiles = new ArrayList<OrgProfileRecord>();

	private Composite canvas;

	private Point serverPoint;

	private static final int ITEM_HEIGHT = 25;

	private static final int MAX_HEIGHT = 100;

	private static final int OFFSET = 7;

	/**
	 * Data key marking info-icon labels so the hover handlers also swap their image and cursor;
	 * only the key's presence is checked, not its value.
	 */
	private static final String IS_EDIT_ICON = "IS_EDIT_ICON";

	private Font font = UiUtils.getFont(13, SWT.NORMAL);

	private Color txtColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);

	private final Image info_default = SWTResourceManager.getImage(LoginScreen.class, "/images/focus/info-icon.png");

	private final Image info_selected = SWTResourceManager.getImage(LoginScreen.class, "/images/focus/info-icon-white.png");

	private final Color hoverColor = SWTResourceManager.getColor(49, 106, 197);
	
	private Color bgColor = EIMConstants.WHITE;

	/**
	 * Fixed at construction from 480 minus the login screen's hint-text width.
	 */
	private final int SERVER_WIDTH;
	
	public ServerTable(Shell parent, LoginScreen loginScreen)
	{
		super(parent);

		this.loginScreen = loginScreen;
		SERVER_WIDTH = 480 - loginScreen.HINT_TEXT_WIDTH;
	}

	@Override
	protected void onShow()
	{
	}

	@Override
	protected void onShellDispose()
	{

	}

	@Override
	protected void shellLayout()
	{
		// One row per profile, plus the add-server row, plus 2 px. Two profiles give 77 px; three
		// give 102, which is capped to 100 and turns on scrolling.
		int shellHeight = orgProfiles.size() * ITEM_HEIGHT + ITEM_HEIGHT + 2;
		boolean hasScroll = false;
		if (shellHeight >= MAX_HEIGHT)
		{
			shellHeight = MAX_HEIGHT;
			hasScroll = true;
		}
		// set location
		shell.setBounds(serverPoint.x - OFFSET, serverPoint.y + ITEM_HEIGHT, SERVER_WIDTH - OFFSET, shellHeight);
		shell.setBackground(bgColor);

		shell.setLayout(new BorderLayout(0, 0));
		ScrolledComposite sc = new ScrolledComposite(shell, SWT.V_SCROLL);
		sc.setExpandVertical(true);
		sc.setBackground(bgColor);
		SWTUtils.addRedrawListenerToScrollComposite(sc);

		// canvas
		canvas = new Composite(sc, SWT.NONE);
		canvas.setBackground(bgColor);
		canvas.setLayoutData("Center");

		GridLayout gl = UiUtils.createGridLayout(1);
		gl.verticalSpacing = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		canvas.setLayout(gl);

		addEnterpriseRow();

		// one row per organization
		for (OrgProfileRecord orgProfile : orgProfiles)
		{
			addOrgRow(orgProfile, hasScroll);
		}
		sc.setContent(canvas);

		// The canvas width is fixed at SERVER_WIDTH-5 and its height comes from the rows. The
		// natural size then sets the minimum size, which gives the vertical scroll its extent.
		canvas.setSize(canvas.computeSize(SERVER_WIDTH - 5, SWT.DEFAULT));
		sc.setMinSize(canvas.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	private void addOrgRow(final OrgProfileRecord orgProfile, boolean hasScroll)
	{
		Canvas rowCanvas = new Canvas(canvas, SWT.NONE);
		rowCanvas.setBackground(bgColor);
		rowCanvas.setLayoutData(createGridData(1, 0, ITEM_HEIGHT, true));

		GridLayout gl = UiUtils.createGridLayout(2);
		gl.verticalSpacing = 0;
		gl.marginLeft = 5;
		gl.marginRight = 5;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		rowCanvas.setLayout(gl);

		// component 1
		final CLabel title = new CLabel(rowCanvas, SWT.NONE);
		title.setText(orgProfile.getShortName());
		title.setImage(LoginScreen.getOrgImage(orgProfile.getLogo()));
		title.setFont(font);
		title.setLayoutData(createGridData(1, 0, ITEM_HEIGHT, true));
		title.setBackground(bgColor);
		title.setForeground(txtColor);

		// The icon column gets 40 px instead of 25 when the list scrolls.
		int width = hasScroll ? 40 : 25;
		// component 2
		final CLabel editIcon = new CLabel(rowCanvas, SWT.NONE);
		editIcon.setText("");
		editIcon.setImage(info_default);
		editIcon.setFont(font);
		editIcon.setLayoutData(createGridData(1, width, ITEM_HEIGHT, false));
		editIcon.setBackground(bgColor);
		editIcon.setData(IS_EDIT_ICON, "1");

		// Only the title selects the server; the icon has its own handler below.
		title.addMouseListener(getSelectionListener(orgProfile));

		editIcon.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				// Passes the whole profile list along with the chosen profile and false.
				NewServerUrlMaint.launch(loginScreen, orgProfile, false, orgProfiles);
			}
		});

		addHoverListener(rowCanvas, title, editIcon);
	}

	private MouseListener getSelectionListener(final OrgProfileRecord org)
	{
		return new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				// The work is handed to SWTUtils.execute. For a profile, it fills the server
				// field's text and logo, then calls doServerSelect with the short name. For the
				// add-server row, org is null and "-" is passed instead.
				SWTUtils.execute(new Runnable()
				{
					public void run()
					{
						if (org != null)
						{
							loginScreen.getTxtServer().setText(org.getShortName());
							loginScreen.getTxtServer().setImage(LoginScreen.getOrgImage(org.getLogo()));
							loginScreen.doServerSelect(org.getShortName(), true);
						}
						else
						{
							loginScreen.doServerSelect("-", true);
						}
					}
				}, true);
			}
		};
	}

	public void addEnterpriseRow()
	{
		Canvas rowCanvas = new Canvas(canvas, SWT.NONE);
		rowCanvas.setBackground(bgColor);
		rowCanvas.setLayoutData(createGridData(1, 0, ITEM_HEIGHT, true));

		GridLayout gl = UiUtils.createGridLayout(2);
		gl.verticalSpacing = 0;
		gl.marginLeft = 5;
		gl.marginRight = 5;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		rowCanvas.setLayout(gl);

		// component 1
		final CLabel title = new CLabel(rowCanvas, SWT.NONE);
		title.setText(ResourceUtils.getLabel("login_label.add_server"));
		title.setFont(font);
		// Spans both grid columns because this row has no icon.
		title.setLayoutData(createGridData(2, 0, ITEM_HEIGHT, true));
		title.setBackground(bgColor);
		title.setForeground(txtColor);

		title.addMouseListener(getSelectionListener(null));

		addHoverListener(rowCanvas, title);
	}

	/**
	 * Each listed control gets a listener that recolours every control in the group. Entering
	 * either the title or the icon therefore highlights the whole row in white on blue, and
	 * exiting restores black on the background colour.
	 */
	private void addHoverListener(Control... ctr)
	{

		for (Control c : ctr)
		{
			c.addMouseTrackListener(new MouseTrackListener()
			{

				@Override
				public void mouseHover(MouseEvent e)
				{
				}

				@Override
				public void mouseExit(MouseEvent e)
				{
					for (Control c : ctr)
					{
						c.setBackground(bgColor);
						c.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
						if (c.getData(IS_EDIT_ICON) != null)
						{
							c.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
							((CLabel) c).setImage(info_default);
						}
					}
				}

				@Override
				public void mouseEnter(MouseEvent e)
				{
					for (Control c : ctr)
					{
						c.setBackground(hoverColor);
						c.setForeground(EIMConstants.WHITE);
						if (c.getData(IS_EDIT_ICON) != null)
						{
							c.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							((CLabel) c).setImage(info_selected);
						}
					}
				}
			});
		}
	}

	public GridData createGridData(int colSpan, int width, int height, boolean fillHorizontal)
	{
		GridData gd = UiUtils.createGridData(width, height, fillHorizontal, false);
		// Applies the column span on top of the layout data UiUtils builds.
		gd.horizontalSpan = colSpan;
		return gd;
	}

	public void setServerPoint(Point serverPoint)
	{
		this.serverPoint = serverPoint;
	}

	public List<OrgProfileRecord> getOrgProfiles()
	{
		// Returns the field itself, so changes callers make show up in the next layout.
		return orgProfiles;
	}

	public void setOrgProfiles(List<OrgProfileRecord> orgProfiles)
	{
		// Doesn't rebuild the rows; the new list is used at the next shellLayout.
		this.orgProfiles = orgProfiles;
	}

}
