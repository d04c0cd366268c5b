/*
 * Asks for an email address and requests a password reset for it. Both pressing Enter in the field
 * and clicking the button reach submit. submit rejects a blank address, asks for confirmation,
 * then calls the static resetPassword. resetPassword runs the server call in a FutureTask through
 * an execution builder. The task and the caller share an ErrorResponse, and the returned
 * ResetResult decides whether an error dialog appears or the owner closes. The layout integers are
 * read from the message resources once, when the class loads.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.CursorFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordDialog extends BaseDialogWrapper {
	public static final Logger logger = LoggerFactory.getLogger(ResetPasswordDialog.class);
	
	private Text emailField;

	private static final LayoutDimension buttonWidth = LayoutDimension.RESET_PASSWORD_BUTTON_WIDTH;

	private static final LayoutDimension emailCanvasWidth = LayoutDimension.RESET_PASSWORD_EMAIL_CANVAS_WIDTH;

	private static final LayoutDimension emailAddWidth = LayoutDimension.RESET_PASSWORD_EMAIL_ADD_WIDTH;

	private static final LayoutDimension instructionWidth = LayoutDimension.RESET_PASSWORD_INSTRUCTION_WIDTH;
	
	/**
	 * These values are shared by every instance, so changing the resource keys affects all of
	 * them.
	 */
	private static final int bottomMarginOffset = Messages.getIntValue("reset_password.bottom_margin_offset");

	private static final int verticalSpacing = Messages.getIntValue("reset_password.gl_vertical_spacing");

	private static final int emailX = Messages.getIntValue("reset_password.txt_email_address_x");

	private static final int emailY = Messages.getIntValue("reset_password.txt_email_address_y");

	public ResetPasswordDialog() {
		super(SwtUtils.getMainShell());
		setBottomMargin(bottomMarginOffset);
	}

	protected void submit() {
		try {
			// Trimming makes whitespace-only input count as empty: "   " becomes "" and takes the
			// error branch.
			String email = emailField.getText().trim();
			if(StringUtils.isEmpty(email)) {
				DialogFactory.showErrorDialog(UiText.RESET_PASSWORD_FAILED, UiText.RESET_PASSWORD_ERROR);
				// Focus returns to the field after the error, so the user can retype without
				// clicking.
				SwtUtils.focusWidget(emailField);
				return;
			} else if( SwtUtils.askYesNo(MessageKey.RESET_PASSWORD_CONFIRM_MESSAGE, BareText.EMPTY, true)) {
			    resetPassword(email, this);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Static so other owners can trigger a reset. The owner is closed only when it is a
	 * BaseDialogWrapper; any other object is left untouched.
	 */
	public static void resetPassword(String email, Object owner) throws InterruptedException, ExecutionException {
		// The task writes into r and the caller reads its message after execute returns, so this
		// one object carries the failure text from the task to the error dialog.
		final ErrorResponse r = new ErrorResponse();
		// The task turns outcomes into results. It returns DmsConnector's own result when the call
		// returns. An SSL handshake error gives INVALID_SSL and leaves r untouched. Any other
		// exception gives FAILED, with the standard failure text stored in r.
		FutureTask< ResetResult > task = new FutureTask< ResetResult >(() -> {
		    ResetResult result = null;
			try {
				result = DmsConnector.resetPassword(email, r);
			} catch (SSLHandshakeException e) {
				logger.error("SSL Error when resetting password", e);
				result = ResetResult.INVALID_SSL;
			} catch (Exception e) {
				logger.error( e.getMessage(), e);
				// When DmsConnector itself returns FAILED without throwing, the error dialog shows
				// whatever r holds after that call.
				r.fail("", MessageKey.RESET_PASSWORD_FAILED.getText());
				result = ResetResult.FAILED;
			}
		    return result;
		});
		// The builder runs the task under the contacting-server message, and its return value is
		// what the branches below test.
		ResetResult result = BuilderFactory.newExecutionBuilder(MessageKey.CONTACTING_SERVER.getText()).execute(task);

		// Only FAILED keeps the owner open. Every other result, including INVALID and INVALID_SSL,
		// closes a BaseDialogWrapper owner.
		if (ResetResult.FAILED.equals(result)) {
			DialogFactory.showErrorDialog(UiText.RESET_PASSWORD_FAILED, new BareText(r.getMessage()));
		} else {
		    if (owner instanceof BaseDialogWrapper) {
		        ((BaseDialogWrapper)owner).close();
		    }
		    // INVALID_SSL closes the owner without the success message; the SSL error was only
		    // logged inside the task.
		    if (!ResetResult.INVALID_SSL.equals(result)) {
		        DialogFactory.showInfo(MessageKey.RESET_PASSWORD_SUCCESS, MessageKey.RESET_PASSWORD_SUCCESS_MESSAGE);
		    }
		}
	}
	
	@Override
	protected void createContents(Composite parent) {
		// A one-column grid stacks the instruction, the email box and the button, with the whole
		// block centered both ways in the parent.
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.verticalSpacing = verticalSpacing;
		GridData gridData = SwtUiUtils.createGridData(
				0,
				0,
				true,
				true);
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;
		parent.setLayoutData(gridData);
		parent.setLayout(layout);
		// The parent and the label take the shell's background, so only the white email box stands
		// out.
		parent.setBackground(getShell().getBackground());
		
		Label message = new Label(parent, SWT.WRAP);
		message.setAlignment(SWT.LEFT);
		message.setLayoutData(SwtUiUtils.createGridData(instructionWidth.getDimension().intValue(), 0, false, false));
		message.setFont(SwtUiUtils.getDefaultFont());
		message.setForeground(Theme.modalFgColor.getColor());
		message.setBackground(getShell().getBackground());
		message.setText(UiText.RESET_PASSWORD_INSTRUCTION.getText());

		// The bordered white canvas is the visible text-box frame. The Text inside it is placed by
		// explicit location and size rather than by a layout.
		Canvas emailCanvas = new Canvas(parent, SWT.BORDER);
		emailCanvas.setBackground(CursorFactory.getSystemColor(SWT.COLOR_WHITE));
		GridData emailCanvasData = SwtUiUtils.createGridData(emailCanvasWidth.getDimension().intValue(), Theme.textboxHeight, false, false); 
		// The 10-pixel indent adds space above the box on top of the grid's verticalSpacing.
		emailCanvasData.verticalIndent = 10 ;
		emailCanvas.setLayoutData(emailCanvasData);
		
		emailField = new Text(emailCanvas, SWT.SINGLE);
		emailField.setLocation( emailX, emailY);
		emailField.setSize( emailAddWidth.getDimension().intValue(), Theme.textboxHeight);
		emailField.addMouseListener(new OskClickListener());
		emailField.setFont(SwtUiUtils.getDefaultFont());
		// Input is capped at 250 characters.
		emailField.setTextLimit(250);
		// The hint text differs depending on whether the login server is an enterprise server.
		if(!LoginManager.isEnterpriseServer()){
		    emailField.setMessage(UiText.RESET_PASSWORD_HINT.getText());
		} else {
		    emailField.setMessage(UiText.RESET_PASSWORD_HINT_ENTERPRISE.getText());
		}
		emailField.addPaintListener(new HintTextPainter());
		emailField.addKeyListener(new SelectAllKeyListener(emailField));
		emailField.addTraverseListener(new TraverseKeyListener() );
		// Enter runs the same submit as the button, so validation and confirmation apply to both
		// paths.
		emailField.addTraverseListener( (TraverseListener)( e) -> {
		    if (e.detail == SWT.TRAVERSE_RETURN) {
		        submit();
		    }
		});
		
		createButtonBar();
		StyledButton button = createButton(UiText.RESET_PASSWORD_BUTTON);
		GridData gdButton  = SwtUiUtils.createGridData(
                buttonWidth.getDimension().intValue(),
                Theme.buttonHeight,
                false,
                false);
		gdButton.horizontalAlignment = SWT.END;
		button.setLayoutData(gdButton);
		button.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
		// The button reaches submit through SubmitSelectionListener.
		button.addSelectionListener(new SubmitSelectionListener(this));	
	}

	@Override
	protected void onDialogOpened() {
		// Focus goes to the email field once the dialog is open, so typing can start at once.
		SwtUtils.focusWidget(emailField);
	}
	
	/**
	 * Nothing needs releasing on close, since the dialog holds no timers or threads.
	 */
	@Override
	protected void onDialogClosing() {
	}
	
	@Override 
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UiText.RESET_PASSWORD_TITLE.getText());
	}
}
