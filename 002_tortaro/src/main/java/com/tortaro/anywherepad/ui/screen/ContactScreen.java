/*
 * Opens a modal help window showing the organisation's support phone number and email address from
 * the org profile record. launch builds a two-column grid of icon and value and turns the email
 * into an underlined link that highlights on hover. Clicking the link opens a mailto URI through
 * the system's default program. The shell is then sized to its contents, centred over the main
 * shell and driven by its own event loop, so launch returns only after the window is closed.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.ibm.icu.text.MessageFormat;

import java.net.URLEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

public class ContactScreen {
	/**
	 * Reassigned on each launch call; the event loop below polls it until the shell from the
	 * current call is disposed.
	 */
	private static Shell shell;

	  public static void launch() {
		Display d = SWTUtils.getDisplay();
	    Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	    Color fgColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	    
	    // APPLICATION_MODAL blocks input to the application's other windows while this one is
	    // open.
	    shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
	    shell.setImages(AnywherePadMain.icons);
	    shell.setBackground(bgColor);
	    shell.setText(ResourceUtils.getLabel("need_help.title"));
	    GridLayout glShell = UiUtils.createGridLayout(2);
	    glShell.marginTop = 20;
	    glShell.marginRight = 20;
	    glShell.marginBottom = 20;
	    glShell.marginLeft = 20;
	    glShell.horizontalSpacing = 10;
	    glShell.verticalSpacing = 10;
	    shell.setLayout(glShell);


	    // Phone number
	    CLabel lblPhone = new CLabel(shell, SWT.NONE);
	    // Icon-only label in the narrow first column; its text is set empty so only the phone
	    // image shows.
	    lblPhone.setImage(SWTResourceManager.getImage(MainMenuPad.class, "/images/phone_icon.png"));
	    lblPhone.setFont(UiUtils.getRegFont());
	    lblPhone.setForeground(fgColor);
	    lblPhone.setBackground(bgColor);
	    lblPhone.setText("");
	    lblPhone.setLayoutData(UiUtils.createGridData(35, 20, false, false));

	    String phone = AnywherePadEngine.getOrgProfileRecord().getSuppPhone();
	    Label lblPhoneActual = new Label(shell, SWT.NONE);
	    lblPhoneActual.setFont(UiUtils.getRegFont());
	    lblPhoneActual.setForeground(fgColor);
	    lblPhoneActual.setBackground(bgColor);
	    lblPhoneActual.setText(phone);
	    lblPhoneActual.setLayoutData(UiUtils.createGridData(0, 20, true, false));


	    // Email address
	    CLabel lblEmail = new CLabel(shell, SWT.NONE);
	    lblEmail.setImage(SWTResourceManager.getImage(MainMenuPad.class, "/images/email_icon.png"));
	    lblEmail.setFont(UiUtils.getRegFont());
	    lblEmail.setForeground(fgColor);
	    lblEmail.setBackground(bgColor);
	    lblEmail.setText("");
	    lblEmail.setLayoutData(UiUtils.createGridData(35, 20, false, false));
	    
	    String email = AnywherePadEngine.getOrgProfileRecord().getSuppEmail();
	    Hyperlink lblEmailActual = new Hyperlink(shell, SWT.NONE);
	    lblEmailActual.setFont(UiUtils.getRegFont());
	    lblEmailActual.setForeground(fgColor);
	    lblEmailActual.setBackground(bgColor);
	    lblEmailActual.setText(email);
	    lblEmailActual.setUnderlined(true);
	    lblEmailActual.setLayoutData(UiUtils.createGridData(0, 20, true, false));
	    lblEmailActual.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Builds the mailto URI with an empty subject and body, for example
				// mailto:<address>?subject=&body=, and hands it to the system's default handler.
				Program.launch(getEmail(email, "", ""));
			}
	    	
	    });
	    
	    // When hovered over
	    final Color focus = SWTResourceManager.getColor(166, 206, 255);	    
	    // MouseEnter and MouseExit swap the link colour between the light blue focus colour and
	    // the normal black.
	    lblEmailActual.addListener(SWT.MouseEnter, new Listener() {
			@Override
			public void handleEvent(Event e) {
				lblEmailActual.setForeground(focus);
			}
	    });
	    lblEmailActual.addListener(SWT.MouseExit, new Listener() {
			@Override
			public void handleEvent(Event e) {
				lblEmailActual.setForeground(fgColor);
			}
	    });


	    // Sizes the shell to its preferred size once all children exist, then centres it over the
	    // main shell before opening it.
	    shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    SWTUtils.center(SWTUtils.getShell(), shell);
	    shell.open();
		shell.layout();

		// Nested event loop that keeps dispatching events until the user closes the window,
		// blocking the caller of launch until then.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}

		shell.dispose();
	  }	 

	  /**
	   * Percent-encodes the text as UTF-8 and replaces the '+' that URLEncoder writes for a space
	   * with %20; for example "a b" becomes "a%20b". On any exception the input is returned
	   * unchanged.
	   */
	  private static String encode(String aString) {
		    try {
		      return URLEncoder.encode(aString, "UTF-8").replaceAll("\\+", "%20").replaceAll("\n", "%0A");
		    } catch (Exception ex) {
		      return aString;
		    }
		  }
	  

	  /**
	   * Fills {0}, {1} and {2} of the mailto template with the given strings in order; the cast
	   * passes the array itself as the argument list rather than as a single argument.
	   */
	  private static String getEmail(String...params) {
		  String emailTemplate = "mailto:{0}?subject={1}&body={2}";
		  return MessageFormat.format(emailTemplate, (Object[]) params);
		}
}
