package com.tortaro.anywherepad.ui.viewer.docdata;

import lombok.Data;

/**
 * TODO
 */
@Data
public class MeetingCoverItem {
}
