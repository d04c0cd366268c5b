/*
 * Loads and holds the conversation annotations of one document page for the current session and
 * user. fetch reads the matching conversation link rows. apply clears the store and turns each row
 * into an Annotation whose author flag, status and timestamp come from its conversation record.
 * Every add, update and delete goes through a map that groups annotations by their position point.
 * The selected annotation and the highlight layout mode are kept alongside.
 */
package com.tortaro.anywherepad.annotation.conversation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.annotation.PageAnnotations;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;
import com.tortaro.anywherepad.annotation.stack.GroupedItems;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.ui.annotation.ItemHolder;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationManager extends PageAnnotations<ConversationLink>
		implements GroupedItems<Annotation>, ItemHolder {

	private static final Logger logger = LoggerFactory
			.getLogger(AnnotationManager.class);
	/**
	 * Keys are the positions taken when an annotation is stored. If an annotation moves
	 * afterwards, its key is stale, so removeAnnotation falls back to scanning other groups. The
	 * inner lists are plain ArrayLists.
	 */
	private final Map<Point, List<Annotation>> annotationsByPoint = new ConcurrentHashMap<Point, List<Annotation>>();

	private Annotation selected;

	private HighlightLayout mode;

	public AnnotationManager(DocumentViewerData context, EventDispatcher queryType, AnnotationBase pageInfo) {
		super(context, queryType, pageInfo);
	}

	@Override
	protected List<ConversationLink> fetch(Connection conn) {
		// The template carries the four values that each returned row must match.
		ConversationLink template = new ConversationLink();
		template.setValue("DOC_ID", getDocumentId());
		template.setValue("FILE_PAGE_NUMBER", Integer.valueOf(getFilePageNumber()));
		template.setServerId(AppContext.getCurrentSessionName());
		template.setCreateBy(Integer.valueOf(AppContext.getUserIdValue()));
		return TableRecord.findAllByFields(conn, template, "DOC_ID", "FILE_PAGE_NUMBER", "SERVER_ID", "CREATE_BY");
	}

	@Override
	protected void apply(Connection conn, List<ConversationLink> items) {
		// Clearing first makes each load replace the page's annotations rather than add to them.
		clearAll();
		for (ConversationLink item : items) {
			int x = item.getInteger("CONV_X_LOCATION").intValue();
			int y = item.getInteger("CONV_Y_LOCATION").intValue();
			List<HighlightRect> rectangles = item.getHighlightRects();
			// These are the defaults when no conversation record exists: not the author,
			// COMPLETED, and no timestamp, so getTime reports the current time.
			boolean isAuthor = false;
			DraftState status = DraftState.COMPLETED;
			Long timestamp = null;
			ConversationRow conversation = ConversationStore.queryConversation(conn, item.getConversationId());
			if (conversation != null) {
				isAuthor = StringUtils.equals(AppContext.getUserIdValue(), conversation.getCreator());
				status = DraftState.fromCode(conversation.getStatus());
				timestamp = conversation.getCreateTimestamp();
			}
			// The author flag becomes the final visible flag, so findItems only returns
			// annotations that the current user created.
			Annotation annotation = new Annotation(item.getConversationId(), x, y, rectangles, isAuthor);
			annotation.setAuthorName(item.getStringValue("MEETING_ID"));
			annotation.setDocumentId(item.getStringValue("DOC_ID"));
			annotation.setColorName(item.getStringValue("ANNOTATION_COLOR"));
			annotation.setPageNo(item.getInteger("FILE_PAGE_NUMBER").intValue());
			annotation.setStatus(status);
			if (timestamp != null) {
				annotation.setTimestamp(timestamp.longValue());
			}
			putAnnotation(annotation);
		}
	}

	/**
	 * Within the target group, an equal (same id) annotation is replaced and moved to the end. An
	 * entry with the same id under another point is left alone. Storing an annotation equal to the
	 * selection clears the selection. Always returns true.
	 */
	private boolean putAnnotation(Annotation annotation) {
		Point key = annotation.getPosition();
		List<Annotation> conversations = this.annotationsByPoint.get(key);
		if (conversations == null) {
			conversations = new ArrayList<Annotation>();
			this.annotationsByPoint.put(key, conversations);
		}
		if (conversations.contains(annotation)) {
			conversations.remove(annotation);
		}
		conversations.add(annotation);
		if ((this.selected != null) && annotation.equals(this.selected)) {
			setSelected((Annotation) null);
		}
		return true;
	}

	/**
	 * Tries the group at the current position first. Only if nothing was removed there does it
	 * scan the other groups, dropping any group left empty. Returns true whether or not anything
	 * was removed.
	 */
	public boolean removeAnnotation(Annotation annotation) {
		Point position = annotation.getPosition();
		boolean deleted = false;
		List<Annotation> conversations = this.annotationsByPoint.get(position);
		if (conversations != null) {
			deleted = conversations.remove(annotation);
			if (conversations.isEmpty()) {
				this.annotationsByPoint.remove(position);
			}
		}
		if (!deleted) {
			for (Map.Entry<Point, List<Annotation>> entry : this.annotationsByPoint.entrySet()) {
				Point pt = (Point) entry.getKey();
				if (position.equals(pt)) {
					continue;
				}
				List<Annotation> items = (List<Annotation>) entry.getValue();
				if (items.remove(annotation) && items.isEmpty()) {
					this.annotationsByPoint.remove(pt);
				}
			}
		}
		return true;
	}

	public List<Annotation> getAnnotations() {
		// Copies the map before iterating, though the element lists are still read live. The order
		// of the result is unspecified.
		Map<Point, List<Annotation>> localConversations = new HashMap<Point, List<Annotation>>(this.annotationsByPoint);
		List<Annotation> annotations = new ArrayList<Annotation>();
		for (Map.Entry<Point, List<Annotation>> entry : localConversations.entrySet()) {
			annotations.addAll(entry.getValue());
		}
		return annotations;
	}

	private void clearAll() {
		this.annotationsByPoint.clear();
	}

	/**
	 * Matches on getTitle, which is the id, and returns the first hit or null. A null id matches
	 * an annotation whose id is null.
	 */
	public Annotation findById(String annotationId) {
		for (Map.Entry<Point, List<Annotation>> entry : this.annotationsByPoint.entrySet()) {
			List<Annotation> annotations = entry.getValue();
			for (Annotation annotation : annotations) {
				if (StringUtils.equals(annotation.getTitle(), annotationId)) {
					return annotation;
				}
			}
		}
		return null;
	}

	@Override
	public void setAccess(HighlightLayout mode) {
		this.mode = mode;
	}

	@Override
	public HighlightLayout getAccess() {
		return this.mode;
	}

	public Annotation getSelectedAnnotation() {
		return this.selected;
	}

	public void setSelected(Annotation annotation) {
		this.selected = annotation;
	}

	public void addAnnotation(Annotation annotation) {
		putAnnotation(annotation);
	}

	public boolean storeAnnotation(Annotation annotation) {
		return putAnnotation(annotation);
	}

	public boolean deleteAnnotation(Annotation annotation) {
		// Stored conversation data is erased only when isResolved is true; the local entry is
		// removed either way. The login user id must parse as a long.
		if (annotation.isResolved()) {
			User user = AppContext.getLoginUser();
			ConversationStore.eraseConversationData(annotation.getAnnotationId(),
					user.getServerId(), Long.valueOf(Long.parseLong(user.getUserId())));
		}
		return removeAnnotation(annotation);
	}

	/**
	 * Example: a stored annotation at (40, 100) with convertedX 0 is updated with rectangles whose
	 * first one has x 60 and center y 200. It gets the new fields copied in, is removed from the
	 * (40, 100) group and is stored under (60, 200). A hidden, unplaced stored copy gets its old
	 * location back first. With no stored match, the argument is stored as a new entry.
	 */
	public boolean updateAnnotation(Annotation updated) {
		Annotation existing = findById(updated.getTitle());
		if (existing != null) {
			Point oldLocation = existing.getPosition();
			existing.copyAnnotation(updated);
			if (existing.isHidden()) {
				existing.setLocation(oldLocation);
			}
			updated = existing;
		}
		removeAnnotation(updated);
		return storeAnnotation(updated);
	}

	/**
	 * Returns the live map, so callers see the stored groups and can change them.
	 */
	@Override
	public Map<Point, List<Annotation>> getGroups() {
		return this.annotationsByPoint;
	}

	@Override
	public List<Annotation> findItems(Rectangle area) {
		List<Annotation> selectedItems = new ArrayList<Annotation>();
		for (List<Annotation> items : getGroups().values()) {
			for (Annotation item : items) {
				if (item.isVisible() && item.intersects(area)) {
					selectedItems.add(item);
				}
			}
		}
		return selectedItems;
	}

	@Override
	protected void resetState() {
		setAccess(null);
	}

	@Override
	public void addItem(PrivacyItem item) {
		addAnnotation((Annotation) item);
	}

	@Override
	public void setSelected(PrivacyItem item) {
		setSelected((Annotation) item);
	}

	@Override
	public PrivacyItem getSelected() {
		return getSelectedAnnotation();
	}
}
