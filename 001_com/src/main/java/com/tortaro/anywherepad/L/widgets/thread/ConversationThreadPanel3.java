/*
 * Builds the SWT side-panel view of one conversation thread: a navigator toolbar, a subject and
 * resolve header, an old-version bar, a hint bar, a draw2d canvas holding the message figure, and
 * a composer with a text field and optional voice recording. showConversation and
 * displayConversation copy a Conversation into these widgets. addMemos inserts fetched batches
 * into the figure, keeps the new-messages indicator, restores the scroll position and asks for
 * further pages by raising RETRIEVE_BATCH_MEMOS events. sendReadMarkers raises read-marker events.
 * Listener lists filled by the add methods are fired by user actions or handed to each inserted
 * message panel. Most methods read the shared conversation field, so setConversation or
 * showConversation must run first.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.avatar.AvatarListener;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.events.data.SubscriptionEventData;
import com.tortaro.anywherepad.memo.download.MemoFetchMode;
import com.tortaro.anywherepad.event.conversation.ConversationIdEvent;
import com.tortaro.anywherepad.conversation.logic.event.ConversationThreadEvent;
import com.tortaro.anywherepad.event.conversation.MemoFetchEvent;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.event.ErrorEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.lists.sidepanel.AbstractPopupPanel;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.PanelState;
import com.tortaro.anywherepad.navigation.NavigationListener;
import com.tortaro.anywherepad.L.widgets.ConversationNavigator;
import com.tortaro.anywherepad.L.widgets.NavigatorHost;
import com.tortaro.anywherepad.speechbubble.BubbleSender;
import com.tortaro.anywherepad.speechbubble.TextSpeechBubble;
import com.tortaro.anywherepad.conversation.list.listener.ConversationStateListener;
import com.tortaro.anywherepad.conversation.changes.ChangeRequest;
import com.tortaro.anywherepad.conversation.changes.ChangeType;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.conversation.callbacks.ItemSelectCallback;
import com.tortaro.anywherepad.conversation.callbacks.LoadCallback;
import com.tortaro.anywherepad.conversation.callbacks.NoteConfirmCallback;
import com.tortaro.anywherepad.conversation.callbacks.NoteSubmitCallback;
import com.tortaro.anywherepad.conversation.callbacks.RecordFinishListener;
import com.tortaro.anywherepad.conversation.callbacks.SaveCallback;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.controls.KineticScrollListener;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.lifecycle.LifecycleListener;
import com.tortaro.text.TextWrapper;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.OskFocusListener;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Besides the popup-panel behaviour, it serves the toolbar as its NavigatorHost through
 * getHostBounds and relocate.
 */
public class ConversationThreadPanel3 extends AbstractPopupPanel implements NavigatorHost {
	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Each listener receives the current conversation and a reset-draft flag from
	 * notifyRefreshListeners; addStateListener adds to this same list.
	 */
	private List<ConversationStateListener> refreshListeners = new ArrayList<ConversationStateListener>();
	/**
	 * Each listener receives the conversation and the memo text when submitMemo runs, in
	 * registration order.
	 */
	private List<NoteConfirmCallback> submitListeners = new ArrayList<NoteConfirmCallback>();
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	/**
	 * This list, contextListeners and selectionListeners are passed to every message panel that
	 * addMemo creates, as its tap, resend and delete listeners.
	 */
	private List<ItemSelectCallback> attachmentListeners = new ArrayList<ItemSelectCallback>();
	/**
	 * Each listener receives the full draft text as it would read after an edit, and an empty
	 * string after a submit.
	 */
	private List<NoteSubmitCallback> textChangeListeners = new ArrayList<NoteSubmitCallback>();
	private List<SaveCallback> contextListeners = new ArrayList<SaveCallback>();
	private List<LoadCallback> selectionListeners = new ArrayList<LoadCallback>();
	
	/**
	 * Added to the header height in getContentHeight.
	 */
	protected static final int threadPaddingHeight = Messages
			.getIntValue("lists.conversation.thread.padding.height");
	/**
	 * Width source for all text wrapping in this panel (minus the left and right margins) and for
	 * the thread figure built in initThreadCanvas.
	 */
	protected static final LayoutDimension contentWidthProvider = ListsSidePanel.toolbarDropdownWidth;
	/**
	 * This value and the next offset the voice recorder popup from the voice button in
	 * positionVoiceRecorder.
	 */
	private static final int voiceRecorderRightMargin = Messages.getIntValue("lists.conversation.voice_recorder.right_margin_buffer");
	private static final int voiceRecorderBottomMargin = Messages.getIntValue("lists.conversation.voice_recorder.bottom_margin_buffer");
	protected static final int oldVersionBarIndent = Messages.getIntValue("lists.conversation.thread.old_version_bar.vertical_indent");
	private static final int messageBarMargin = Messages.getIntValue("lists.conversation.message_bar.margin");
	private static final int hintVerticalIndent = Messages.getIntValue("lists.conversation.hint.vertical_indent");
	/**
	 * Gap kept between a bubble's top edge and the unsupported popup placed above it.
	 */
	private static final int unsupportedPopoverBottomMargin = Messages.getIntValue("lists.conversation.unsuppored_popover.bottom_margin_buffer");
	
	private static final ImageResource resolvedIcon = new ImageResource(
			"conversation_resolved.png"); //$NON-NLS-1$
	public static final ImageResource micIcon = new ImageResource(
			"conversation_iconMic.png"); //$NON-NLS-1$
	
	/**
	 * The conversation shown; null until setConversation or showConversation assigns it, and read
	 * by most methods below.
	 */
	private Conversation conversation;
	private ConversationNavigator toolbar;
	private Composite headerContainer;
	private Label subjectLabel;
	private CLabel resolveLabel;
	private Label reopenLabel;
	private Composite oldVersionContainer;
	private Label oldVersionHintLabel;
	private Label oldVersionNoteLabel;
	private Label oldVersionViewLabel;
	private ConversationHintPanel hintBar;
	private Composite composerContainer;
	private Composite textComposer;
	private VoiceRecorderPanel voiceRecorder;
	
	private StackLayout topStackLayout;
	private Composite sendContainer;
	private StackLayout sendStackLayout;
	/**
	 * Shares sendContainer's stack layout with voiceButton; only one of the two is on top at a
	 * time.
	 */
	StyledButton sendButton;
	private Label voiceButton;
	/**
	 * Message figure set as the canvas contents; its oldest and newest memo indexes drive paging,
	 * read markers and the unread indicator.
	 */
	private ConversationThreadPanel2 threadFigure;
	/**
	 * Draft input; its text decides whether the send button or the mic is shown and how tall the
	 * field grows.
	 */
	Text memoInput;
	Text hiddenInput;
	FigureCanvas threadCanvas;
	private UnsupportedPopup popover;
	/**
	 * Reset by displayConversation and set after the first non-empty batch has scrolled to the
	 * unread position, so later batches leave the viewport alone.
	 */
	private boolean initialScrollDone;
	/**
	 * Last value passed to updateResolvedState; isResolved returns it.
	 */
	private boolean resolved;
	boolean ready;
	/**
	 * While true, the verify listener forwards every edit to the text-change listeners. It starts
	 * false, so edits before the first clearInput are not forwarded.
	 */
	protected boolean suppressTextChange;
	private OskFocusListener draftSaver;
	private AvatarListener avatarListener;
	MessageContextMenu memoPopup;
	/**
	 * When set, this list overrides the meeting or overview list used for previous and next
	 * navigation.
	 */
	private ConversationList currentPage;
	
	/**
	 * Children are added to a one-column grid in the order they appear on screen: toolbar, header,
	 * old-version bar, hint bar, canvas and composer, with createPanel calls between some of them.
	 * Reordering the init calls reorders the UI.
	 */
	public ConversationThreadPanel3(Composite parent, final DocumentViewerData model, EventDispatcher eventDispatcher) {
		super(parent, model, eventDispatcher);
		
		setBackground(getBackgroundColor());
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setLayout(SwtUiUtils.createGridLayout(1));
		initToolbar();
		SwtUiUtils.createPanel(this);
		initHeader();
		SwtUiUtils.createPanel(this);
		initOldVersionHint();
		initHintBar();
		initThreadCanvas();
		SwtUiUtils.createPanel(this);
		initComposer();
		initAvatarHandler();
		layout();

		// The view is registered under a name built from the model's permissions; the first
		// dispose listener removes that same name.
		Application.registerView(ContainerViewType.fromFileSource(model.getPermissions())
				.getName(), this);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				Application.getLiaison().getViewManager()
						.removeView(ContainerViewType.fromFileSource(model.getPermissions())
								.getName());
			}
		});
		attachMemoListener();
		
		// The popover, memo popup and voice recorder are created on the main shell, not inside
		// this composite, so they would outlive it unless closed here. The avatar listener is
		// removed so AvatarColors stops calling into a disposed figure.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				threadFigure.resetMessages();
				AvatarColors.removeListener(avatarListener);
				if (popover != null && !popover.isDisposed()) {
					popover.dispose();
				}
				if (memoPopup != null && !memoPopup.isDisposed()) {
					memoPopup.dispose();
				}
				if (voiceRecorder != null && voiceRecorder.getShell() != null && !voiceRecorder.getShell().isDisposed()) {
					voiceRecorder.hide();
				}
			}
		});
		
		// Runs last because it needs threadCanvas from initThreadCanvas.
		registerCanvasPainter();
	}
	
	/**
	 * A second call only logs a warning, so the avatar listener is never registered twice. Any
	 * avatar notification makes the figure refresh its messages.
	 */
	private void initAvatarHandler() {
		if (avatarListener != null) {
			logger.warn("Avatar notif handler already initialized.");
			return;
		}
		avatarListener = notification -> {
			if (threadFigure != null) {
				threadFigure.refreshMessages();
			}
		};
		AvatarColors.addListener(avatarListener);
	}

	private void initToolbar() {
		toolbar = new ConversationNavigator(this);
		toolbar.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, false));
		// Opening the participants list also drops the new-messages indicator when everything
		// loaded has been seen.
		toolbar.addParticipantsListener(new ActionListener() {
			@Override
			public void onAction() {
				hideNewMessagesIfRead();
			}
		});
	}
	
	private void initHeader() {
		headerContainer = new Composite(this, SWT.NONE);
		headerContainer.setLayout(SwtUiUtils.createGridLayout(1));
		headerContainer
			.setLayoutData(SwtUiUtils.createGridData(0, 0,
					true, false));
		initSubjectBar(headerContainer);
		initResolveBar(headerContainer);
	}
	
	/**
	 * Header height plus the configured padding; for example, a 60 px header with 10 px padding
	 * gives 70.
	 */
	public int getContentHeight() {
		return headerContainer.getSize().y + threadPaddingHeight;
	}

	private void initSubjectBar(Composite parent) {
		Composite subjectBar = new Composite(parent, SWT.NONE);
		subjectBar.setLayout(createDefaultLayout(2));
		subjectBar.setBackground(getAltBackgroundColor());
		subjectBar.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, false));

		Composite subjectContainer = new Composite(subjectBar, SWT.NONE);
		subjectContainer.setLayout(SwtUiUtils.createGridLayout(1));
		subjectContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		
		initSubjectLabel(subjectContainer);
	}

	private void initSubjectLabel(Composite parent) {
		subjectLabel = new Label(parent, SWT.NONE);
		subjectLabel.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, false));
		subjectLabel.setFont(getHeaderFont());
	}

	private void initResolveBar(Composite headerContainer) {
		Composite resolveBar = new Composite(headerContainer, SWT.NONE);
		resolveBar.setLayout(createDefaultLayout(2));
		resolveBar.setBackground(getAltBackgroundColor());
		resolveBar.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, false));

		initResolveLabel(resolveBar);
		initReopenLabel(resolveBar);
	}

	/**
	 * Clicking the label goes to an ExpandMouseAdapter bound to this panel; its text, icon and
	 * enablement are set by updateResolvedState.
	 */
	private void initResolveLabel(Composite resolveBarContainer) {
		resolveLabel = new CLabel(resolveBarContainer, SWT.NONE);
		resolveLabel.setMargins(0, 0, 0, 0);
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
		// Bottom alignment keeps this label on the same baseline as the reopen link in the
		// two-column bar.
		gridData.verticalAlignment = SWT.END;
		resolveLabel.setLayoutData(gridData);
		resolveLabel.setFont(getBodyFont());
		resolveLabel.addMouseListener(new ExpandMouseAdapter(this));
	}

	private void initReopenLabel(Composite resolveBarContainer) {
		reopenLabel = new Label(resolveBarContainer, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
		gridData.verticalAlignment = SWT.END;
		gridData.horizontalAlignment = SWT.RIGHT;
		reopenLabel.setLayoutData(gridData);
		reopenLabel.setFont(getBodyFont());
		reopenLabel.setAlignment(SWT.CENTER);
		reopenLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		reopenLabel.setText(UiText.CONVERSATION_REOPEN_DISCUSSION.getText());
		reopenLabel.setForeground(Theme.toolbarDropdownLinkColor.getColor());

		reopenLabel.addMouseListener(new CollapseMouseAdapter(this));
	}
	
	/**
	 * Two-column bar: the hint label spans both columns on the first row, and the note label and
	 * the view link share the second row.
	 */
	private void initOldVersionHint() {
		oldVersionContainer = new Composite(this, SWT.NONE);
		oldVersionContainer.setLayout(createDefaultLayout(2));
		GridData data = SwtUiUtils.createGridData(0, 0, true, false);
		data.verticalIndent = oldVersionBarIndent;
		oldVersionContainer.setLayoutData(data);
		oldVersionContainer.setBackground(Theme.conversationOldVersionHintBgColor.getColor());
		
		oldVersionHintLabel = new Label(oldVersionContainer, SWT.NONE);
		GridData hintLabelData = SwtUiUtils.createGridData(0, 0, true, false);
		hintLabelData.horizontalAlignment = SWT.LEFT;
		hintLabelData.horizontalSpan = 2;
		oldVersionHintLabel.setLayoutData(hintLabelData);
		oldVersionHintLabel.setFont(getHeaderFont());
		
		oldVersionNoteLabel = new Label(oldVersionContainer, SWT.NONE);
		GridData noteLabelData = SwtUiUtils.createGridData(0, 0, false, false);
		noteLabelData.horizontalAlignment = SWT.LEFT;
		oldVersionNoteLabel.setLayoutData(noteLabelData);
		oldVersionNoteLabel.setFont(getHeaderFont());
		
		oldVersionViewLabel = new Label(oldVersionContainer, SWT.NONE);
		GridData viewLabelData = SwtUiUtils.createGridData(0, 0, false, false);
		viewLabelData.horizontalAlignment = SWT.LEFT;
		oldVersionViewLabel.setLayoutData(viewLabelData);
		oldVersionViewLabel.setFont(getHeaderFont());
		oldVersionViewLabel.setForeground(Theme.toolbarDropdownLinkColor.getColor());
		// The whitespace prefix keeps the link apart from the note text that ends the row before
		// it.
		oldVersionViewLabel.setText(AppConstants.WHITESPACE_TOKEN + 
				UiText.CONVERSATION_VIEW_VERSION.getText());
		oldVersionViewLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		
		oldVersionViewLabel.addMouseListener(new ShowMouseAdapter(this));
	}
	
	/**
	 * Wraps the hint and the view link together, then splits the result so the link sits after the
	 * last wrapped line. If everything fits on one line, the hint label is excluded and that line
	 * without the link text becomes the note beside the link. If the last wrapped line contains
	 * the link text, the earlier lines go to the hint label and the rest of that line becomes the
	 * note. If the link text itself was split, the hint alone is re-wrapped into the hint label
	 * and the note is emptied.
	 */
	public void setOldVersionHint(String versionText) {
		String hint = UiText.CONVERSATION_FILE_OLD_VERSION_HINT.formatMessage(versionText);
		String combinedHint = hint + AppConstants.WHITESPACE_TOKEN +
				UiText.CONVERSATION_VIEW_VERSION.getText();
		String wrappedHint = TextWrapper.wrapLimitedText(false, 0, 
				oldVersionHintLabel.getFont(), combinedHint, 
				contentWidthProvider.getDimension() - (defaultMarginLeft + defaultMarginRight));
		
		// No newline means the combined text fit on one line.
		boolean noNote = wrappedHint.lastIndexOf('\n') < 0;
		String noteText = wrappedHint;
		if (!noNote) {
			oldVersionHintLabel.setText(wrappedHint.substring(0, wrappedHint.lastIndexOf('\n')));
			noteText = wrappedHint.substring(wrappedHint.lastIndexOf('\n'));
		}
		// The last line lacks the full link text, so the link is shown on its own row under a hint
		// wrapped without it.
		if (!noteText.contains(UiText.CONVERSATION_VIEW_VERSION.getText())) {
			oldVersionHintLabel.setText(TextWrapper.wrapLimitedText(false, 0,
					oldVersionHintLabel.getFont(), hint,
					contentWidthProvider.getDimension() - (defaultMarginLeft + defaultMarginRight)));
			noteText = "";
		} else {
			// Removes the link text from the end of the last line, then its leading newline and
			// spaces. An empty result excludes the note label below.
			noteText = noteText.substring(0, noteText.length() - 
					UiText.CONVERSATION_VIEW_VERSION.getText().length())
					.replaceFirst("\n", "").trim();
		}
		
		((GridData) oldVersionHintLabel.getLayoutData()).exclude = noNote;
		oldVersionHintLabel.setVisible(!noNote);
		boolean noNoteText = StringUtils.isEmpty(noteText);
		((GridData) oldVersionNoteLabel.getLayoutData()).exclude = noNoteText;
		oldVersionNoteLabel.setVisible(!noNoteText);
		oldVersionNoteLabel.setText(noteText);
		
		oldVersionContainer.layout();
		layout();
	}
	
	/**
	 * Shows only the wrapped restricted hint; the note and link are excluded. setOldVersionHint
	 * never changes the link's exclude flag or visibility, so the link stays hidden after this
	 * call until something else shows it.
	 */
	public void showOldVersionRestricted() {
		String hint = UiText.CONVERSATION_OLD_VERSION_RESTRICTED_HINT.getText();
		String wrappedHint = TextWrapper.wrapLimitedText(false, 0, 
				oldVersionHintLabel.getFont(), hint, 
				contentWidthProvider.getDimension() - (defaultMarginLeft + defaultMarginRight));
		oldVersionHintLabel.setText(wrappedHint);
		((GridData) oldVersionHintLabel.getLayoutData()).exclude = false;
		oldVersionHintLabel.setVisible(true);
		((GridData) oldVersionNoteLabel.getLayoutData()).exclude = true;
		oldVersionNoteLabel.setVisible(false);
		((GridData) oldVersionViewLabel.getLayoutData()).exclude = true;
		oldVersionViewLabel.setVisible(false);
		
		oldVersionContainer.layout();
		layout();
	}
	
	private void initHintBar() {
		hintBar = new ConversationHintPanel(this);
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, false);
		gridData.verticalIndent = hintVerticalIndent;
		gridData.horizontalAlignment = SWT.CENTER;
		hintBar.setLayoutData(gridData);
	}

	/**
	 * A canvas that scrolls only vertically, holding the message figure. The focus, resize and
	 * scroll-bar adapters get this panel; the resize adapter also gets the viewport's vertical
	 * range model.
	 */
	private void initThreadCanvas() {
		threadCanvas = new FigureCanvas(this, SWT.DOUBLE_BUFFERED);
		new KineticScrollListener(threadCanvas);
		threadCanvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		threadCanvas.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, true));
		threadCanvas.setBackground(getBackgroundColor());
		
		threadFigure = new ConversationThreadPanel2(
				contentWidthProvider.getDimension(), getModel(), this);
		threadCanvas.setContents(threadFigure);

		threadCanvas.addFocusListener(new FocusStateAdapter(this));
		
		RangeModel model = threadCanvas.getViewport().getVerticalRangeModel();
		threadCanvas.addControlListener(new ViewportResizeAdapter(this, model));
		
		ScrollBar scrollBar = threadCanvas.getVerticalBar();
		scrollBar.addSelectionListener(new ScrollSelectionListener(this,
				scrollBar));
	}

	/**
	 * The recorder is built only when voice messages are enabled by system parameter, so
	 * voiceRecorder may stay null; the voice methods below check for that or assume it exists.
	 */
	private void initComposer() {
		composerContainer = new Composite(this, SWT.NONE);
		composerContainer.setLayoutData(SwtUiUtils.createGridData(0, 0,
				true, false));

		initTextComposer();
		if (SysPar.ENABLE_CONV_VOICE_MSG.isEnabled()) {
			initVoiceRecorder();
		}
		
		topStackLayout = new StackLayout();
		topStackLayout.topControl = textComposer;
		composerContainer.setLayout(topStackLayout);
	}

	private void initTextComposer() {
		textComposer = new Composite(composerContainer, SWT.NONE);
		GridLayout composerLayout = SwtUiUtils.createGridLayout(2);
		composerLayout.marginHeight = messageBarMargin;
		composerLayout.marginWidth = messageBarMargin;
		textComposer.setLayout(composerLayout);
		textComposer.setBackground(Theme.toolbarDropdownSectionBgColor.getColor());

		initMemoInput(textComposer);
		initSendBar(textComposer);
	}

	private void initSendBar(Composite textComposer) {
		sendContainer = new Composite(textComposer, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(0, 0, false, false);
		gridData.verticalAlignment = SWT.BOTTOM;
		sendContainer.setLayoutData(gridData);
		
		initSendButton(sendContainer);
		if (SysPar.ENABLE_CONV_VOICE_MSG.isEnabled()) {
			initVoiceButton(sendContainer);
		}
		
		sendStackLayout = new StackLayout();
		// The input starts empty, so the mic is on top when it exists; updateSendControl switches
		// to the send button once text is typed.
		sendStackLayout.topControl = (voiceButton != null) ? voiceButton : sendButton; 
		sendContainer.setLayout(sendStackLayout);
	}
	
	private void initVoiceRecorder() {
		voiceRecorder = new VoiceRecorderPanel(SwtUtils.getMainShell());
	}

	private void initMemoInput(Composite textComposer) {
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, false);
		// Multi-line wrapping field capped at 4000 characters. Its scroll bar stays hidden until
		// the Modify listener needs it.
		memoInput = new Text(textComposer, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		memoInput.getVerticalBar().setVisible(false);
		memoInput.setFont(getHeaderFont());
		memoInput.setLayoutData(gridData);
		memoInput.setMessage(UiText.CONVERSATION_WRITE_MESSAGE.getText());
		memoInput.setTextLimit(4000);
		memoInput.addMouseListener(new OskClickListener());
		memoInput.addPaintListener(new HintTextPainter());
		memoInput.addKeyListener(new SelectAllKeyListener(memoInput));
		initDraftSaver();
		
		// Builds the text as it will read after the edit, because a verify event fires before the
		// change is applied. For example, with "helo", start 3, end 3 and text "l", it forwards
		// "hel" + "l" + "o" = "hello".
		memoInput.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				if (suppressTextChange) {
					notifyNoteSubmitted(conversation, memoInput.getText()
							.substring(0, event.start)
							+ event.text
							+ memoInput.getText().substring(event.end));
				}
			}
		});

		memoInput.addKeyListener(new SubmitKeyAdapter(this));

		// The field starts one line tall; the Modify listener below grows or shrinks this hint.
		gridData.heightHint = memoInput.getLineHeight();
		// Resizes the field to its visual line count. If the growth would exceed the canvas
		// height, it is capped to the whole lines that fit and a scroll bar is shown. For example,
		// with line height 16, current hint 16, 5 lines and a 40 px canvas: 80 - 16 = 64 exceeds
		// 40, so the height becomes 16 + 40/16*16 = 48, and 32 < 40 applies it with the scroll bar
		// visible.
		memoInput.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateSendControl();
				int defaultHeight = memoInput.getLineHeight();
				int lines = Math.max(1, SwtUiUtils.getVisualLineCount(memoInput));
				int newHeight = defaultHeight * lines;
				if (newHeight != gridData.heightHint) {
					boolean showScroll = false;
					int size = threadCanvas.getClientArea().height;
					if ((newHeight - gridData.heightHint) > size) {
						newHeight = gridData.heightHint
								+ (size / defaultHeight * defaultHeight);
						showScroll = true;
					}
					// A shrink always passes this test. Growth equal to or larger than the canvas
					// height keeps the old size and only shows the scroll bar.
					if ((newHeight - gridData.heightHint) < size) { // only
																	// shrink and
																	// not
																	// exceed
																	// view
																	// area
						memoInput.getParent().setRedraw(false);
						memoInput.getVerticalBar().setVisible(showScroll);
						gridData.heightHint = newHeight;
						layout();
						memoInput.getParent().setRedraw(true);
					} else {
						memoInput.getVerticalBar().setVisible(true);
					}
				}
			}
		});
		
		// Hidden text field, excluded from the layout.
		hiddenInput = new Text(textComposer, SWT.NONE);
		GridData hiddenInputDimensions = SwtUiUtils.createGridData(0, 0, false, false);
		hiddenInputDimensions.exclude = true;
		hiddenInput.setLayoutData(hiddenInputDimensions);
	}
	
	/**
	 * The focus-lost adapter watches memoInput; copyConversationDefaults calls skipNextFocus on it
	 * before a new conversation takes focus.
	 */
	private void initDraftSaver() {
		draftSaver = new FocusLostAdapter(this);
		draftSaver.register(memoInput);
	}

	/**
	 * Shows the mic when voice is available and the draft is empty, and the send button otherwise.
	 * The instanceof checks tell which control is on top, so the container is laid out again only
	 * when the choice changes.
	 */
	private void updateSendControl() {
		String memoText = memoInput.getText();
		if (!isVoiceUnavailable() && StringUtils.isEmpty(memoText)) {
			if (sendStackLayout.topControl instanceof StyledButton) {
				sendStackLayout.topControl = voiceButton;
				sendContainer.layout();
			}
		} else if (sendStackLayout.topControl instanceof Label) {
			sendStackLayout.topControl = sendButton;
			sendContainer.layout();
		}
	}

	/**
	 * True when the system parameter disables voice, the mic was never created, or it has been
	 * disposed.
	 */
	private boolean isVoiceUnavailable() {
		return SysPar.ENABLE_CONV_VOICE_MSG.isDisabled() || voiceButton == null || voiceButton.isDisposed();
	}

	private void initSendButton(Composite sendComp) {
		sendButton = createLabel(sendComp, UiText.CONVERSATION_SEND.getText());
		sendButton.setToolTipText(MessageKey.CONVERSATION_MEMO_SEND_HINT.getText());
		sendButton.useAlternateColors();
		
		sendButton.addMouseListener(new SendButtonMouseAdapter(this));
	}
	
	private void initVoiceButton(final Composite sendComp) {
		voiceButton = new Label(sendComp, SWT.NONE);
		voiceButton.setImage(micIcon.getImage());
		voiceButton.setAlignment(SWT.CENTER);
		
		voiceButton.addMouseListener(new RefreshMouseAdapter(this));
	}

	/**
	 * Registers the StateChangeListener from createMemoHandler with the preferences' screen
	 * listeners.
	 */
	private void attachMemoListener() {
		getPreferences().addScreenListener(createMemoHandler(), 3);
	}
	
	/**
	 * Created on first use by showUnsupportedPopup, and again after a dispose.
	 */
	private void initPopover() {
		popover = new UnsupportedPopup(SwtUtils.getMainShell());
	}
	
	private void registerCanvasPainter() {
		threadCanvas.addPaintListener(new ViewportPaintListener(this));
	}
	
	/**
	 * Each call builds a new menu on the main shell and keeps only the newest in memoPopup, which
	 * hideMemoPopup and the dispose listener act on.
	 */
	public MessageContextMenu createMemoPopup(TextSpeechBubble bubble) {
		memoPopup = new MessageContextMenu(SwtUtils.getMainShell(), bubble); 
		return memoPopup;
	}
	
	public void hideMemoPopup() {
		if (memoPopup != null && !memoPopup.isDisposed()) {
			memoPopup.hide();
		}
	}
	
	public MessageContextMenu getMemoPopup() {
		return memoPopup;
	}

	private LifecycleListener createMemoHandler() {
		return new StateChangeListener(this);
	}
	
	/**
	 * Changes the layout only when the exclude flag or the visibility differ from the request,
	 * which avoids needless relayouts.
	 */
	public void setHeaderVisible(boolean visible) {
		GridData layoutData = ((GridData) headerContainer.getLayoutData());
		if (layoutData.exclude != !visible || headerContainer.isVisible() != visible) {
			layoutData.exclude = !visible;
			headerContainer.setVisible(visible);
			this.layout();
		}
	}
	
	private void setResolveBarExcluded(boolean excluded) {
		((GridData) resolveLabel.getParent().getLayoutData()).exclude = excluded;
		resolveLabel.getParent().setVisible(!excluded);
	}

	/**
	 * Resolved shows a disabled label with the resolved icon and colour, no hand cursor, and the
	 * reopen link. Unresolved shows a link-coloured "mark as resolved" action with a hand cursor
	 * and hides the reopen link. The bar is always un-excluded.
	 */
	protected void updateResolvedState(boolean resolved) {
		setResolveBarExcluded(false);
		resolveLabel.setEnabled(!resolved);
		reopenLabel.setVisible(resolved);

		if (resolved) {
			resolveLabel.setImage(ConversationThreadPanel3.resolvedIcon.getImage());
			resolveLabel.setText(UiText.CONVERSATION_RESOLVED.getText());
			resolveLabel.setForeground(Theme.conversationResolvedFgColor.getColor());
			resolveLabel.setCursor(null);
		} else {
			resolveLabel.setImage(null);
			resolveLabel.setForeground(Theme.toolbarDropdownLinkColor.getColor());
			resolveLabel.setText(UiText.CONVERSATION_MARK_AS_RESOLVED.getText());
			resolveLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		}
		
		headerContainer.layout();
		
		this.resolved = resolved;
	}

	/**
	 * The wrapped subject has its ampersands escaped, because an SWT Label would otherwise treat a
	 * single & as a mnemonic marker.
	 */
	public void setSubjectText(String oldText) {

		String newText = SwtUiUtils.escapeAmpersand(TextWrapper.wrapLimitedText(
				true,
				1,
				subjectLabel.getFont(),
				oldText,
				contentWidthProvider.getDimension() - (defaultMarginLeft + defaultMarginRight)));
		subjectLabel.setText(newText);
	}

	/**
	 * The hint bar and the thread canvas are shown alternately: excluding the hint makes the
	 * canvas visible, and showing the hint hides the canvas.
	 */
	private void setHintExcluded(boolean excluded) {
		((GridData) hintBar.getLayoutData()).exclude = excluded;
		hintBar.setVisible(!excluded);
		
		threadCanvas.setVisible(excluded);
	}

	public boolean isResolved() {
		checkWidget();
		return resolved;
	}

	protected final void notifyRefreshListeners(boolean resetDraft) {
		for (ConversationStateListener conversationForm : refreshListeners) {
			conversationForm.onConversationStateChanged(conversation, resetDraft);
		}
	}

	public void addRefreshListener(ConversationStateListener conversationForm) {
		refreshListeners.add(conversationForm);
	}

	/** Registers a listener for the conversation's state changes (the refresh listeners). */
	public void addStateListener(ConversationStateListener listener) {
		addRefreshListener(listener);
	}

	/**
	 * After the submit listeners run, the text-change listeners receive an empty draft, so they
	 * record that the draft was cleared.
	 */
	protected final void submitMemo(String memo) {
		for (NoteConfirmCallback listener : submitListeners) {
			listener.onNoteConfirmed(getConversation(), memo);
		}
		notifyNoteSubmitted(conversation, "");
	}
	
	public void addSubmitListener(NoteConfirmCallback listener) {
		submitListeners.add(listener);
	}

	public void addNavigationListener(NavigationListener listener) {
		toolbar.addNavigationListener(listener);
	}

	public void addDeleteListener(ActionListener listener) {
		toolbar.addDeleteListener(listener);
	}

	public void addCloseListener(ActionListener listener) {
		toolbar.addCloseListener(listener);
	}

	protected final void fireActions() {
		for (ActionListener listener : actionListeners) {
			listener.onAction();
		}
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/**
	 * Toggles the layout exclusion and visibility of the old-version bar, then lays out the panel
	 * again.
	 */
	public void setComposerVisible(boolean visible) {
		((GridData) oldVersionContainer
				.getLayoutData()).exclude = !visible;
		
		oldVersionContainer.setVisible(visible);
		
		this.layout();
	}

	public void addParticipantsListener(ActionListener listener) {
		if (toolbar != null) {
			toolbar.addParticipantsListener(listener);
		}
	}
	
	/**
	 * This method and the voice methods after it do nothing when voice messages are disabled and
	 * no recorder exists.
	 */
	public void addVoiceDoneListener(ActionListener listener) {
		if (voiceRecorder != null) {
			voiceRecorder.addDoneListener(listener);
		}
	}
	
	public void addVoiceCancelListener(ActionListener listener) {
		if (voiceRecorder != null) {
			voiceRecorder.addCancelListener(listener);
		}
	}

	/** The action run when voice recording is cancelled (the recorder's cancel listeners). */
	public void setCancelAction(ActionListener listener) {
		addVoiceCancelListener(listener);
	}

	public void addRecordFinishListener(RecordFinishListener recordFinishListener) {
		if (voiceRecorder != null) {
			voiceRecorder.addRecordFinishListener(recordFinishListener);
		}
	}

	public void addAttachmentListener(ItemSelectCallback listener) {
		attachmentListeners.add(listener);
	}

	/** Registers a listener for the selection (tap) of a memo panel (the attachment listeners). */
	public void addSelectionListener(ItemSelectCallback listener) {
		addAttachmentListener(listener);
	}

	public void addTextChangeListener(NoteSubmitCallback listener) {
		textChangeListeners.add(listener);
	}

	/** Registers a listener for changes of the memo draft (the text-change listeners). */
	public void addDraftChangeListener(NoteSubmitCallback listener) {
		addTextChangeListener(listener);
	}
	
	public void addContextListener(SaveCallback listener) {
		contextListeners.add(listener);
	}
	
	public void addSelectionListener(LoadCallback listener) {
		selectionListeners.add(listener);
	}
	
	private void notifyNoteSubmitted(Conversation source, String note) {
		for (NoteSubmitCallback listener : textChangeListeners) {
			listener.onNoteSubmitted(source, note);
		}
	}

	/**
	 * Only assigns the field; no widget is updated.
	 */
	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	/**
	 * Always clears the input before showing the conversation.
	 */
	public void updateConversation(Conversation conversation) {
		showConversation(conversation, true);
	}

	/**
	 * isActive marks a new conversation here: it gets defaults, a hidden resolve bar and a
	 * possible hint bar. Other conversations show their resolved state. A non-empty subtitle is
	 * loaded into the input as the draft.
	 */
	public void showConversation(Conversation conversation, 
			boolean clearInput) {
		this.conversation = conversation;
		boolean newConversation = conversation.isActive();
		if (newConversation) {
			copyConversationDefaults(conversation);
		}
		// The hint bar appears only for a new conversation whose hint is not hidden; in every
		// other case the canvas is shown.
		setHintExcluded(conversation.isHintHidden() || !newConversation);
		if (clearInput) {
			clearInput();
		}
		
		if (newConversation) {
			setResolveBarExcluded(true);
		} else {
			updateResolvedState(conversation.isResolved());
		}
		
		setSubjectText(conversation.getSubject(getModel()));
		// Shown unless the conversation is hidden or the viewer is in meeting mode.
		setComposerVisible(!conversation.isHidden() && !getModel().isMeetingMode());
		
		if (!conversation.isHidden()) {
			if (conversation.isRestricted()) {
				showOldVersionRestricted();
			} else {
				setOldVersionHint(conversation.getVersion());
			}
		}
		String memoDraft = conversation.getSubtitle();
		
		// An empty subtitle leaves the field unchanged, so with clearInput false an earlier draft
		// stays. setText here passes through the verify listener like a typed edit.
		if (StringUtils.isNotEmpty(memoDraft)) {
			memoInput.setText(memoDraft);
			// Puts the caret after the loaded draft.
			memoInput.setSelection(memoDraft.length());
		}

		toolbar.setParticipantCount(conversation.getSubject(), 
				conversation.getMembers().size());
		
		updateNavigator(conversation);
	}
	
	/**
	 * A null list shows the loading indicator and raises the prioritize request, which
	 * displayConversation relies on. An empty list ends the newer-page loading. Otherwise the
	 * memos are inserted, the unread indicator is placed, and the scroll position and paging state
	 * are updated.
	 */
	public void addMemos(List<Memo> memos) {
		if (memos == null) {
			threadFigure.showLoadingIndicator();
			prioritizeThread();
		} else if (memos.isEmpty()) {
			showEarlierHint();
		} else {
			Memo topMemo = threadFigure.getOldestMessage();
			Memo bottomMemo = threadFigure.getNewestMessage();
			Memo lastMemo = null;
			
			// -1 means there was no top memo to anchor to, and restoreScrollPosition then skips
			// the scroll.
			int y = -1;
			if (topMemo != null) {
				Rectangle topBounds = threadFigure.getMessageBounds(topMemo.getId());
				if (topBounds != null) {
					y = topBounds.y;
				}
			}
			
			// Both flags start from the figure so an indicator that is already shown is not added
			// again.
			boolean hasUnreadMemo = threadFigure.hasNewMessagesIndicator();
			boolean hasReadMemo = threadFigure.hasMessages();
			
			Long latestReadTime = conversation.getLastSeenTimestamp();
			if (latestReadTime == null) {
				// With 0, no memo triggers the indicator below, because that test requires a
				// positive last-seen index.
				latestReadTime = 0L;
			}
			int size = memos.size();
			for (int i = 0; i < size; i++) {
				Memo memo = memos.get(i);
				boolean isUnread = memo.getIndex() > latestReadTime;
				
				// The indicator goes before the first unread memo only when some memo is already
				// shown above it. For example, with last seen 7 and a batch 5 to 9 into an empty
				// figure, memos 5 to 7 are inserted first and memo 8 gets the indicator. A batch
				// starting at 8 gets none.
				if (!hasUnreadMemo && isUnread && latestReadTime > 0) {
					if (hasReadMemo) {
						threadFigure.showNewMessagesIndicator();
					}
					hasUnreadMemo = true;
				}
				addMemo(memo);
				hasReadMemo = true;
				lastMemo = memo;
			}
			if (lastMemo != null) {
				// An older page keeps the former top memo where it was on screen; a newer page
				// ends the newer-loading state.
				if (topMemo != null && lastMemo.getIndex() < topMemo.getIndex()) {
					showPreviousHint();
					restoreScrollPosition(y, topMemo.getId());
				}
				if (bottomMemo != null && lastMemo.getIndex() > bottomMemo.getIndex()) {
					showEarlierHint();
				}
			}
			// Layout is flushed first so the bounds used by scrollToUnread include this batch.
			if (!initialScrollDone) {
				flushUpdates();
				scrollToUnread();
				initialScrollDone = true;
			}
			// Runs after every non-empty batch; loadNewerMemos stops asking once the newest index
			// reaches the conversation's latest one.
			loadNewerMemos();
		}
	}
	
	public void showEarlierHint() {
		if (threadFigure != null) {
			threadFigure.stopLoadingNewer();
			threadFigure.refreshNewerArea();
		}
	}
	
	public void showPreviousHint() {
		if (threadFigure != null) {
			threadFigure.stopLoadingOlder();
			threadFigure.refreshOlderArea();
		}
	}
	
	public void scrollUp() {
		if (threadFigure != null) {
			threadFigure.scrollUp();
		}
	}
	
	public void scrollDown() {
		if (threadFigure != null) {
			threadFigure.scrollDown();
		}
	}
	
	public void scrollToTop() {
		if (threadFigure != null) {
			threadFigure.scrollToTop();
		}
	}
	
	/**
	 * Flushes the layout, then moves the viewport by how far the anchor memo moved. For example,
	 * anchor y 0 becomes 400, viewport 0, top offset 20: it scrolls to 0 + 400 - 20 = 380.
	 */
	private void restoreScrollPosition(int oldY, String memoId) {
		flushUpdates();
		if (oldY >= 0) {
			Rectangle bounds = threadFigure.getMessageBounds(memoId);
			if (bounds != null) {
				int newY = bounds.y;
				scrollToY(threadCanvas.getViewport().getVerticalRangeModel()
						.getValue()
						+ (newY - oldY)
						- threadFigure.getTopOffset());
			}
		}
	}

	/**
	 * Drafting means active, blank subtitle and not persisted: the toolbar then shows cancel,
	 * close and the new-conversation title and hides the menu. Previous and next are set only when
	 * not drafting. With the conversation at index 0 of 3, previous is off and next is on. An
	 * index of -1 from indexOf leaves previous off and next on whenever the list is not empty.
	 */
	private void updateNavigator(Conversation conversation) {
		boolean drafting = conversation.isActive() 
				&& StringUtils.isBlank(conversation.getSubtitle())
				&& !conversation.isPersisted();
		boolean newAllowed = getModel().isMeetingMode();
		toolbar.setMenuVisible(!drafting);
		toolbar.setCloseVisible(drafting || newAllowed);
		toolbar.setDraftMode(drafting);
		toolbar.setCancelVisible(drafting);
		toolbar.setTitle(drafting ? UiText.CONVERSATION_NEW_CONVERSATION.getText() : "");
		
		// Deletable only by its creator, when the conversation is hidden or active, and when the
		// model allows deletion or it is an active conversation in meeting mode.
		boolean deletable = !drafting 
				&& conversation.isCurrentUserCreator() 
				&& (conversation.isHidden() || conversation.isActive())
				&& (getModel().canDeleteConversations() || newAllowed && conversation.isActive()); 
		toolbar.setDeleteHidden(deletable == false);
		if (!drafting) {
			ConversationList conversations = resolveList(conversation);
			int index = conversations.indexOf(conversation);
			toolbar.setPreviousEnabled(index > 0);
			toolbar.setNextEnabled(index + 1 < conversations.size());
		}
		toolbar.layout();
	}
	
	/**
	 * Copies its fields from the overview entry with the same id when one exists and returns
	 * there. Otherwise it fills defaults: current user as creator, hidden, zero timestamps, empty
	 * reference id, and the agenda and version from the meeting page map. Visibility is assigned
	 * only when the subject is still null, and the next focus event is skipped only on this
	 * fallback path.
	 */
	private void copyConversationDefaults(Conversation newConversation) {
		ConversationList parentPage = ConversationManager.getInstance().getOverview();
		if (parentPage != null) {
			Conversation parent = parentPage.getConversationById(newConversation.getConversationId());
			if (parent != null) {
				newConversation.setCreatorId(parent.getCreatorId());
				newConversation.setHidden(parent.isHidden());
				newConversation.setLatestTimestamp(parent.getLatestTimestamp());
				newConversation.setLastSeenTimestamp(parent.getLastSeenTimestamp());
				newConversation.setReferenceId(parent.getReferenceId());
				newConversation.setAgendaId(parent.getAgendaId());
				newConversation.setDefaultTitle(parent.getDefaultTitle());
				newConversation.setPageNo(parent.getPageNo());
				newConversation.setVersion(parent.getVersion());
				newConversation.setResolved(parent.isResolved());
				newConversation.setFolderName(parent.getFolderName());
				newConversation.setPriority(parent.getPriority());
				return;
			}
		}
		HashMap currentPageMap = MeetingManager.getPageMap(getModel());
		AgendaSection userInput = MeetingManager.getAgendaItemFromMap(currentPageMap);
		AgendaItem document = MeetingManager.getDocumentFromMap(currentPageMap);
		newConversation.setCreatorId(AppContext.getUserIdValue());
		newConversation.setHidden(true);
		newConversation.setLatestTimestamp(0L);
		newConversation.setLastSeenTimestamp(0L);
		newConversation.setReferenceId("");
		if (userInput != null) {
			newConversation.setAgendaId(userInput.getHeading());
			newConversation.setDefaultTitle(userInput.getTitle());
		}
		if (document != null) {
			newConversation.setVersion(document.getVersion());
		}
		newConversation.setResolved(false);
		
		if (newConversation.getSubject() == null) {
			assignVisibility(newConversation);
		}
		
		draftSaver.skipNextFocus();
	}

	private boolean shouldReassign(Conversation newConversation, String user) {
		// True for a user who cannot access the conversation's agenda item and meeting and is not
		// its owner.
		return (!ServerDataUtils.canAccess(getServerContext(), newConversation.getAgendaId(),
				newConversation.getMeetingId(), user) && 
				!StringUtils.equals(newConversation.getCreatorId(), user));
	}
	
	/**
	 * Removes entries through the iterator so the list can change while it is walked. For example,
	 * with three participants and one who fails shouldReassign, the list keeps two and the method
	 * returns true.
	 */
	private boolean removeMatchingMembers(Conversation newConversation,
			List<Contact> values) {
		boolean result = false;
		Iterator<Contact> iterator = values.iterator();
		while (iterator.hasNext()) {
			Contact value = iterator.next();
			if (shouldReassign(newConversation, value.getUserId())) {
				iterator.remove();
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Private mode, or the DEFAULT_CONV_MEMBER parameter equal to "O", makes the conversation
	 * private with the collected participants (plus the roster in the second case). Otherwise it
	 * takes the meeting participants and becomes private only if removeMatchingMembers dropped
	 * someone. The chosen visibility's rpcValue is stored through setSubject.
	 */
	private void assignVisibility(Conversation newConversation) {
		boolean isPrivate = false;
		List<Contact> participants;
		if (getModel().isPrivateMode()) {
			isPrivate = true;
			participants = ConversationSessions.collectParticipants(
					newConversation, getModel());
		} else if ("O".equals(SysPar.DEFAULT_CONV_MEMBER.getValue())) {
			isPrivate = true;
			participants = ConversationSessions.collectParticipants(
					newConversation, getModel());
			ConversationSessions.addParticipantFromRoster(
					participants, newConversation, getModel());
		} else {
			participants = ConversationSessions.collectMeetingParticipants(
					newConversation, getModel());
			if (participants.isEmpty() == false) {
				isPrivate = removeMatchingMembers(newConversation, participants);
			}
		}
		if (isPrivate) {
			newConversation.setMembers(participants);
		}
		newConversation.setSubject((isPrivate ? 
				ConversationVisibility.private_visibility : 
					ConversationVisibility.meeting).rpcValue);
	}

	public final void removeMemo(String memoId) {
		threadFigure.removeMessage(memoId);
	}

	/** Takes the memo with that id out of the thread (REMOVE_MEMO, raised by UnsentMemoRemoveHandler). */
	public final void updateMemoId(String memoId) {
		removeMemo(memoId);
	}
	
	/**
	 * Every panel that insertMessage returns is wired to the current tap, resend and delete
	 * listener lists.
	 */
	public final void addMemo(Memo memo) {
		ConversationThreadPanel label = threadFigure.insertMessage(memo);
		label.setTapListeners(attachmentListeners);
		label.setResendListeners(contextListeners);
		label.setDeleteListeners(selectionListeners);
	}
	
	/** Replaces the memos shown in the thread with the given one. */
	public final void setMemo(Memo memo) {
		threadFigure.resetMessages();
		addMemo(memo);
	}

	/** Replaces the memos shown in the thread with the given list (MemoListTask: the full memo list). */
	public final void setMemos(List<Memo> memos) {
		threadFigure.clearMessages();
		addMemos(memos);
	}
	
	public final void updateMemo(Memo memo) {
		threadFigure.updateMessage(memo);
	}
	
	/**
	 * Redraw is suspended while the memo is inserted. Only the login user's own memos move the
	 * view to the bottom: the layout is flushed first, and the largest int is passed as the
	 * offset. The sender id is compared as a string.
	 */
	public final void addMemoAndScroll(Memo memo) {
		setRedraw(false);
		addMemo(memo);
		if (StringUtils.equals(String.valueOf(memo.getSenderId()), 
				AppContext.getLoginUser().getUserId())) {
			flushUpdates();
			scrollToY(Integer.MAX_VALUE);
		}
		setRedraw(true);
	}
	
	/**
	 * Only shows the new-messages indicator; the viewport does not move.
	 */
	public final void scrollToLatest() {
		threadFigure.showNewMessagesIndicator();
	}
	
	public final boolean hasPendingMemos() {
		return threadFigure.hasNewMessagesIndicator();
	}
	
	/**
	 * Reports whether the thread canvas is scrolled to the bottom, not keyboard focus.
	 */
	public boolean hasFocus() {
		return FigureUtils.isScrolledToBottom(threadCanvas);
	}
	
	public void scrollToY(int y) {
		threadCanvas.scrollToY(y);
	}

	/**
	 * An active conversation is refreshed through updateConversation, which clears the input.
	 * Otherwise the indicator is hidden when everything loaded has been seen, and read markers are
	 * sent.
	 */
	@Override
	public void initialize() {
		if (conversation != null && conversation.isActive()) {
			updateConversation(conversation);
		} else {
			hideNewMessagesIfRead();
			sendReadMarkers();
		}
	}
	
	public void sendReadMarkers() {
		if (conversation != null && !conversation.isActive()) {
			ListsSidePanel parentPanel = findParentPanel(this);
			if (parentPanel.isVisible() && parentPanel.isThreadShown()) {
				// The conversation's latest index is compared with the newest memo loaded in the
				// figure and with the last-seen index stored on the conversation.
				Long newReadTime = conversation.getLatestTimestamp();
				Long latestReadTime = getLastReadTime();
				Long currentReadTime = conversation.getLastSeenTimestamp();
				// Markers go out only when the thread is loaded to the latest memo and that index
				// differs from the one already recorded. Example: latest 12, last loaded 12,
				// recorded 9 sends 12. Nothing is sent for a new conversation, a hidden side
				// panel, or when isThreadShown returns false.
				if (newReadTime != null && latestReadTime != null
						&& latestReadTime >= newReadTime
						&& !latestReadTime.equals(currentReadTime)) {
					Application.raiseEvent(Events.newLogicEvent(
							ConversationEvent.SEND_MARK_MEMOS_READ, 
							new ConversationIdEvent(conversation.getConversationId(), latestReadTime),
							null).build());
				}
			}
		}
	}
	
	/**
	 * Index of the newest memo in the figure; null when the figure has no messages.
	 */
	private Long getLastReadTime() {
		Long lastReadTime = null;
		if (threadFigure != null) {
			Memo latestMemo = threadFigure.getNewestMessage();
			if (latestMemo != null) {
				lastReadTime = latestMemo.getIndex();
			}
		}
		return lastReadTime;
	}
	
	/**
	 * Walks up the parent chain recursively and returns null when no ListsSidePanel ancestor
	 * exists.
	 */
	public ListsSidePanel findParentPanel(Control comp) {
		Composite parent = comp.getParent();
		if (parent != null) {
			if (parent instanceof ListsSidePanel) {
				return (ListsSidePanel) parent;
			} else {
				return findParentPanel(parent);
			}
		}
		return null;
	}
	
	/**
	 * With no last-seen index, or one of 0 or less, it scrolls to the top. A memo without bounds
	 * sends it to the bottom. With an indicator, the span from the indicator to that memo is
	 * top-aligned if it is too tall, otherwise centred. For example, indicator y 300 and h 20,
	 * memo y 320 and h 60, viewport 400: height 80, 100 <= 400, so y = 300 - 200 + 50 = 150.
	 */
	private void scrollToUnread() {
		if (conversation == null) {
			logger.warn("No conversation set. Not performing any scrolling.");
			return;
		}
		Long latestReadTime = conversation.getLastSeenTimestamp();
		int lastUnreadIndex = latestReadTime == null ? 0 : latestReadTime.intValue();
		if (lastUnreadIndex <= 0) {
			scrollToY(0);
			return;
		}
		String memoId = threadFigure.getMessageKeyById(lastUnreadIndex);
		Rectangle indicatorBounds = threadFigure.getNewMessagesIndicatorBounds();
		Rectangle memoBounds = threadFigure.getMessageBounds(memoId);
		Rectangle combinedBounds = new Rectangle();
		if (memoBounds == null) {
			scrollToY(Integer.MAX_VALUE);
		} else {
			if (indicatorBounds == null) { // no unread mark, default to first unread memo
				scrollToY(memoBounds.y);
			} else {
				// combined bounds of indicator and first unread memo
				combinedBounds.setLocation(indicatorBounds.getLocation());
				combinedBounds.width = memoBounds.width;
				combinedBounds.height = memoBounds.y - indicatorBounds.y + memoBounds.height;
				int h = threadCanvas.getClientArea().height;
				if (combinedBounds.height + indicatorBounds.height > h) { 
					scrollToY(combinedBounds.y);
				} else { // center the unread mark and first unread memo
					scrollToY(combinedBounds.y - (h / 2) + ((combinedBounds.height + indicatorBounds.height) / 2));
				}
			}
		}
	}
	
	public Conversation getConversation() {
		return conversation;
	}

	/**
	 * Id of the viewer's session document, the files-list holder that previous file revisions are
	 * opened under (OPEN_PREVIOUS_FILE); null when the viewer shows no session document.
	 */
	public String getCurrentPageId() {
		return getModel().isSessionDocument() ? getModel().getAsSessionDocument().getFileId() : null;
	}

	public void setInputEnabled(boolean enabled) {
		checkWidget();
		memoInput.setEnabled(enabled);
	}

	public void setSendEnabled(boolean enabled) {
		checkWidget();
		sendButton.setEnabled(enabled);
	}

	/**
	 * The flag is off during setText so clearing does not reach the text-change listeners, and on
	 * afterwards so later edits do.
	 */
	public void clearInput() {
		checkWidget();
		this.suppressTextChange = false;
		memoInput.setText("");
		this.suppressTextChange = true;
	}

	/**
	 * Runs the figure's update manager synchronously so that bounds read right after an insertion
	 * are current.
	 */
	public void flushUpdates() {
		threadFigure.getUpdateManager().performUpdate();
	}

	public boolean isReadOnly() {
		return ready;
	}

	public void focusInput() {
		memoInput.setFocus();
	}

	/**
	 * voiceRecorder is used without a null check, so this needs voice messages enabled. The model
	 * is marked as recording, and a stop callback is installed, only when startNewRecording
	 * succeeds; otherwise an error event is raised.
	 */
	public void startVoiceRecording() {
		boolean started = voiceRecorder.startNewRecording();
		if (started) {
			getModel().setRecording(true);
			// Lets the viewer stop this recording when the meeting switches (StartMeetingHandler).
			getModel().setRecorder(() -> SwtUtils.runOnUi(this::cancelVoiceRecording, true));
			voiceRecorder.startRecording();
			positionVoiceRecorder();
		} else {
			showError(MessageKey.CONVERSATION_MEMO_RECORDING_ERROR, MessageKey.RECORDING_ERROR_MESSAGE);
		}
	}

	/**
	 * Right-aligns the popup to the voice button minus the right margin and places it above the
	 * button. For example, with toDisplay x 500, button width 40, popup 200 wide and margin 8: x =
	 * 500 + 40 - 200 - 8 = 332.
	 */
	private void positionVoiceRecorder() {
		Point point = voiceRecorder.getPopupSize();
		org.eclipse.swt.graphics.Rectangle bounds = voiceButton.getBounds();
		Point voiceButtonPos = voiceButton.toDisplay(bounds.x, bounds.y);
		voiceRecorder.setPopupLocation(voiceButtonPos.x + bounds.width - point.x - voiceRecorderRightMargin,
				voiceButtonPos.y - point.y - voiceRecorderBottomMargin);
	}
	
	public void setVoiceRecordingStopped(boolean stopped) {
		if (voiceRecorder != null) {
			voiceRecorder.setStopped(stopped);
		}
	}

	/**
	 * Clears the recorder's stopped flag before stopping, whereas setToggled passes its own
	 * argument.
	 */
	public void cancelVoiceRecording() {
		if (voiceRecorder != null) {
			voiceRecorder.setStopped(false);
			stopVoiceRecording();
		}
	}

	public void setVoiceButtonsEnabled(boolean enabled) {
		checkWidget();
		voiceRecorder.setButtonsEnabled(enabled);
	}

	public boolean isVoiceRecording() {
		return voiceRecorder != null && voiceRecorder.recorder != null && voiceRecorder.recorder.isRecording();
	}
	
	/**
	 * Clears the model's recording flag before the recorder stops.
	 */
	public void stopVoiceRecording() {
		getModel().setRecording(false);
		voiceRecorder.stopRecording();
	}

	/**
	 * Errors are raised as a UI event and not shown here. relocate raises the same event with an
	 * extra true argument to ErrorEvent.
	 */
	public void showError(StringSupplier title,
			StringSupplier message) {
		Application.raiseEvent(Events
				.newUIEvent(
						ConversationEvent.DISPLAY_CONVERSATION_ERROR,
						new ErrorEvent(title, message), IModel.class).build());
	}
	
	@Override
	public org.eclipse.swt.graphics.Rectangle getHostBounds() {
		return getDisplayBounds();
	}

	@Override
	public void relocate(StringSupplier title,
			StringSupplier message) {
		Application.raiseEvent(Events
				.newUIEvent(
						ConversationEvent.DISPLAY_CONVERSATION_ERROR,
						new ErrorEvent(title, message, true), IModel.class).build());
	}

	/**
	 * Only switches the voice recorder to its sending state.
	 */
	public void saveDraft() {
		voiceRecorder.showSendingState();
	}

	public void startSendAnimation(int maxWidth, int animationSteps,
			int animationDelay, Runnable completeCallback) {
		voiceRecorder.startSendAnimation(maxWidth, animationSteps,
				animationDelay, completeCallback);
	}

	public void stopRecordingUi() {
		voiceRecorder.stopSendAnimation();
	}

	public Conversation getConversationState() {
		return conversation;
	}

	/** Commits the thread's state before the side panel saves (draft change, read markers). */
	@Override
	public void commitState() {
		hideNewMessagesIfRead();
		refreshConversation();
		sendReadMarkers();
	}

	/**
	 * Only active conversations are saved. The save event needs the manager's subscription
	 * parameters, and their absence is logged as an error.
	 */
	public void saveDraftConversation() {
		if (conversation.isActive()) {
			SubscriptionStartParams params = ConversationManager.getInstance() 
					.getSubscriptionParams();
			if (params != null) {
				Application.raiseEvent(Events.newDatabaseEvent(
						ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB,
						new SubscriptionEventData(conversation,
								SubscriptionType
										.getSubscriptionTypeOf(params.type),
								params.id)).build());
			} else {
				logger
						.error(
								"Unable to save draft conversation, subscription params is null.");
			}
		}
	}

	/**
	 * Hides the indicator once the last-seen index reaches the newest loaded one. For example,
	 * seen 12 and loaded 12 hides it, while seen 10 and loaded 12 keeps it.
	 */
	private void hideNewMessagesIfRead() {
		if (conversation != null) {
			Long latestIndex = conversation.getLastSeenTimestamp();
			Long currentIndex = getLastReadTime();
			if (latestIndex != null && currentIndex != null
					&& latestIndex >= currentIndex
					&& threadFigure.hasNewMessagesIndicator()) {
						threadFigure.hideNewMessagesIndicator();
			}
		}
	}

	public void refreshConversation() {
		submitInput(false);
	}
	
	/**
	 * Acts when the conversation is not persisted or force is true. Unforced with non-blank input
	 * sends ADD, otherwise DELETE, so a forced call always sends DELETE. The request goes out as a
	 * data-change event on the model's event bus.
	 */
	public void submitInput(boolean force) {
		if (conversation != null && (!conversation.isPersisted()
				|| force)) {
			ChangeType changeType = ChangeType.DELETE;
			if (!force && memoInput != null && !memoInput.isDisposed()
					&& StringUtils.isNotBlank(memoInput
							.getText())) {
				changeType = ChangeType.ADD;
			}
			ChangeRequest request = new ChangeRequest(changeType,
					conversation);
			getModel().getEventBus().dispatchDataChange(
					new CodedEvent(this,
							2070,
							request, request));
		} else {
			logger.warn("Ignoring processing ");
		}
	}

	/** The message panel last tapped; recorded only. */
	private ConversationThreadPanel selectedPanel;

	public void setSelectedPanel(ConversationThreadPanel selectedPanel) {
		this.selectedPanel = selectedPanel;
	}

	public void disableSending() {
		setSendEnabled(false);
	}

	/**
	 * Toggles the popup: a visible popup is hidden, otherwise it is placed above the bubble. For
	 * OTHER senders it is right-aligned (bubble x 40, width 200, popup 150 gives x 90), otherwise
	 * left-aligned. The rectangle is mapped from canvas to shell coordinates and kept inside the
	 * display area.
	 */
	public void showUnsupportedPopup(ConversationThreadPanel messagePanel) {
		if (popover == null || popover.isDisposed()) {
			initPopover();
		}
		if (popover.isVisible()) {
			popover.hide();
		}
		else {
			org.eclipse.swt.graphics.Rectangle displayArea = SwtUtils.getDisplay().getClientArea();

			TextSpeechBubble bubble = messagePanel.getBubble();
			Rectangle bubbleArea = bubble.getBounds().getCopy();
			bubble.translateToAbsolute(bubbleArea);

			popover.setStateListener(bubble);
			popover.setExcludedArea(toDisplayBounds(bubble));
			popover.setWidthHint(bubbleArea.width);
			Point point = popover.getSize();
			int popoverX = bubbleArea.x;
			if (BubbleSender.OTHER
					.equals(bubble.getSender())) {
				popoverX = bubbleArea.x + bubbleArea.width
						- point.x;
			}
			org.eclipse.swt.graphics.Rectangle convertedRectangle = new org.eclipse.swt.graphics.Rectangle(
					popoverX, bubbleArea.y
							- point.y - unsupportedPopoverBottomMargin, point.x,
					point.y);
			convertedRectangle = SwtUiUtils
					.keepInBounds(SwtUtils.getDisplay()
							.map(threadCanvas, getShell(), convertedRectangle),
							displayArea);
			popover.setLocation(convertedRectangle.x, convertedRectangle.y);

			popover.show();
		}
	}

	/**
	 * The bubble's absolute figure bounds mapped from the canvas to shell coordinates; the popover
	 * gets them as its excluded area.
	 */
	private org.eclipse.swt.graphics.Rectangle toDisplayBounds(TextSpeechBubble bubble) {
		Rectangle bubbleArea = bubble.getBounds().getCopy();
		bubble.translateToAbsolute(bubbleArea);
		org.eclipse.swt.graphics.Rectangle convertedRectangle = new org.eclipse.swt.graphics.Rectangle(
				bubbleArea.x, bubbleArea.y,
				bubbleArea.width, bubbleArea.height);
		convertedRectangle = SwtUtils.getDisplay().map(threadCanvas, getShell(), convertedRectangle);
		return convertedRectangle;
	}

	public ConversationList getPage() {
		return resolveList(conversation);
	}

	/**
	 * currentPage wins when set; otherwise meeting mode uses the list for the conversation's
	 * meeting, and other modes use the overview.
	 */
	private ConversationList resolveList(Conversation conversation) {
		if (currentPage != null) {
			return currentPage;
		}
		ConversationManager conversationManager = ConversationManager.getInstance();
		return getModel().isMeetingMode() 
				? (conversationManager.getListForMeeting(
						conversation.getMeetingId())) 
				: conversationManager.getOverview();
	}

	public FigureCanvas getThreadCanvas() {
		return threadCanvas;
	}

	/**
	 * When the server supports pagination and the conversation is persisted, the figure shows its
	 * initial error state before the prioritize event is raised.
	 */
	public void prioritizeThread() {
		boolean useV1ApiConvoWs = ConversationManager.getInstance()
				.getServerVersion().isCompatibleWith(ConversationFetchType.PAGINATION)
				? false
				: true;
		if (!useV1ApiConvoWs && conversation.isPersisted()) {
			threadFigure.showInitialError();
		}
		Application
				.raiseEvent(Events.newLogicEvent(
						ConversationEvent.PRIORITIZE_CONVERSATION_THREAD,
						new ConversationThreadEvent(
								conversation), null).build());
	}
	
	/**
	 * Asks for older memos only when the server pages, the oldest loaded index is above 1, and no
	 * older load is already running. Marking the load stops repeated scroll events from sending
	 * duplicates; showPreviousHint ends it. For example, top index 21 requests OLD from 21.
	 */
	public void loadOlderMemos() {
		if (!ConversationManager.getInstance().getServerVersion()
				.isCompatibleWith(ConversationFetchType.PAGINATION)) {
			return;
		}
		ConversationManager.getInstance().verifyConnection();
		Memo topMemo = threadFigure.getOldestMessage();
		if (topMemo != null && topMemo.getIndex() > 1 &&
				!threadFigure.isLoadingOlder()) {
			threadFigure.startLoadingOlder();
			Application
					.raiseEvent(Events
							.newLogicEvent(
									ConversationEvent.RETRIEVE_BATCH_MEMOS,
									new MemoFetchEvent(conversation,
											(int) topMemo.getIndex(),
											MemoFetchMode.OLD), null)
							.build());
		}
	}

	/**
	 * Without pagination it only sends read markers. With pagination, a figure caught up with the
	 * latest index sends markers if visible; otherwise one NEW fetch starts from the newest index
	 * (newest 30 and latest 45 fetch from 30). An empty figure does nothing.
	 */
	public void loadNewerMemos() {
		ConversationManager manager = ConversationManager.getInstance();
		if (!manager.getServerVersion()
				.isCompatibleWith(ConversationFetchType.PAGINATION)) {
			sendReadMarkers();
			return;
		}
		manager.verifyConnection();
		Memo bottomMemo = threadFigure.getNewestMessage();
		boolean shouldFetch = false;
		if (bottomMemo != null) {
			if (bottomMemo.getIndex() >= conversation.getLatestTimestamp()) {
				if (this.isVisible()) {
					sendReadMarkers();
				}
			} else if (!threadFigure.isLoadingNewer()) {
				shouldFetch = true;
			}
			
			if (shouldFetch) {
				threadFigure.startLoadingNewer();
				Application.raiseEvent(Events.newLogicEvent(
						ConversationEvent.RETRIEVE_BATCH_MEMOS, new MemoFetchEvent(
							conversation, (int) bottomMemo.getIndex(), MemoFetchMode.NEW),
							null).build());
			}
		}
	}

	/**
	 * True when the memo directly follows or is already covered by the newest loaded one. For
	 * example, with newest 10, memo 11 gives true and memo 12 false; an empty figure accepts only
	 * indexes up to 1.
	 */
	public boolean isLatestMemo(Memo memo) {
		Memo bottomMemo = threadFigure.getNewestMessage();
		Long memoIndex = memo.getIndex();
		if (bottomMemo != null) {
			return (bottomMemo.getIndex() >= (memoIndex - 1));
		} else {
			return memoIndex <= 1;
		}
	}

	public ConversationList getCurrentPage() {
		return currentPage;
	}

	/**
	 * The navigator is refreshed right away so previous and next reflect the new list.
	 */
	public void setCurrentPage(ConversationList currentPage) {
		this.currentPage = currentPage;
		if (conversation != null) {
			updateNavigator(conversation);
		}
	}

	/**
	 * Puts focus on the input for an active conversation and on the thread canvas otherwise.
	 */
	@Override
	public void onHide() {
		if (conversation.isActive()) {
			focusInput();
		} else {
			threadCanvas.setFocus();
		}
	}

	@Override
	public void onShow() {
		if (getConversationState().needsReload()) {
			displayConversation(getConversationState());
		}
	}

	@Override
	public PanelState getSelectedItem() {
		return getConversationState();
	}
	
	/**
	 * The state must be a Conversation; any other PanelState throws ClassCastException at the
	 * cast.
	 */
	@Override
	public void show(PanelState state) {
		displayConversation((Conversation) state);
	}
	
	/**
	 * Redraw is off for the whole update and the initial-scroll flag is reset. A conversation is
	 * loaded with a cleared input, addMemos(null) shows the loading indicator and requests its
	 * memos, and focus is set. With null, the indicator is checked and the view scrolls to the
	 * unread position of the field's conversation.
	 */
	public void displayConversation(Conversation conversation) {
		setRedraw(false);
		initialScrollDone = false;
		
		if (conversation != null) {
			updateConversation(conversation);
			addMemos(null);
			onHide();
		} else {
			hideNewMessagesIfRead();
			if (!initialScrollDone) {
				flushUpdates();
				scrollToUnread();
				initialScrollDone = true;
			}
		}
		
		setRedraw(true);
	}

	// ---- Members ConversationThreadPresenter, StateChangeListener and
	// ToggleActionListener call

	/** The presenter's handler for the panel's send action (ThreadActionHandler disables sending). */
	private ActionListener actionHandler;
	private boolean activeState = true;

	public void setActionHandler(ActionListener handler) {
		this.actionHandler = handler;
	}

	/** The action run on the recorder's Done and send while recording (the recorder's done listeners). */
	public void setToggleAction(ActionListener action) {
		addVoiceDoneListener(action);
	}

	/** Done and send: the recording stops and is kept, so the recorder hands the clip to its finish listeners. */
	public void setToggled(boolean toggled) {
		setVoiceRecordingStopped(toggled);
		stopVoiceRecording();
	}

	/**
	 * The panel is inactive while its viewer screen is stopped (StateChangeListener.onStop); the
	 * memo popup is closed then.
	 */
	public void setActiveState(boolean active) {
		this.activeState = active;
		if (!active) {
			hideMemoPopup();
		}
	}

	/**
	 * The name the thread's memos are sent under (QueuedMemoSender.send's user name): the login
	 * user's name, null while nobody is logged in.
	 */
	public String getThreadKey() {
		return AppContext.getLoginUser() == null ? null : AppContext.getLoginUser().getName();
	}

	/** The viewer data this panel works in (its meeting), for ServerDataUtils.canAccess. */
	public DocumentViewerData getServerContext() {
		return getModel();
	}

	/**
	 * Resolve actions of the presenter (ResolveAction). The resolve label already reaches the
	 * presenter through the refresh listeners (ExpandMouseAdapter -> notifyRefreshListeners(true)),
	 * so the label does not fire these as well; nothing fires them yet.
	 */
	private final List<ActionListener> resolveListeners = new ArrayList<ActionListener>();

	public void addResolveListener(ActionListener listener) {
		resolveListeners.add(listener);
	}
}
