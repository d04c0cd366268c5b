package com.tortaro.anywherepad.minutes;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.text.wrap.LineUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * The minutes of an agenda item of a meeting.
 */
public class AgendaMinutes implements Marker {
    /** The agenda ID. */
    private String agendaId;
    /** Minutes string. */
    private String minutes;
    /** The state of merging minutes. */
    private MinutesMergeState mergeState = MinutesMergeState.DEFAULT;

    public String getAgendaId() {
        return agendaId;
    }

    public void setAgendaId(String agendaId) {
        this.agendaId = agendaId;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        return "DMSAgendaMinutes [agendaId=" + agendaId + ", minutes=" + minutes + "]";
    }

    /**
     * Test if an old copy was appended during merging.
     * 
     * @return true if the old copy of the minutes was appended
     */
    public boolean isOldCopyAppended() {
        return mergeState == MinutesMergeState.APPENDED;
    }

    /**
     * Is the minutes of this agenda item changed?
     * 
     * @return true if minutes are changed or overwritten, false if unchanged
     */
    public boolean isChanged() {
        return mergeState != MinutesMergeState.DEFAULT;
    }

    /**
     * Sets the given minutes as the new minutes of current agenda item if they
     * are different from existing ones. If the old minutes are not included in
     * the new minutes, an old copy is appended to the new minutes separated by
     * separator string.
     * 
     * @param newMinutes
     *            the new minutes
     * @param separator
     *            separator that separates the old minutes from new minutes if
     *            the old copy is appended
     */
    public void mergeMinutes(String newMinutes, String separator) {
        // Blank new minutes, or minutes equal after normalisation, leave the text untouched. The
        // state is reset to DEFAULT even if an earlier merge changed it.
        if (StringUtils.isBlank(newMinutes) || LineUtil.equalsNormalized(this.minutes, newMinutes)) {
            mergeState = MinutesMergeState.DEFAULT;
            return;
        }

        // The old text is dropped only when it is blank or already contained in the new minutes,
        // so no local content is lost.
        if (StringUtils.isBlank(this.minutes) || LineUtil.containsNormalized(newMinutes, this.minutes)) {
            this.minutes = newMinutes;
            mergeState = MinutesMergeState.OVERWRITTEN;
        } else {
            // The new minutes come first. Old "A", new "B" and separator "|" give "B|A".
            this.minutes = newMinutes + separator + this.minutes;
            mergeState = MinutesMergeState.APPENDED;
        }
    }

    public MinutesMergeState getMergeState() {
        return mergeState;
    }

}
