/*
 * A clickable strip that switches the login screen between public and enterprise mode. The paint
 * listener picks its label from the screen's current mode and stores the opposite mode in
 * nextMode. The mouse-up handler passes that nextMode to updateMode, so a click acts on whatever
 * the last paint recorded. The entered flag, set by the mouse-track listener, turns the text grey
 * while the pointer is over the strip.
 */
package com.tortaro.anywherepad.ui.controls;

import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.ui.screen.LoginScreen;
import com.tortaro.anywherepad.ui.screen.LoginScreen.LoginScreenMode;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class LoginBottomFrame extends Composite
{

	private LoginScreen loginScreen;

	/**
	 * Assigned only inside the paint listener, so it stays null until the first paint.
	 */
	private LoginScreenMode nextMode;

	private boolean entered = false;

	public LoginBottomFrame(Composite parent, int style, LoginScreen delegate)
	{
		super(parent, style);

		loginScreen = delegate;
		addPaintListener();
		addMouseListener();
	}

	private void addMouseListener()
	{
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				loginScreen.updateMode(nextMode, false);

				// Redraws so the label flips to the mode that now comes next.
				redraw();
			}
		});

		this.addMouseTrackListener(new MouseTrackAdapter()
		{

			@Override
			public void mouseEnter(MouseEvent e)
			{
				super.mouseEnter(e);

				entered = true;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				super.mouseExit(e);

				entered = false;
				redraw();
			}
		});
	}

	private void addPaintListener()
	{
		this.addPaintListener(new PaintListener()
		{

			private int FONT_SIZE = 14;

			private Color color = SWTResourceManager.getColor(136, 136, 136);

			@Override
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;

				// An alpha of 75 out of 255 makes the black fill a translucent shade. The alpha
				// stays set, so the text below is drawn translucent too.
				gc.setAlpha(75);
				gc.setBackground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				gc.fillRectangle(0, 0, e.width, e.height);

				gc.setForeground(entered ? color : EIMConstants.WHITE);
				gc.setFont(UiUtils.getFont(FONT_SIZE, SWT.BOLD));

				String msg;

				if (loginScreen.getMode() == LoginScreenMode.PUBLIC)
				{
					msg = ResourceUtils.getLabel("login_screen.enterprise");
					nextMode = LoginScreenMode.ENTERPRISE;
				}
				else
				{
					msg = ResourceUtils.getLabel("login_screen.public");
					nextMode = LoginScreenMode.PUBLIC;
				}

				// Approximate centring that treats each character as half the font size wide; a
				// 400 px strip and a 20-character label give 200 - 20*14/4 = 130.
				int x = e.width / 2 - msg.length() * FONT_SIZE / 4;
				gc.drawString(msg, x, e.height / 2 - 5, true);
			}
		});
	}
}
