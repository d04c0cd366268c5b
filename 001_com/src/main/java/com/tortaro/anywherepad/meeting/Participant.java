/*
 * Holds one meeting participant's identity, contact and role details as strings, together with
 * review and signing flags. Every field starts as an empty string, so getters return "" rather
 * than null unless a setter was given null; derived checks such as isReviewed and getDisplayName
 * read these fields directly.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.review.ReviewerStatus;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.YesNoUtils;

import org.apache.commons.lang3.StringUtils;

public class Participant implements UserProfile, Marker {

    private String itemNo = "";
    private String userId = "";
    private String name = "";
    private String role = "";
    private String group = "";
    private String loginId = "";
    private String email = "";
    /**
     * Kept apart from role; setMeetingRoleId names its parameter role but writes only this field.
     */
    private String meetingRoleId = "";
    private String reviewStatus = "";
    private String atd = "";
    private String gst = "";
    private String post = "";
    private String canSign = "";

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMeetingRoleId() {
    	return meetingRoleId;
    }

    public void setMeetingRoleId(String role) {
    	this.meetingRoleId = role;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public boolean isReviewed() {
        // Any status other than the PENDING code counts as reviewed, including the empty default,
        // so a participant whose status was never set reads as reviewed.
        return !ReviewerStatus.PENDING.getCode().equals(reviewStatus);
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getAtd() {
        return atd;
    }

    public void setAtd(String atd) {
        this.atd = atd;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCanSign() {
        return canSign;
    }

    public void setCanSign(String canSign) {
        this.canSign = canSign;
    }

    public boolean isSignAllowed() {
        // Signing permission is decided entirely by YesNoUtils.isYes on the stored text.
        return YesNoUtils.isYes(canSign);
    }

    public String getDisplayName(){
        // The name wins unless it is blank, meaning null, empty or whitespace only; then the email
        // field is returned, which may itself be empty. For example, a name made only of spaces
        // yields the email.
        return StringUtils.isBlank(name)? email : name;
    }

}
