/*
 * Connects a conversation thread panel to the rest of the app and sends the memos typed or
 * recorded in it. The constructor registers one small listener class per view callback; each holds
 * this presenter and calls back into its package-private methods or fields. Navigation moves
 * through the view's current conversation page and raises UI events. Sending builds Memo objects
 * (an optional tag memo first, then the main memo with any voice clip), marks them pending, raises
 * an event to store them as unsent, and passes them to a QueuedMemoSender. dispose() shuts that
 * sender down.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.events.data.SubscriptionListEventData;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.memo.send.MemoSendRequest;
import com.tortaro.anywherepad.memo.send.MemoSender;
import com.tortaro.anywherepad.memo.send.QueuedMemoSender;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.event.SidePanelViewEvent;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.navigation.NavigationListener;
import com.tortaro.anywherepad.conversation.resolve.ConversationResolver;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.voice.VoiceUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationThreadPresenter extends ConversationResolver<ConversationThreadPanel3> {
  
  Logger log = LoggerFactory.getLogger(ConversationThreadPresenter.class);

  private final ListsSidePanel conversationsController;
  /**
   * One sender per presenter. Every send and resend from this presenter goes through it until
   * shutdownSender stops it.
   */
  private final MemoSender sendController;

  /**
   * Same object as getHost(). The listener classes reach the panel through this field.
   */
  ConversationThreadPanel3 threadView;
  /**
   * The draft-saving thread currently running, if any. DraftChangeListener replaces it when it is
   * null or has finished.
   */
  DraftSaveThread draftThread;

  static final String AMR_EXTENSION = ".amr";
  /**
   * Encoding value that encodeAmrFile passes to VoiceUtils.getDuration.
   */
  static final String AMR_FORMAT = "amr";
  static final String AMR_MIME_TYPE = "audio/amr";

  static final int MIN_AMR_DURATION_MS = 1000;

  public ConversationThreadPresenter(final ListsSidePanel conversationsController, final ConversationThreadPanel3 view, final DocumentViewerData documentData) {
    super(view, documentData);
    this.conversationsController = conversationsController;
    // threadView must be set before bindView, which registers every listener on it.
    this.threadView = getHost();
    this.sendController = new QueuedMemoSender();
    bindView();
  }

  /**
   * Registers fourteen listeners on threadView, each a separate class holding this presenter.
   * addSelectionListener is called twice, with two different callback types.
   */
  private void bindView() {
    bindAvatar();
    bindSendListener();
    bindAttachListener();
    bindRecordListener();
    bindCancelListener();
    bindDeleteListener();
    bindResendListener();
    bindMemberListener();
    bindNavigationListener();
    bindResolveListener();
    bindSelectionListener();
    bindDraftListener();
    bindResendMemoListener();
    bindDeleteMemoListener();
  }

  private void bindAvatar() {
    // NavigationHandler handles the back, previous and next requests from the panel.
    threadView.addNavigationListener(createViewCallback());
  }

  private void bindSendListener() {
    threadView.setActionHandler(new ThreadActionHandler(this));
  }

  private void bindAttachListener() {
    threadView.addSubmitListener(new TextSubmitListener(this));
  }

  private void bindRecordListener() {
    threadView.addStateListener(new BooleanActionListener(this));
  }

  @Override
  protected void showResolveError(final boolean browserNotFound) {
    // Besides the inherited error handling, the view is marked resolved unless the failure was a
    // missing browser: false becomes updateResolvedState(true).
    super.showResolveError(browserNotFound);
    threadView.updateResolvedState(!browserNotFound);
  }

  private void bindCancelListener() {
    threadView.addParticipantsListener(new OpenConversationAction(this));
  }

  private void bindResolveListener() {
    threadView.addResolveListener(new ResolveAction(this));
  }

  final void showDeleteError() {
    threadView.showError(MessageKey.CONVERSATION_DELETE_ERROR_TITLE, MessageKey.CONVERSATION_DELETE_ERROR_MESSAGE);
  }

  private void bindDeleteListener() {
    threadView.addActionListener(new OpenPreviousFileAction(this));
  }

  /**
   * Returns the revision in the conversation's agenda item history whose doc id matches the
   * conversation's, or <code>null</code> if none exists.
   */
  final FileRevision findFileRevision(final Conversation thread) {
    FileRevision previousRevision = null;

    // Returns null when no agenda item is found for the document name, or when that item has no
    // meeting.
    final AgendaItem agendaItem = view.findAgendaItem(thread.getDocumentName());
    if (agendaItem != null) {
      final FileHistory currentMeeting = agendaItem.getMeeting();
      if (currentMeeting != null) {
        // The first match in descending order wins, so if several revisions share the doc id, the
        // first one listed is returned.
        for (final FileRevision revision : currentMeeting.getDescendingFileRevisions()) {
          if (StringUtils.equals(thread.getDocId(), revision.getDocId())) {
            previousRevision = revision;
            break;
          }
        }
      }
    }
    return previousRevision;
  }

  private void bindResendListener() {
    threadView.setToggleAction(new ToggleActionListener(this));
  }

  private void bindNavigationListener() {
    threadView.addRecordFinishListener(new VoiceRecordFinishListener(this));
  }

  /**
   * Returns what VoiceUtils.getDuration reports for the clip with encoding set to amr, narrowed to
   * int.
   */
  int encodeAmrFile(final File audioClip) {
    return (int)VoiceUtils.getDuration(Collections.singletonMap("encoding", AMR_FORMAT), audioClip);
  }

  private void bindMemberListener() {
    threadView.setCancelAction(new CancelActionListener(this));
  }

  private NavigationListener createViewCallback() {
    return new NavigationHandler(this);
  }

  /** Shows the previous thread relative to the currently opened one. */
  final void showPreviousConversation() {
    final ConversationList list = threadView.getPage();

    final int index = list.indexOf(threadView.getConversation());
    // If the open conversation is not on the current page, nothing happens. At index 0 there is no
    // previous conversation, so the view also stays.
    if (index == -1) {
      return;
    }
    if (index - 1 >= 0) {
      openThread(list.getConversation(index - 1));
    }
  }

  /** Shows the next thread relative to the currently opened one. */
  final void showNextConversation() {
    final ConversationList list = threadView.getPage();

    final int index = list.indexOf(threadView.getConversation());
    if (index == -1) {
      return;
    }
    // For example, on a page of 5 at index 4, 5 < 5 fails and the view stays on the last
    // conversation.
    if (index + 1 < list.getConversations().size()) {
      openThread(list.getConversation(index + 1));
    }
  }

  private void openThread(final Conversation thread) {
    displayThread(thread);
  }

  private void displayThread(final Conversation thread) {
    Conversation clonedConversation = null;

    // The conversation is looked up again by id in the overview list, and that instance, not the
    // page's, goes into the event. If there is no overview, no event is raised. If the id is not
    // found, the event carries null.
    final ConversationList list = ConversationManager.getInstance().getOverview();
    if (list != null) {
      clonedConversation = list.findConversation(thread.getConversationId());
      Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATION_THREAD, new SidePanelViewEvent(clonedConversation,
                            SidePanelView.fromPanelState(view.getFileSource()), threadView.getCurrentPage()), IModel.class).build());
    }
  }

  final void showMembers(final Conversation thread) {
    // Raises the event that shows the member list, using the side-panel view derived from the file
    // source.
    Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATION_MEMBERS, new SidePanelViewEvent(thread,
                  SidePanelView.fromPanelState(view.getFileSource())), IModel.class).build());
  }

  private void bindSelectionListener() {
    threadView.addSelectionListener(new SelectionListener2(this));
  }

  private void bindDraftListener() {
    threadView.addDraftChangeListener(new DraftChangeListener(this));
  }

  private void bindResendMemoListener() {
    threadView.addContextListener(new ResendMemoListener(this));
  }

  private void bindDeleteMemoListener() {
    threadView.addSelectionListener(new DeleteMemoListener(this));
  }

  /** Creates a plain memo and sends it to the backend. */
  void sendMemo(final Conversation conversation, final String memoText) {
    createAndSendMemo(conversation, memoText, null, null, null, null);
  }

  /** Submits the confirmed note text of the thread as a memo (sendMemo). */
  static void submitNote(final ConversationThreadPresenter owner, final Conversation conversation, final String note) {
    owner.sendMemo(conversation, note);
  }

  /** Sends a memo with an attached file (a voice clip), as createAndSendMemo builds it. */
  final void sendAttachment(final Conversation conversation, final String memoText, final File file,
                    final String clipName, final String clipPath, final Map<String, String> attributes) {
    createAndSendMemo(conversation, memoText, file, clipName, clipPath, attributes);
    // The clip is handed on, so the recorder popup closes, as it does for a dropped clip.
    threadView.cancelVoiceRecording();
  }

  /** A state change of the thread's conversation: the resolve (true) or reopen (false) label was clicked. */
  void onConversationStateChanged(final Conversation conversation, final boolean resolved) {
    // updateResolveValue is inherited from ConversationResolver and receives both values
    // unchanged.
    updateResolveValue(conversation, resolved);
  }

  private void scheduleViewRefresh() {
    // ViewRefreshTask stops a running recording and puts focus back on the input, unless the view
    // is gone or read-only.
    SwtUtils.runOnUi(new ViewRefreshTask(this), true);
  }

  final void createAndSendMemo(final Conversation conversation, final String memoText, final File audioLocation,
                    final String voiceClipName, final String mimeType, final Map<String, String> attributes) {
    // Erase the sub-title, which might be the draft note.
    conversation.setSubtitle("");

    // Requires a logged-in user. Its user id is later parsed with Long.parseLong, so a non-numeric
    // id throws NumberFormatException before anything is sent.
    final User userCreatingMemo = AppContext.getLoginUser();
    final String senderId = userCreatingMemo.getUserId();

    final List<Memo> memos = new ArrayList<Memo>();
    final Map<String, File> audioClips = new HashMap<String, File>();

    final String conversationId = conversation.getConversationId();
    // Every memo in this batch shares the conversation's latest timestamp as its memo number;
    // their order comes from the sequence.
    final Long memoNumber = conversation.getLatestTimestamp();

    // Sequences continue after the highest stored one. For example, a stored maximum of 3 gives
    // the tag memo 4 and the main memo 5, or the main memo 4 when there is no tag memo.
    long tabOrder = ConversationStore.retrieveMaxSubMemoNumber(conversationId, memoNumber, senderId, userCreatingMemo.getServerId()) + 1;

    final String tag = conversation.getTag();
    // The tag is cleared on the conversation even when the condition below sends no tag memo.
    conversation.setTag("");
    // Memo has a tag and a note
    if (conversation.isActive() && !conversation.hasLatestMemo() && !StringUtils.isEmpty(conversation.getNote()) && !StringUtils.isEmpty(tag)) {
      final Memo tagMemo = new Memo();

      tagMemo.setConversationId(conversationId);
      tagMemo.setMemoId(UUID.randomUUID().toString());
      tagMemo.setMemoNumber(memoNumber);
      // The post-increment gives the tag memo the current value and leaves the next one for the
      // main memo.
      tagMemo.setSequence(tabOrder++);
      tagMemo.setText(tag);
      tagMemo.setAnnotation(SendStatus.SENDING);
      tagMemo.setSenderId(Long.parseLong(senderId));
      tagMemo.setSentTimestamp(System.currentTimeMillis());
      memos.add(tagMemo);
    }

    final Memo memoData = new Memo();

    memoData.setConversationId(conversationId);
    memoData.setMemoId(UUID.randomUUID().toString());
    memoData.setMemoNumber(memoNumber);
    memoData.setSequence(tabOrder);
    memoData.setText(memoText);
    memoData.setAnnotation(SendStatus.SENDING);
    memoData.setSenderId(Long.parseLong(senderId));
    memoData.setSentTimestamp(System.currentTimeMillis());

    // Build an audio attachment
    if (audioLocation != null) {
      final VoiceClip voiceClip = new VoiceClip();

      voiceClip.setClipId(UUID.randomUUID().toString());
      voiceClip.setName(voiceClipName);
      voiceClip.setPath(mimeType);
      voiceClip.setAttributes(attributes);

      // Marked DOWNLOADED because the clip file is already on this machine.
      voiceClip.setFormat(DownloadState.DOWNLOADED);
      memoData.addAttachment(voiceClip);

      // Move/Rename file to match naming convention
      final File voiceClipFile = AppFiles.moveTempWavToConversation(audioLocation, conversationId, memoData.getMemoId(), mimeType);
      // The sender pairs files with memos by memo id, so the key must be the id just set on
      // memoData.
      audioClips.put(memoData.getMemoId(), voiceClipFile);
    }

    // Added after any tag memo, so the list order matches the sequence numbers.
    memos.add(memoData);

    // Refresh the view
    scheduleViewRefresh();

    // Pending ids and the unsent-memo database event are raised before the memos are handed to the
    // sender. addToOverview is false for a new memo.
    saveUnsentMemos(conversation, memos);
    sendMemos(conversation, memos, audioClips, false);
  }

  private void saveUnsentMemos(final Conversation thread, final List<Memo> memos) {
    for (final Memo m : memos) {
      // Each memo id is marked pending even when the storing step below is skipped.
      ConversationManager.getInstance().addPendingId(m.getMemoId());
    }

    final SubscriptionStartParams subParams = ConversationManager.getInstance().getSubscriptionParams();
    // Without subscription parameters the memos are not stored as unsent; only an error is logged,
    // and sending still goes ahead.
    if (subParams != null) {
      Application.raiseEvent(Events.newDatabaseEvent(ConversationEvent.SAVE_UNSENT_MEMO_TO_DB, 
            new SubscriptionListEventData(thread, memos, SubscriptionType.getSubscriptionTypeOf(subParams.type), subParams.id)).build()); 
    }
    else {
      log.error("Unable to save unsent memo, subscription params is null.");
    }
  }

  void resendMemo(final Conversation conversation, final Memo memo, final File audioClip, final boolean addToOverview) {
    // A resend always carries exactly one memo. Collections.singletonMap accepts a null file, so a
    // memo without audio passes null.
    sendMemos(conversation, Collections.singletonList(memo), Collections.singletonMap(memo.getMemoId(), audioClip), addToOverview);
  }

  private void sendMemos(final Conversation conversation, final List<Memo> memos, final Map<String, File> audioClips, boolean addToOverview) {
    MemoSendRequest request = new MemoSendRequest(memos, audioClips);
    // The view's thread key and the addToOverview flag go to the sender unchanged.
    sendController.send(conversation, request, threadView.getThreadKey(), addToOverview);
  }

  public void shutdownSender() {
    sendController.shutdown();
  }

  /** Disposes the presenter with its panel: shuts down sendController (shutdownSender). */
  public void dispose() {
    shutdownSender();
  }

}
