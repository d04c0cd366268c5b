/*
 * Popup that lists session participants above an invite button and a presenter button whose label
 * and action depend on a mode. createControls runs at build time and again from ViewerDataListener
 * on event code 416 while visible. It recomputes the mode from lock, pause, presenting and
 * requesting-user state, then rebuilds the participant list through ParticipantListBuilder. The
 * builder gets an ItemSelectTask for each entry via createAction. Selecting an entry sets
 * currentItem; the presenter button then becomes presenter, passes control to that entry or
 * requests control, according to the mode. currentItem is cleared on hide.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.notify.ViewerActions;
import com.tortaro.anywherepad.ui.participants.ComponentActionFactory;
import com.tortaro.anywherepad.ui.participants.ParticipantListBuilder;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.request.control.Request;
import com.tortaro.viewer.event.CodedListener;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Presenter toolbar. Shows as a popup, showing the status of the session and the presenter selected.
 *
 */
public class PresenterToolbar extends ScrollPopup implements ComponentActionFactory
{
	public final static Logger LOGGER = LoggerFactory.getLogger(PresenterToolbar.class);

	private StyledButton inviteButton = null;
	/**
	 * Package-private so ItemSelectTask can enable and disable it as entries are selected.
	 */
	StyledButton presenterButton = null;

	/** Become presenter mode */
	public static final int MODE_BECOME = 0;
	
	/** Pass control mode */
	public static final int MODE_PASS_CONTROL = 1;
	
	/** Request presenter control mode */
	public static final int MODE_REQUEST = 2;

	/**
	 * Set only by updateToolbarState and read by onPresenterClicked and ItemSelectTask.
	 */
	int mode;
	/**
	 * Set by ItemSelectTask and cleared in onHide.
	 */
	ViewerStatusBar currentItem = null;

	private static final LayoutDimension toolbarWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH;
	
	/** The right margin inside the toolbar */
	public static final int margin = 15;
	
	/**
	 * Half the dropdown width less two margins; for a width of 300 this gives 150 - 30 = 120.
	 */
	private static final IntegerSupplier widthSupplier = 
			() -> toolbarWidth.getDimension() / 2 - (margin * 2);
	private ParticipantListBuilder panel;
	
	/**
	 * Created only when the context has a server connection; otherwise it stays null and is passed
	 * to InviteDialog as null.
	 */
	InterruptibleTask dataListener;

	/**
	 * Create the presenter toolbar.
	 * 
	 * @param parent
	 *            the parent control
	 * @param pageContext
	 * @param dispatcher
	 * @param statusBar
	 *            the status bar to use
	 */
	public PresenterToolbar(Shell parent, DocumentViewerData pageContext, EventDispatcher dispatcher, PopupBase statusBar)
	{
		super(parent, pageContext, dispatcher, statusBar);

		ServerConnection conn = pageContext.getServerConnection();
		if (conn != null)
		{	
			dataListener = new InterruptibleTask();
			conn.getListeners().addListener(dataListener);
		}

		// Registers ViewerDataListener with the controller under event code 416, the only code it
		// handles.
		getController().addListener(createDataListener(), 416);

		setContentSpacing(0);
		setPreferredWidth(toolbarWidth.getDimension());
		createToolbar();
		createInviteButton();
		createBecomePresenterButton();
	}

	/** Create the invite button */
	private void createInviteButton()
	{
		inviteButton = addToolbarItem(UiText.VIEWER_TOOLBAR_INVITE_HEADER.getText());
		inviteButton.setFont(SwtUiUtils.getBaseFont());
		inviteButton.addSelectionListener(new InviteClickListener(this));
	}

	
	/** Create the presenter button */
	private void createBecomePresenterButton()
	{
		presenterButton = addToolbarItem(UiText.VIEWER_PRESENTER_BECOME.getText());
		presenterButton.setFont(SwtUiUtils.getBaseFont());
		presenterButton.addSelectionListener(new PresenterClickListener(this));
	}

	@Override
	protected StyledButton addToolbarItem(String label)
	{
		StyledButton button = super.addToolbarItem(label);
		// Padding is scaled for the display. setControlVisible casts the layout data to GridData,
		// so every toolbar item must keep the GridData set here.
		button.setPadding(DisplayScale.scale(10));
		
		button.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
		
		return button;
	}

	
	final void onInviteClicked()
	{
		// The popup is hidden first; the dialog is then opened by SessionStartTask run through
		// runOnUi.
		hide();
		SwtUtils.runOnUi(new SessionStartTask(this), false);
	}

	// final for inlining.
	final void onPresenterClicked()
	{
		switch (mode)
		{
		case MODE_BECOME:
			hide();
			becomePresenter();
			break;
			
		case MODE_PASS_CONTROL:
			// Passing control needs a selected entry that is not the current presenter, unless the
			// app is read-only, in which case the presenter may be chosen too.
			if (getCurrentItem() != null &&  (!isCurrentItemPresenter() || AppContext.isReadOnly()))
			{
				// give control to the selected participant
				switchToUser(getCurrentItem().getUserId());
				hide();
			}
			break;
			
		case MODE_REQUEST:
			hide();
			takeOverPresenter();
			break;
		default:
			break;
		}
		
	}

	private void becomePresenter()
	{
		// A null or empty speaker id means nobody presents, so this client moves to its selected
		// page; otherwise a request is sent to the chair and secretary ids.
		if (StringUtils.isEmpty(getContext().getSpeakerId()))
		{
			// nobody is presenting: take over at the current page
			int current = getContext().getSelectedIndex();
			getContext().getServerConnection().gotoPage(current);
		}
		else
		{
			// someone is presenting: request control
			getContext().getServerConnection().enqueueReceive(RequestFactory.mapTextRequest(AppContext.getServerUserId(), AppContext.getChairAndSecretaryIds(), null));
		}
		
	}

	@Override
	protected void populate(Composite composite)
	{
		buildPanel(composite);
	}
	
	private void buildPanel(Composite panel)
	{
		if (this.panel == null)
		{
			this.panel = new ParticipantListBuilder(getContext(),this);
		}
		
		this.panel.render(panel);
	}

	private void setControlVisible(StyledButton control, boolean value)
	{
		control.setVisible(value);
		((GridData) control.getLayoutData()).exclude = !value;
	}

	/** Update the state of the toolbar items based on current settings */
	private void updateToolbarState()
	{
		// The invite button is visible and enabled only when the role check on the organiser flag
		// and role id allows it.
		boolean canInvite = MeetingRoleChecker.canViewOtherSipDetail(getContext().getDocumentInfo().isOrganiser(), getContext().getDocumentInfo().getRoleId());
		setControlVisible(inviteButton, canInvite);
		inviteButton.setEnabled(canInvite);
		boolean suspended = getContext().isPaused();

		// Unlocked and not paused gives MODE_BECOME. Otherwise someone presenting, read-only or
		// paused gives MODE_PASS_CONTROL with the button disabled until a selection. Anything else
		// gives MODE_REQUEST.
		if (isUnlocked() &&  !suspended)
		{
			// unlocked: offer to become presenter
			mode = MODE_BECOME;
			setControlVisible(presenterButton, true);
			presenterButton.setEnabled(true);
			presenterButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

			presenterButton.setLabelText(UiText.VIEWER_PRESENTER_BECOME.getText());
		}
		else 
		{
		
			if (isOtherPresenting() || AppContext.isReadOnly() || suspended)
			{
				// pass control mode
				mode = MODE_PASS_CONTROL;
				setControlVisible(presenterButton, true);
				presenterButton.setEnabled(false);
				presenterButton.setCursor(null);

				// enabled once a participant is selected
				presenterButton.setLabelText(UiText.PRESENTER_PASS_CONTROL.getText());
			}
			else
			{

				// request control mode
				mode = MODE_REQUEST;
				
				 // In request mode the button is shown only while a requesting user exists, and is
				 // enabled unless the context is view-only.
				 if (getRequestingUser() != null)
				{
					 setControlVisible(presenterButton, true);
					 presenterButton.setEnabled(!getContext().isViewOnly());
					 presenterButton.setCursor(
							 presenterButton.isEnabled() ? CursorFactory.getCursor(SWT.CURSOR_HAND) : null);
					presenterButton.setLabelText(UiText.VIEWER_PRESENTER_REQUEST.getText());
				} 
				else
					 setControlVisible(presenterButton, false);
			}
		}

		// relayout, as the button text or visibility may have changed.
		presenterButton.getParent().layout();
		// The grandparent is laid out too, because a changed label or visibility can change the
		// toolbar's own size.
		presenterButton.getParent().getParent().layout();
	}

	private boolean isLocked()
	{
		return getContext().isLocked();
	}

	private boolean isOtherPresenting()
	{
		return getContext().isPresenting();
	}

	private boolean isUnlocked()
	{
		return !isLocked();
	}
	
	private String getRequestingUser()
	{
		return getContext().getRequestingUser();
	}

	protected String getPresenterId()
	{
		return getContext().getSpeakerId();
	}

	private ViewerStatusBar getCurrentItem()
	{
		return currentItem;
	}

	private boolean isCurrentItemPresenter()
	{
		// Requires currentItem to be non-null; onPresenterClicked checks this before calling.
		return currentItem.getUserId().equals(getPresenterId());
	}

	private void takeOverPresenter()
	{
		// View-only clients return here, before any request is sent or state is reset.
		if(getContext().isViewOnly())return;
		
		// requests control, a chair / sec has to act on it
		getContext().getServerConnection().enqueueReceive(RequestFactory.mapTextRequest(AppContext.getServerUserId(), AppContext.getChairAndSecretaryIds(), null));

		// After the request is queued, the presenter is reset locally and the file source is set
		// to shared when the agenda can be opened.
		getContext().resetPresenter();
		
		if(getContext().canOpenAgenda())
		{
			getContext().setFileSource(FileSource.SHARED);
		}
		
		// use the mode of the pending request, if there is one
		Request request = getContext().getPendingRequest();
		// A pending request decides the notice bar mode. Without one it is PUBLIC_SPEAKER if
		// someone presents, PUBLIC_VIEWER if following or scrolling, else NOT_FOLLOWING.
		if(request != null)
		{
			getContext().setNoticeBarMode(request.getRequestType());
		}
		else
		{
			// otherwise, if someone else is talking we're a viewer
			getContext().setNoticeBarMode(
					isOtherPresenting()
					? NoticeBarMode.PUBLIC_SPEAKER
							: ((getContext().isFollowing() || getContext().isScrolling())
							? NoticeBarMode.PUBLIC_VIEWER
							: NoticeBarMode.NOT_FOLLOWING));
		}
		
	}
	
	private CodedListener createDataListener()
	{
		return new ViewerDataListener(this);
	}
	
	@Override
	protected void onHide()
	{
		super.onHide();
		// Cleared after the superclass hides, so the next showing starts with no entry selected.
		currentItem = null;
	}
	
	@Override
	protected void createControls()
	{
		// Order matters: the mode and button state are set before rebuild, so the list and buttons
		// match before the superclass creates its controls.
		setMargin(getContext().getPopupStyle().getMargin());
		updateToolbarState();
		rebuild();
		super.createControls();
	}
	
	private void switchToUser(String attendeeId)
	{
		ViewerActions.performAction(getContext(), attendeeId);
	}

	@Override
	public Runnable createAction(ViewerStatusBar item)
	{
		// Each entry gets its own task bound to that entry.
		return new ItemSelectTask(this, item);
	}
}
