/*
 * Draws sticky-note icons on a page view. doRender first gives notes that have no location a
 * position and saves it, then walks the notes grouped by location. At each location it drops the
 * notes the current viewer may not see and draws one icon. A location with several visible notes
 * gets a group icon whose variant reflects importance, sharing and whether important and ordinary
 * notes are mixed; a lone note goes through drawNote. A hidden note is held back and drawn after
 * every other icon, so it is painted on top; only the last hidden note met is kept.
 */
package com.tortaro.anywherepad.ui.postit.layout;

import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.StateImages;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeometryUtils extends PrivacyIconRenderer<PostItManager> {
	/**
	 * Icon side length read from messages; it is passed to each of the five StateImages sets
	 * below.
	 */
	public static final int SIDE_ICON = Messages.getIntValue("postit_icon.side");
	/**
	 * Each set pairs two images loaded by file name with SIDE_ICON; selectIcon picks among these
	 * sets.
	 */
	public static final StateImages SINGLE =
		new StateImages(
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_private.png"),
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_shared.png"), SIDE_ICON);
	public static final StateImages MULTIPLE =
		new StateImages(
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_multiple_private.png"),
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_multiple_shared.png"), SIDE_ICON);
	public static final StateImages IMPORTANT =
		new StateImages(
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_important_private.png"),
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_important_shared.png"), SIDE_ICON);
	public static final StateImages MULTIPLE_IMPORTANT =
		new StateImages(
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_multImp_private.png"),
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostIt_multImp_shared.png"), SIDE_ICON);
	public static final StateImages ACTION_ITEM_MULTIPLE_IMPORTANT =
		new StateImages(
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostItActionItem_multImp_private.png"),
			ImageLoader2.getImage(GeometryUtils.class, "postit_iconPostItActionItem_multImp_shared.png"), SIDE_ICON);

	private static final Logger LOGGER = LoggerFactory.getLogger(GeometryUtils.class);

	@Override
	protected void doRender(PostItManager item, ScaledDrawGraphics graphics, PageView page) {
		DocumentViewerData document = page.getDocumentViewer();
		int index = page.getPageIndex();
		// Keyed by note location; notes with no location yet sit under the null key.
		Map<Point, List<StickyNote>> grouping = item.getAnnotationsByLocation();

		try {
			// A failure is only logged and drawing continues; the loop below skips the null key
			// either way.
			reallocateNullLocations(document.getPageInfo(index), item, grouping);
		} catch(Exception e) {
			LOGGER.error("Error realocating post it", e);
		}

		// isHidden の注記は最後に描画する
		StickyNote hide = null;
		for(Point point : grouping.keySet()) {
			// Notes under the null key are never drawn from this loop.
			if(point == null) {
				continue;
			}
			List<StickyNote> notes = grouping.get(point);
			// Only notes the viewer may see count toward the group size, so a location with two
			// notes, one filtered out, is drawn as a single note.
			List<StickyNote> groups = notes.stream().filter(n -> isAccessible(n, document)).collect(Collectors.toList());
			boolean overdue = false;
			boolean editable = true;
			// Hidden notes still count toward the size but leave the flags untouched. For example,
			// with one hidden and one important note, important is true and normal false, so a
			// non-shared session gets MULTIPLE_IMPORTANT.
			if(groups.size() > 1) {
				boolean normal = false, important = false;
				for(StickyNote note : groups) {
					if(note.isHidden()) {
						hide = note;
						continue;
					}
					if(note.isImportant()) {
						important = true;
					} else {
						normal = true;
					}
					// A single visible note that cannot be edited here makes the whole group
					// non-editable.
					if(!(page.isMainMode() && document.canEditNote(note))) {
						editable = false;
					}
					if(note.getActionItem().isOverdue()) {
						overdue = true;
					}
				}
				// The mixed flag is set only when both important and ordinary notes are present,
				// and the overdue mark also needs canDraw; a group icon is never drawn as hidden.
				drawIcon(
					graphics,
					page,
					point,
					selectIcon(important, document.isSharedSession(), true, normal && important),
					overdue && canDraw(document, page),
					false,
					editable);
			} else if(!groups.isEmpty()) {
				StickyNote single = groups.get(0);
				if(single.isHidden()) {
					hide = single;
				} else {
					drawNote(graphics, page, single, document);
				}
			}
		}

		// Drawn last so it is painted over the icons drawn in the loop.
		if(hide != null) {
			drawNote(graphics, page, hide, document);
		}
	}

	private void drawNote(ScaledDrawGraphics graphics, PageView page, StickyNote note, DocumentViewerData document) {
		// Checked again because drawNote is also called for the held-back hidden note.
		if(!isAccessible(note, document)) {
			return;
		}
		boolean editable = page.isMainMode() && document.canEditNote(note);
		boolean overdue = note.getActionItem().isOverdue();
		boolean hide = note.isHidden();
		drawIcon(
			graphics,
			page,
			note.getLocation(),
			selectIcon(note.isImportant(), document.isSharedSession(), false, false),
			overdue && canDraw(document, page),
			hide,
			editable);
	}

	/**
	 * A note with text is visible to everyone. A note with an empty message is visible only if its
	 * author id matches the current user, ignoring case, or its title matches the handler's
	 * selected key or the last rectangle of the current highlight.
	 */
	private boolean isAccessible(StickyNote note, DocumentViewerData document) {
		if(StringUtils.isEmpty(note.getMessage())) {
			HighlightAnnotation highlight = document.getPostItHandler().getHighlight();
			if(!StringUtils.equalsIgnoreCase(note.getAuthorId().toString(), document.getCurrentUserId())
				&& !StringUtils.equalsIgnoreCase(document.getPostItHandler().getSelectedKey(), note.getTitle())
				&& (highlight == null || !StringUtils.equalsIgnoreCase(highlight.findLastRectangle(), note.getTitle()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The important variants apply only outside a shared session; in a shared session an important
	 * note falls back to MULTIPLE or SINGLE. mixed matters only when multiple is set, e.g. (true,
	 * false, true, true) gives ACTION_ITEM_MULTIPLE_IMPORTANT.
	 */
	private StateImages selectIcon(boolean important, boolean shared, boolean multiple, boolean mixed) {
		if(important && !shared) {
			if(multiple) {
				if(mixed) {
					return ACTION_ITEM_MULTIPLE_IMPORTANT;
				} else {
					return MULTIPLE_IMPORTANT;
				}
			} else {
				return IMPORTANT;
			}
		}
		if(multiple) {
			return MULTIPLE;
		}
		return SINGLE;
	}

	/**
	 * 座標が未設定のポストイットを仮配置する。
	 *
	 * @param pageInfo ページ情報
	 * @param manager マネージャー
	 * @param annotationGroup 配置済みのマップ
	 */
	@SneakyThrows
	public void reallocateNullLocations(Page pageInfo, PostItManager manager, Map<Point, List<StickyNote>> annotationGroup) {
		// Returns at once when no note lacks a location.
		List<StickyNote> nullLocations = annotationGroup.get(null);
		if(nullLocations == null) {
			return;
		}
		// Every unplaced note gets the same x, the page width less the margin; locationFor works
		// out the rest of its point.
		int x = pageInfo.getWidth() - PostItGeometry.getMargin();
		for(StickyNote note : nullLocations) {
			Point point = PostItGeometry.locationFor(x, pageInfo, note);
			// Each note gets its own connection and transaction, committed or rolled back
			// explicitly, so one failed move does not undo the others. @SneakyThrows lets
			// connection errors escape unchecked, and doRender catches them.
			try(Connection connection = Database.getConnection(false)) {
				try {
					if(LOGGER.isTraceEnabled()) {
						LOGGER.trace(String.format("Updating location of %s to %s.", note, point));
					}
					manager.movePostIt(connection, note, point);
					connection.commit();
				} catch(Exception exc) {
					connection.rollback();
					LOGGER.error("Error on allocating null location ", exc);
				}
			}
		}
	}
}
