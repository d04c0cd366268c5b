/*
 * Handles post-it events arriving from a server connection. It finds the matching post-it or
 * highlight records in the database and in the per-page stores, writes changes in a single
 * transaction, and then opens, refreshes or hides the post-it dialog. Each callback resolves an id
 * first, trying the post-it table by highlight id, then by annotation id, then the highlight
 * table. Next it looks up the page note or highlight, and finally works through the model's
 * post-it handler. The static enabled flag of PostItModalHandler and the handler's selected id are
 * shared between callbacks, and most changes end with a page refresh through the controller.
 */
package com.tortaro.anywherepad.ui.postit.listener;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlFunction;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.ui.postit.PostItTool;
import com.tortaro.anywherepad.ui.selection.commit.AbstractEntryHandler;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.util.MiscUtils;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItShowResponseListener extends AbstractEntryHandler {

	private static final Logger logger = LoggerFactory.getLogger(PostItShowResponseListener.class);
	/**
	 * Every lookup of viewer data, page stores and page refreshes goes through this tool, so it
	 * must be set before any callback runs.
	 */
	private PostItTool controller;

	public PostItShowResponseListener(PostItTool controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void setMeetingSchedule(ServerConnection serverConnection, String prevID, ArrayList<String> resource, boolean allDayEvent, String location,
			int aPointSize, String summary, Long uid, int recur, LocalDateTime sDate, String tag, boolean pageNum, String comment, int startPage,
			int creator, PostItData actionDetails) {
		super.setMeetingSchedule(serverConnection, prevID, resource, allDayEvent, location, aPointSize, summary, uid, recur, sDate, tag, pageNum,
				comment, startPage, creator, actionDetails);
	}

	/**
	 * Opens the post it with the given id.<br>
	 * 
	 * If no post it record is found but the highlight exists, the post it is
	 * created from the highlight and saved first.
	 * 
	 */
	@Override
	public void notifyNotice(ServerConnection serverConnection, String annotationID, int userID) {
		// The id is tried as a highlight id in the post-it table, then as an annotation id, and
		// finally as a bare highlight id. Each lookup is scoped to the logged-in user and server.
		PostIt postit = findAnnotation(annotationID);
		if (postit == null) { // try to search by annotation ID if highlight ID
								// is not found
			postit = findAnnotationByAnnotationId(annotationID);
			if (postit == null) {
				// annotationId is highlightId
				Highlight hl = findHighlight(annotationID);
				if (hl != null) {

					// Only a highlight exists, so a post-it with an empty title is built from it.
					// Passing isCreate true keeps that empty title from being treated as a
					// deletion.
					showPostItResponse(serverConnection, annotationID, getModel().findPageInfo(hl.getDocumentId(), hl.getStartPage()).getPageIndex(),
							new PostItData("", LocalDateTime.now(), false), hl.getStartPage(), hl.getServerId(), true);
					// The lookup is repeated so the saved row is used. If saving failed, postit
					// stays null and the warning below ends the call.
					postit = findAnnotation(annotationID);
				}

				if (postit == null) {
					logger.warn("Receiving start of post it "+annotationID+" but it does not exist.");
					return;
				}
			}
		}

		// The page index comes from the document id and start page. Indexes beyond the page total
		// are ignored.
		int page = getModel().findPageInfo(postit.getDocumentId(), postit.getStartPage()).getPageIndex();
		if (page > getModel().getPageTotal()) {
			return;
		}
		
		// make sure dialog is reset before opening it again
		PostItModalHandler.setEnabled(true);
		// The shown state is read before setSelectedId so the check below uses the state from
		// before this event.
		boolean isPostitShown = getModel().getPostItHandler().isPostItShown();
		getModel().getPostItHandler().setSelectedId(annotationID);

		if (!isModelReady()) return;
		// Nothing opens on a restricted page, or when the dialog is already open for something
		// other than a post-it (visible but no post-it shown).
		if (getModel().getPageInfo(page).isRestricted() || (isDialogVisible() && !isPostitShown)) {
			return;
		}

		showPostIt(annotationID, page, isPostitShown);
	}

	/**
	 * Applies realtime data of a post it (e.g. changed text or importance) to
	 * the local state and refreshes the post it window if it is shown.
	 * 
	 */
	@Override
	public void notifyPrompt(ServerConnection serverConnection, String annotationID, int userID, PostItData postItData) {
		PostIt postit = findAnnotation(annotationID);
		if (postit == null) { // try to search by annotation ID if highlight ID
								// is not found
			postit = findAnnotationByAnnotationId(annotationID);
			if (postit == null) {
				logger.warn("Receiving realtime of post it "+annotationID+" but it does not exist.");
				return;
			}
		}
		int page = getModel().findPageInfo(postit.getDocumentId(), postit.getStartPage()).getPageIndex();
		if (page > getModel().getPageTotal()) {
			return;
		}
		// Importance is read from the page note before saveRealtime, so the change check at the
		// end compares old and new values.
		StickyNote annotation = findPageAnnotation(page, annotationID);
		boolean isImportant = annotation != null && annotation.isImportant();
		// The realtime data is stored even when the model is not ready. Only the UI steps after
		// the next line depend on it.
		getModel().getPostItHandler().saveRealtime(annotationID, postItData, page);
		if (!isModelReady()) return;

		// The post-it is opened only when the dialog is closed and the handler reports no realtime
		// data.
		if (!isDialogVisible() && getModel().getPostItHandler().getRealtimeData() == null) {
			showPostIt(annotationID, page, false);
		}

		// The open window is refreshed only when the current data is active and the dialog is
		// showing a post-it.
		if (isDialogVisible() && getCurrentData().isActive() && getModel().getPostItHandler().isPostItShown()) {
			// refresh post it window
			getModel().getPostItHandler().updatePostIt(postItData);
		}

		// importance changed, so the page state has to be refreshed
		if (postItData.isImportant() != isImportant) {
			clearPostItState(page);
		}
	}

	/**
	 * Refreshes the post it dialog for the given post it.
	 */
	@Override
	public void notifyAlert(ServerConnection serverConnection, String annotationHighlightID, int currentClient) {
		// The client number is passed on in the page argument of refreshPostItDialog.
		refreshPostItDialog(annotationHighlightID, currentClient);
	}

	/**
	 * Refreshes the post it dialog for the given post it.
	 */
	@Override
	public void notifyWarning(ServerConnection serverConnection, String annotationHighlightID, int currentClient) {
		refreshPostItDialog(annotationHighlightID, currentClient);
	}
	
	@Override
	public void notifyRequest(ServerConnection serverConnection, String annotationId, int page, PostItData postItData, int sortOrder, String colour) {
		// isCreate is false here, so an incoming post-it with an empty title is deleted instead of
		// saved.
		showPostItResponse(serverConnection, annotationId, page, postItData, sortOrder, colour, false);
	}

	/**
	 * Creates or updates the post it data in the local database.<br>
	 * <br>
	 * 
	 * An empty post it that is not being created is deleted instead. When the
	 * post it is new, its id is also stored in the highlight record it belongs
	 * to.
	 */
	public void showPostItResponse(ServerConnection serverConnection, String annotationID, int createdBy, PostItData postItData, int startPage, String serverId,boolean isCreate) {
		// serverId serves as the document key when looking up the page index.
		int page =getModel().findPageInfo(serverId, startPage).getPageIndex();

		// A null or empty title that is not part of a create deletes the post-it.
		// canDeleteWideline is false, so a linked highlight is unlinked instead of skipped.
		if (StringUtils.isEmpty(postItData.getTitle()) && !isCreate) {
			deletePostIt(annotationID, page, false);
			return;
		}

		String text = "";
		long createdByUID = -1;
		String highlightId = "";
		StickyNote pageAnnotation = null;
		// A negative start page skips the page note lookup, so the highlight record must supply
		// the data.
		if (startPage >= 0) {
			pageAnnotation = findPageAnnotation(page, annotationID);
		}

		HighlightAnnotation highlight = findPostItRecord(page, annotationID);

		// text becomes the post-it id. It is taken from the existing page note, else from the
		// highlight's linked id, else a fresh random UUID. A highlight with no linked note gets a
		// new id and a new note below.
		if (pageAnnotation != null) {
			text = pageAnnotation.getId();
			createdByUID = pageAnnotation.getCreatedBy();
			highlightId = pageAnnotation.getHighlightId();
		} else if (highlight != null) {
			highlightId = highlight.getHighlightId();
			createdByUID = highlight.getCreatedBy();
			if (highlight.findLastRectangle() != null) {
				text = highlight.findLastRectangle();
			} else {
				text = MiscUtils.randomUuid();
			}
		} else {
			logger.error("Unable to find record of " + annotationID);
			return;
		}

		// find and add post it
		StickyNote ann = null;
		try {
			// The note is looked up by the resolved id, then by the raw annotation id. Any lookup
			// failure is logged and leaves ann null, so a new note is built.
			ann = findAnnotationPage(page, createdByUID, text).findNoteById(text);
			
			if (ann == null) { // try to search by annotation ID if highlight ID
						// is not found
					ann = findAnnotationPage(page, createdByUID, null).findNoteById(annotationID);
			}
		} catch (Exception e2) {
			logger.error("Failed to get post it page annotations", e2);
		}
		
		// highlight is null here only when pageAnnotation is not, because the method returned
		// earlier otherwise.
		if (ann == null) {
			ann = new StickyNote();
			ann.setDocumentId(getModel().getDocumentId());
			ann.setId(text);
			ann.setHighlightId(highlightId);
			ann.setCreatorId(postItData.getOwnerId());
			ann.setServerId(serverId);
			ann.setStartPage(startPage);
			ann.setDate(postItData.getDate());
			ann.setImportant(postItData.isImportant());
			ann.setLastModifiedBy(getCurrentData().getUserIdAsLong());
			if (highlight == null) {
				ann.setLocation(pageAnnotation.getLocation());
				ann.setCreatedBy(Long.valueOf(createdByUID));
			} else {
				// The note sits at the right edge minus the margin, level with the highlight's
				// top. For example, a page width of 800 and a margin of 20 give x = 780.
				int x = controller.getViewerData().getPageInfo(page).getWidth() - PostItGeometry.getMargin();
				int y = highlight.getTop();
				ann.setLocation(new Point(x, y));
				// The note keeps the highlight id as its last rectangle, which links back to the
				// highlight.
				ann.setLastRectangle(annotationID);
				ann.setCreatedBy(Long.valueOf(createdByUID));
			}
		}

		// Title and importance always come from the incoming data, even for an existing note.
		ann.setText(postItData.getTitle());
		ann.setImportant(postItData.isImportant());
		if (ann.isImportant()) {
			// An empty or literal "null" reference id is replaced by the note's own id before the
			// action item is built.
			if (StringUtils.isEmpty(postItData.getReferenceId()) || ("null".equalsIgnoreCase(postItData.getReferenceId()))) {
				postItData.setReferenceId(ann.getId());
			}
			ann.setActionItem(ActionItemHelper.buildActionItem(postItData));
		}
		
		try {
			// All writes share this connection and are committed together at the end, or rolled
			// back as a whole.
			try (Connection cn = Database.getConnection(false)) {
				try {
					boolean save = false;
					PostItManager annPage = null;
					annPage = findAnnotationPage(page, ann.getCreatedBy().longValue(), null);
					StickyNote existing = annPage.findNoteById(text);
					
					// There are three cases. A note not yet stored is inserted and the highlight
					// is linked to its id. A stored note with a title is saved. A stored note
					// without a title can only come from a create; its highlight is unlinked and
					// the note is written back.
					if (existing == null) {
						annPage.updateAnnotation(cn, ann);
						ann.insert(cn);
						if (highlight != null) {
							highlight.setLastRectangle(ann.getId());
							highlight.touch();
							highlight.save(cn);
						}
						save = true;
					}
					else if(postItData.getTitle()!=null && !postItData.getTitle().isEmpty()) {
							if (highlight != null) {
								highlight.touch();
								highlight.save(cn);
							} else {
								ann.touch();
							}
							ann.save(cn);
							save = true;
					}
					else { // if post it is empty, remove it from db.
						if (highlight != null) {
							highlight.setLastRectangle(null);
							highlight.touch();
							highlight.save(cn);
						} else {
							ann.touch();
							ann.save(cn);
						}
						annPage.writeAnnotation(cn, ann);
					}
					// Action items are persisted in every case, inside the same transaction.
					ann.persistActionItem(cn, postItData, ann.getId());
					cn.commit();
					// The page manager is updated in memory only after the commit, and only for an
					// insert or a save.
					if (save) {
						annPage.save(ann);
					}
				} catch (Exception e) {
					// After a rollback the error is logged and the dialog and page refresh below
					// are skipped.
					cn.rollback();
					logger.error("error while in adding post it " + ann.getId() + " - " + e.getMessage(), e);
					return;
				}
			}

			// The window is updated only if it targets this note, matched by id while ignoring
			// case.
			if (text.equalsIgnoreCase(getModel().getPostItHandler().getCurrentTargetId()) ||
				(getModel().getPostItHandler().getCurrentPostIt() != null && text.equalsIgnoreCase(getModel().getPostItHandler().getCurrentPostIt().getId()))) {
				getModel().getPostItHandler().updatePostIt(postItData);
			}
			clearPostItState(page);
		} catch (Exception e) {
			// Failures outside the inner transaction, such as getting a connection, are logged
			// only at debug level.
			logger.debug("Error in PostItShowResponseListener", e);
		}
	}

	/**
	 * Disables the post it handling and hides a shown post it when the current
	 * data is active and the document is presented or shared.
	 */
	@Override
	public void setFrameRate(ServerConnection serverConnection, int aFrameRate) {
		// Post-it handling is disabled before the readiness check, so the flag is cleared even if
		// the model is not ready.
		PostItModalHandler.setEnabled(false);
		if (!isModelReady()) return;
		PostItModalHandler pmh = getModel().getPostItHandler();
		final boolean isPostItShown = pmh.isPostItShown();
		// The selection is cleared first. A shown post-it is hidden only while presenting or
		// sharing with active data.
		pmh.setSelectedId(null);
		if (isPostItShown && getCurrentData().isActive() && (getModel().isPresenting() || getModel().isSharingMode())) {
			getModel().getPostItHandler().hidePostItAndWait(false);
		}
	}

	/**
	 * Deletes the post it with the given id.
	 */
	@Override
	public void notifyMessage(ServerConnection serverConnection, String subtitle, int category) {
		// canDeleteWideline is true, so an id that belongs to a highlight is left in place.
		deletePostIt(subtitle, category, true);
	}

	private Highlight findHighlight(String annotationId) {		
		// The highlight key is the logged-in user id, that user's server id and the given id.
		// retrieveIfExists fills this object when a row exists.
		Highlight hl = new Highlight();
		User currentUser = AppContext.getLoginUser();
		hl.setCreateBy(Long.valueOf(currentUser.getUserId()).longValue());
		hl.setServerId(currentUser.getServerId());
		hl.setHighlightId(annotationId);
		try {
			boolean exists = Database.execute((SqlFunction<Boolean>)hl::retrieveIfExists);
			// A missing row and a database error both give null, so callers cannot tell them
			// apart.
			if (!exists) return null;
		} catch (Exception e1) {
			logger.error("Failed to retrieve highlight by highlight id.",e1);
			return null;
		}
		return hl;
	}
	
	private PostIt findAnnotation(String annotationId) {
		User currentUser = AppContext.getLoginUser();
		PostIt annotation = new PostIt();
		
		//Use annotationId as HighlightId
		annotation.clearPKFields();
		annotation.setPKValue("CREATE_BY", Long.valueOf(currentUser.getUserId()));
		annotation.setPKValue("SERVER_ID", currentUser.getServerId());
		annotation.setPKValue("HIGHLIGHT_ID", annotationId);
		try {
			boolean exists = Database.execute((SqlFunction<Boolean>)annotation::retrieveIfExists);
			if (!exists) return null;
		} catch (Exception e1) {
			logger.error("Failed to retrieve post it by annotation id.",e1);
			return null;
		}
		return annotation;
	}
	
	private PostIt findAnnotationByAnnotationId(String annotationId) {
		User currentUser = AppContext.getLoginUser();
		PostIt annotation = new PostIt();

		// The annotation id is set as a plain value, so this lookup matches on a non-key column.
		annotation.setCreateBy(Long.valueOf(currentUser.getUserId()).longValue());
		annotation.setServerId(currentUser.getServerId());
		annotation.setValue("ANNOTATION_ID", annotationId);

		try {
			boolean exists = Database.execute((SqlFunction<Boolean>)annotation::retrieveIfExists);
			if (!exists) return null;
		} catch (Exception e1) {
			logger.error("Failed to retrieve post it by annotation id.",e1);
			return null;
		}
		return annotation;
	}

	private void deletePostIt(String annoshapeId, int createdBy, boolean canDeleteWideline) {
		// The controller removes the post-it and returns its page, or -1 when there is nothing to
		// delete, which stops the call before any database work.
		int pageNum = controller.deletePostIt(annoshapeId);
		if (pageNum == -1) {
			return;
		}
		String annotationId = null;
		HighlightAnnotation highlight = findPostItRecord(pageNum, annoshapeId);
		long createdByUid = -1;
		// With canDeleteWideline, an id belonging to a highlight stops the delete. Otherwise a
		// highlight's linked note id is the one deleted.
		if (canDeleteWideline) { //if highlight wideline, return
			 if (highlight != null) return;
			annotationId = annoshapeId;	
		} else if (highlight != null) {
			annotationId = highlight.findLastRectangle();
			if (highlight.getCreatedBy() != null) {
				createdByUid = highlight.getCreatedBy();
			}
		} else {
			annotationId = annoshapeId;
		}

		// The handler is told of the change before the database work, even if no stored note is
		// found later.
		getModel().getPostItHandler().onContentChanged(annotationId);

		try {
			try (Connection cn = Database.getConnection(false)) {
				try {
					PostItManager annPage = findAnnotationPage(pageNum, createdByUid, annotationId);
					// The early returns inside this block also skip the page refresh at the end of
					// the method.
					if (annPage == null) return;
					StickyNote postIt = annPage.findNoteById(annotationId);
					if (postIt != null) {
						// The note is touched and saved before it is removed, in the same
						// transaction as the removal.
						postIt.touch();
						postIt.save(cn);
						annPage.deleteItemWith(cn, postIt);
						if (!canDeleteWideline && highlight != null) {
							highlight.setLastRectangle(null);
							highlight.touch();
							highlight.save(cn);
						}
					} else {
						// post it is not stored yet, so there is nothing to delete
						return;
					}
					cn.commit();
				} catch (Exception e) {
					// The exception is rethrown after the rollback and logged by the outer catch.
					// The page refresh still runs afterwards.
					cn.rollback();
					throw e;
				}
			}
		} catch (Exception e) {
			logger.error("Error in PostItShowResponseListener - " + e.getMessage(), e);
		}
		clearPostItState(pageNum);
	}


	/**
	 * Reopens or hides the post it dialog for the given post it.
	 * 
	 * @param prevID
	 * @param page
	 */
	private void refreshPostItDialog(String prevID, int page) {
		if (!isModelReady()) return;
		// When the id belongs to a highlight, the highlight's linked note id is used to find the
		// note.
		HighlightAnnotation hl = findPostItRecord(page, prevID);
		
		String annotationId = null;
		
		if (hl == null) {
			annotationId = prevID;
		} else {
			annotationId = hl.findLastRectangle();
		}
		
		PostItModalHandler.setEnabled(true);
		PostItModalHandler pmh = getModel().getPostItHandler();
		final boolean isPostItShown = pmh.isPostItShown();
		final boolean dialogAlreadyOpen = isDialogVisible();

		StickyNote anns = findPageAnnotation(page, annotationId);

		// With no note, the selection is cleared and a shown post-it is hidden. A note is opened
		// only if the dialog is closed or already showing a post-it, so another dialog is not
		// replaced.
		if (anns == null) {
			pmh.setSelectedId(null);
			if (dialogAlreadyOpen && isPostItShown)
				pmh.hidePostItAndWait(false);
		} else {
			pmh.setSelectedId(prevID);
			if (!dialogAlreadyOpen || isPostItShown) {
				pmh.openPostIt(anns, true);
			}
		}
	}

	/**
	 * Opens the post it for viewing/editing.
	 * 
	 * @param prevID
	 * @param page
	 * @param isPostItShown
	 */
	public void showPostIt(String prevID, int page, boolean isPostItShown) {
		if (!isModelReady() || page > getModel().getPageTotal()) return;

		// The dialog is busy with something other than a post-it, so only its data is cleared.
		if (isDialogVisible() && !isPostItShown) {
			logger.info("DIALOG ALREADY VISIBLE.");
			getModel().getPostItHandler().populateData(null);
			return;
		}
		// make sure dialog is reset before opening it again
		PostItModalHandler.setEnabled(true);
		// The previous post-it is cleared before the new id is selected, so loading starts from an
		// empty state.
		getModel().getPostItHandler().clearPreviousPostIt();
		getModel().getPostItHandler().setSelectedId(prevID);

		// Three fallbacks are tried in order. A stored page note is loaded. Otherwise a highlight
		// opens its post-it. Otherwise the note is loaded together with its action items.
		StickyNote anns = findPageAnnotation(page, prevID);
		if (anns != null) {
			// post it (text or headers) exists
			getModel().getPostItHandler().loadPostIt(anns, true, true, false);
		} else {
			HighlightAnnotation hl = findPostItRecord(page, prevID);
			if (hl != null) {
				// post it must appear but does not exist
				showPostItEntry(hl);
			} else {
				saveActionItems(page, prevID, -1L);		
			}
		}	
	}

	private void showPostItEntry(HighlightAnnotation hl) {
		if (!isModelReady()) return;
		// A highlight without a linked note gets a new post-it; one with a linked note loads it.
		if (hl.findLastRectangle() == null) {
			getModel().getPostItHandler().createPostIt(true, hl, true);
		} else {
			getModel().getPostItHandler().loadHighlightPostIt(hl, true, true);
		}
	}

	private void saveActionItems(int page, String prevID, long createdByUID) {
		if (!isModelReady()) return;
		PostItManager annPage = findAnnotationPage(page, createdByUID, prevID);
		if (annPage == null)
			return;
		StickyNote postIt = annPage.findNoteById(prevID);
		// load the action items of the post it before showing it
		try (Connection cn = Database.getConnection(true)) {
			postIt.setActionItem(postIt.loadActionItem(cn, postIt.getId(), ""));
		} catch (Exception e1) {
			logger.error("Failed to retrieve Sticky Note Action Items", e1);
		}

		getModel().getPostItHandler().loadNewPostIt(postIt, true, true);
	}

	@Override
	protected void insertEntry(ColorStyle aColor, int anEntryID, String anAu_name, List<HighlightRect> aShape, Long anUid, String anAuthorName,
			String anEntry, LocalDateTime aTopic, boolean isImportant, String aMeetingID, int page, int aChangeCount, PostItData postItData) {
		
		// The meeting page is converted to the document's page index, which all page stores below
		// use.
		int docPageNum = getModel().getPageNumberInDocument(aMeetingID, page);
		// Without text or a date, only a placeholder note is stored, and only when the shape has
		// no targets. The page is then refreshed and the call returns.
		if (anEntry == null || anEntry.isEmpty() || aTopic == null) {
			if (hasNoTargets(aShape)) {

				HighlightRect r = aShape.get(0);
				PostItManager annPage = getAnnotationPage(docPageNum);
	
				StickyNote ann = new StickyNote();
				ann.setId(anAu_name);
				ann.setCreatedBy(anUid);
				ann.setCreatorName(anAuthorName);
				ann.setDeleted(false);
				ann.setCreatorId(anUid);
				ann.setServerId(aMeetingID);
				ann.setImportant(isImportant);
				ann.setServerId(AppContext.getCurrentSessionName());
				ann.setDocumentId(aMeetingID);
				ann.setLastModifiedBy(SessionInfo.getCurrent().getLastActive());
				ann.setStartPage(page);
				// The first rectangle's coordinates are stored negated; for example, a rectangle
				// at (120, 45) gives the location (-120, -45).
				ann.setLocation(new Point(-r.getX(), -r.getY()));
				ann.setText("");
				ann.setDate(aTopic);
				ann.setActionItem(ActionItemHelper.buildActionItem(postItData, anAu_name));

				try (Connection cn = Database.getConnection(false)) {
					annPage.insertItem(cn, ann);
					cn.commit();
				} catch (Exception e1) {
					logger.error("Unable to insert dummy highlight to DB.",e1);
				}
			}
			clearPostItState(docPageNum);
			return;
		}
		
		HighlightAnnotation hi = null;
		boolean isEnableActionItem = postItData != null;
		boolean noTargets = hasNoTargets(aShape);

		HighlightStore hls = findPostItCollection(docPageNum, anUid.longValue(), null);
		// An existing highlight with the same id is removed first, so a repeated entry replaces
		// the old one instead of adding a duplicate.
		removePostItFromCollection(aColor, anAu_name, hls);

		String postItId;
		// With no targets, the note takes the entry id. Otherwise a new highlight takes the entry
		// id and covers every rectangle, and it is linked to a new random note id.
		if (noTargets) {//if its location does not have any markup, convert to post it without a wideline
			postItId = anAu_name;
		} else {
			postItId = MiscUtils.randomUuid();
			hi = new HighlightAnnotation(aColor);
			hi.setId(anAu_name);
			hi.setCreatedBy(anUid);
			hi.setAuthor(anAuthorName);
			hi.setServerId(aMeetingID);
			hi.setDocumentId(getModel().getDocumentId());
			hi.setStartPage(page);
			hi.setLastRectangle(postItId);
			// A highlight created here is always marked important, whatever isImportant says.
			hi.setImportant(true);
			hi.setDeleted(false);
			hi.setCreatorId(anUid);
			for (HighlightRect r : aShape) {
				hi.addItem(r.getBox());
			}
			hls.addToList(hi);
		}

		StickyNote ann = new StickyNote();
		ann.setId(postItId);
		ann.setDocumentId(getModel().getDocumentId());
		ann.setCreatorName(anAuthorName);
		ann.setServerId(aMeetingID);
		ann.setCreatedBy(anUid);

		if (noTargets) {
			HighlightRect r = aShape.get(0);
			ann.setLocation(new Point(-r.getX(), -r.getY()));
		} else {
			ann.setLastRectangle(anAu_name);
			int x = controller.getViewerData().getPageInfo(docPageNum).getWidth() - PostItGeometry.getMargin();
			int y = hi.getTop();
			ann.setLocation(new Point(x, y));
		}

		ann.setStartPage(page);
		ann.setText(anEntry);
		ann.setDate(aTopic);
		ann.setImportant(isImportant);
		ann.setCreatorId(anUid);
		ann.setDeleted(false);

		// The last modifier is set only when action item data came with the entry.
		if (isEnableActionItem) {
			ann.setLastModifiedBy(getCurrentData().getUserIdAsLong());
		}

		try (Connection cn = Database.getConnection(false)) {
			PostItManager annPage;

			try {
				// If this note id is already in the creator's page manager, it is written there
				// before the page store is updated.
				annPage = findAnnotationPage(docPageNum, ann.getCreatedBy().longValue(), postItId);
				if (annPage != null) {
					StickyNote existing = annPage.findNoteById(postItId);
					if(existing !=null) {
						annPage.writeAnnotation(cn, ann);
					}
				}
				annPage = getAnnotationPage(docPageNum);
				annPage.updateAnnotation(cn, ann);
				if (isEnableActionItem) {
					ann.persistActionItem(cn, postItData, ann.getId());
				}
				cn.commit();
			} catch (Exception e) {
				// After the rollback the error is logged by the outer catch, and the page refresh
				// still runs.
				cn.rollback();
				throw e;
			}
		} catch (Exception e) {
			logger.error("Error at PostItShowResponseListener",e);
		}
		clearPostItState(docPageNum);
	}

	/**
	 * Removes the highlight with the given id from the highlight store.
	 */
	private void removePostItFromCollection(ColorStyle aColor, String anEntry, HighlightStore hs) {
		// An unknown id leaves the store unchanged.
		HighlightAnnotation highlight = (HighlightAnnotation) hs.findById(anEntry);
		if (highlight == null) return;
		hs.removeItem(highlight);
	}

	/**
	 * Retrieves highlight record of a post it
	 */
	private HighlightAnnotation findPostItRecord(int docPageNum, String prevID) {
		HighlightStore hls;
		try {
			// A null store makes the findById call throw, and the catch turns this, or any other
			// lookup error, into a null result.
			hls = findPostItCollection(docPageNum, -1, prevID);
			return (HighlightAnnotation) hls.findById(prevID);
		} catch (Exception e) {
			logger.info("highlight is null " + prevID);
			return null;
		}
	}
	
	/**
	 * Find highlight store of a post it
	 * 
	 * @param docPageNum
	 *            document page number
	 * @param createdByUid
	 *            user id who created the highlight, or -1 to look up the
	 *            store of the page that holds the given id
	 * @param prevId
	 *            highlight id
	 * @return the highlight store, or null if the id is not in the page's store
	 */
	private HighlightStore findPostItCollection(int docPageNum, long createdByUid, String prevId) {
		// There are two modes. A real creator id returns the controller's store for the page. -1
		// returns the page's own folder store, but only if it holds the id.
		DocumentViewerData model = controller.getViewerData();
		if(createdByUid != -1) {
			
			return controller.getStore(docPageNum, HighlightStore.class);
		} else {
			HighlightStore store = model.getPageInfo(docPageNum).getContent().getFolderDao();
			if(store.findById(prevId)!= null) {
				return store;
			} else{
				return null;
			}
		}
	}

	private StickyNote findPageAnnotation(int page, String annotationId) {
		// Passing -1 restricts the lookup to the page's own store, and only if it contains the id.
		PostItManager annPage = findAnnotationPage(page, -1, annotationId);
		if (annPage == null) {
			return null;
		}
		return annPage.findNoteById(annotationId);
	}

	private PostItData getCurrentData() {
		return getModel().getPostItHandler().getPostItData();
	}

	private boolean isDialogVisible() {
		return getModel().isPostItVisible();
	}

	private boolean isModelReady() {
		// Every path that touches the dialog checks this first.
		return controller.getViewerData().canOpenDocument();
	}

	private void clearPostItState(int page) {
		// Redraws the page so the changes above become visible.
		controller.refreshPage(page, false);
	}
	
	private DocumentViewerData getModel() {
		return controller.getViewerData();
	}

	private StickyNote findPostItAnnotation(int docPageNum, String location) {
		HighlightAnnotation highlight = findPostItRecord(docPageNum, location);
		if (highlight != null) {
			return findPageAnnotation(docPageNum, highlight.findLastRectangle());
		} else {
			return findPageAnnotation(docPageNum, location);
		}
	}

	/**
	 * The uid is only compared with -1. A -1 with an id returns the page's store only if it holds
	 * that id, and any other combination returns the controller's item for the page.
	 */
	private PostItManager findAnnotationPage(int page, long uid, String prevID) {
		DocumentViewerData pmv = controller.getViewerData();
		if (uid == -1 && prevID != null) {
			PostItManager annPage = pmv.getPageInfo(page).getContent().getPageDao();
			if (annPage.findNoteById(prevID) != null) {
				return annPage;
			} else {
				return null;
			}
		}
		return (PostItManager) controller.getItem(page);
	}
	
	private PostItManager getAnnotationPage(int page) {
		// Unlike findAnnotationPage, this returns the page's store without checking its contents.
		return controller.getViewerData().getPageInfo(page).getContent().getPageDao();
	}
}
