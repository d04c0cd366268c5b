/*
 * Holds a speaker device identifier and a page number, both set once in the constructor and then
 * only read through the two getters.
 */
package com.tortaro.owlpad.info.viewer.speaker;

public class SpeakerAssignmentInfo {
    private final String speakerDeviceId;
    private final int pageNo;

    public SpeakerAssignmentInfo(String speakerDeviceId, int pageNo) {
        this.speakerDeviceId = speakerDeviceId;
        this.pageNo = pageNo;
    }

    public String getSpeakerDeviceId() {
        return speakerDeviceId;
    }

    public int getPageNo() {
        return pageNo;
    }
}
