/*
 * Shows the revision history of the viewer's document as a scrolling list of clickable rows, in
 * the descending order the history returns them. Rows are built from the agenda item found in the
 * meeting page map; each shows the formatted revision timestamp, a highlighted marker on the
 * current revision, and runs an OpenPreviousFileAction on click. The popup caps its height at the
 * shell space below its top edge and treats clicks inside a caller-set excluded area as inside
 * clicks. A RevisionPopupMouseTracker hides it when the pointer leaves both the popup and the
 * PreviousVersionItem it was opened for.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.toolbar.moreoptions.PreviousVersionItem;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RevisionPopup extends ScrollPopup {

	public static final Logger LOG = LoggerFactory.getLogger(RevisionPopup.class);

	/**
	 * Rectangle in shell coordinates whose clicks do not close the popup; null means no such area.
	 */
	private Rectangle excludedArea;

	public RevisionPopup(Shell parent, DocumentViewerData context, EventDispatcher controller,
			PopupBase owner, ScrollPopup parentPopup, PreviousVersionItem revision) {
		super(parent, context, controller, owner, parentPopup);
		setPreferredWidth(LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension());
		addMouseTrackListener(new RevisionPopupMouseTracker(this, revision));
	}

	@Override
	protected void createControls() {
		// Caps the height at the shell space below the popup, e.g. client height 700 and top 150
		// give 550, so a 800-pixel list is clamped and scrolls.
		setMaxHeight(getShell().getClientArea().height - getLocation().y);
		// Runs before ScrollPopup.createControls so the rows already exist when that method sizes,
		// positions and lays out the popup.
		rebuild();
		super.createControls();
	}

	@Override
	protected void populate(Composite contentArea) {
		AgendaItem documentFromMap = MeetingManager.getDocumentFromMap(MeetingManager.getPageMap(getContext()));
		// With no agenda item or no history the content area stays empty.
		if (documentFromMap == null) {
			return;
		}
		FileHistory meeting = documentFromMap.getHistory();
		if (meeting == null) {
			return;
		}

		// a panel separates consecutive revisions
		boolean first = true;

		for (com.tortaro.anywherepad.meeting.FileRevision fileRevision: meeting.getDescendingFileRevisions()) {
			if(first) {
				first = false;
			} else {
				SwtUiUtils.createPanel(contentArea);
			}
			// A row counts as current when the agenda item's kind equals the revision's document
			// id.
			addRevisionRow(contentArea, fileRevision, StringUtils.equals(documentFromMap.getKind(), fileRevision.getDocId()), canOpenRevision(fileRevision));
		}
	}

	private void addRevisionRow(Composite contentArea, FileRevision fileRevision, boolean current, boolean matches) {

		StringBuilder prefix = new StringBuilder();
		// The timestamp is the plain text; the current marker becomes the highlighted part.
		prefix.append(formatTimestamp(fileRevision.getTimestamp()));
		String currentName = "";
		if(current) {
			// The marker is prefixed with the whitespace token so it reads as a separate word
			// after the timestamp.
			currentName = (AppConstants.WHITESPACE_TOKEN.getText() + UiText.PREV_VERSION_CURRENT.getText());
		}

		ModalMessagePanel row = new ModalMessagePanel(contentArea, fileRevision.getName(), this);
		row.setTextWithHighlight(prefix.toString(), currentName);


		// Fixed row height from the theme; the row grabs the full width but no extra height.
		GridData gridData = SwtUiUtils.createGridData(0, Theme.previousMenuItemRowHeight, true, false);

		row.setLayoutData(gridData);

		Runnable action = createOpenAction(fileRevision, current);
		row.setClickAction(action);
	}

	private Runnable createOpenAction(FileRevision fileRevision, boolean current) {
		return new OpenPreviousFileAction(this, current, fileRevision);
	}

	public String formatTimestamp(String dateTimeString) {
		// Parses the stored date-time string and reformats it in the general date-time format.
		return PredefinedDateFormat.GENERAL_DATE_TIME.format(DateTimeUtil.parseDateTime(dateTimeString));
	}

	private boolean canOpenRevision(FileRevision revision) {
		// A null revision is never openable.
		if (revision == null) {
			return false;
		}
		int convertedSize = Integer.valueOf(revision.getConvertedSize());
		// Openable only when a local file with the converted size exists and the database has a
		// matching document row.
		return AppFiles.hasDocFileOfSize(revision.getDocId(), revision.getDocId(), convertedSize) && existsInDatabase(revision);
	}
	
	/**
	 * Whether the document details of the revision are stored in the database.
	 */	
	private boolean existsInDatabase(FileRevision fileRevision) {
		Document2 documentDetails = new Document2();
		// The lookup row is keyed by document id, current session name and the session's last
		// active value.
		documentDetails.setValue("DOCUMENT_ID", fileRevision.getDocId());
		documentDetails.setValue("SERVER_ID", AppContext.getCurrentSessionName());
		documentDetails.setValue("CREATE_BY", SessionInfo.getCurrent().getLastActive());
		// The connection is closed by try-with-resources; any exception is logged and counts as
		// not found.
		try (Connection connection = Database.getConnection(true)) {
			return documentDetails.exists(connection);
		} catch (SQLException e) {
			LOG.error("Error Checking doc details existence. " + e.getCause());
			return false;
		} catch (Exception e) {
			LOG.error("Unable to check existence of doc details " + e.getCause());
			return false;
		}
	}

	public void setExcludedArea(Rectangle excludedArea) {
		this.excludedArea = excludedArea;
	}

	@Override
	public boolean isOutsideClick(Event event) {
		Widget widget = event.widget;
		if (widget != null && excludedArea != null) {
			// The event point is relative to the clicked widget, so it is mapped into shell
			// coordinates before testing the excluded area.
			Point point = getDisplay().map((Control) widget, getShell(), event.x, event.y);
			if (excludedArea.contains(point)) {
				return false;
			}
		}
		return super.isOutsideClick(event);
	}

	/** Shows the popup (show). */
	public void reveal() {
		show();
	}
}
