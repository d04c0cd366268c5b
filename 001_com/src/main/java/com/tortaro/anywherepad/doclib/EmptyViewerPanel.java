/*
 * A SortableItem typed on NullLabelProvider that declares no members of its own.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.meetingcalendar.SortableItem;

public class EmptyViewerPanel extends SortableItem<NullLabelProvider> {
}
