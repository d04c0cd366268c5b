/*
 * A user's profile held as text fields, serving as a UserProfile whose user id is the same value
 * as getId. The four-argument constructor fills id, name, email and title, sets disabled,
 * allCompanies, companiesList and ini to "", and replaces a missing name with the email. The
 * no-argument constructor leaves every field null.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.marker.Marker;

import org.apache.commons.lang3.StringUtils;

public class SyncUser implements UserProfile, Marker {

    private String userId;
    private String userName;
    private String userTitle;
    private String userEmail;
    private String disabled;
    private String allCompanies;
    /**
     * Read and written through getCompanies and setCompanies.
     */
    private String companiesList;
    private String checkDevice;
	private String user2FAType;
    private String av;
    private String ini;

    public SyncUser() {
    }

    public SyncUser(String userId, String userName, String userEmail, String userTitle) {
        this.userId = userId;
        this.userName = userName;
        this.userTitle = userTitle;
        this.userEmail = userEmail;
        // These four start as "", unlike checkDevice, user2FAType and av, which stay null.
        this.disabled = "";
        this.allCompanies = "";
        this.companiesList = "";
        this.ini = "";

        // Fix for name of user set to blank/unknown
        if(StringUtils.isEmpty(this.userName) || "null".equalsIgnoreCase(this.userName)) {
            // A name that is null, empty or the text "null" in any case, such as "NULL", is
            // replaced by the email argument, which may itself be null.
            this.userName = userEmail;
        }
    }



    public String getId() {
        return userId;
    }

    public void setId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return userName;
    }

    public void setName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return userTitle;
    }

    public void setTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getEmail() {
        return userEmail;
    }

    public void setEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getCompanies() {
        return companiesList;
    }

    public void setCompanies(String companies) {
        this.companiesList = companies;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getAllCompanies() {
        return allCompanies;
    }

    public void setAllCompanies(String allCompanies) {
        this.allCompanies = allCompanies;
    }

	public String getUser2FAType() {
		return user2FAType;
	}

	public void setUser2FAType(String user2faType) {
		user2FAType = user2faType;
	}

    public String getCheckDevice() {
        return checkDevice;
    }

    public void setCheckDevice(String checkDevice) {
        this.checkDevice = checkDevice;
    }

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

    public String getIni() {
        return ini;
    }

    public void setIni(String ini) {
        this.ini = ini;
    }

	@Override
	public String getUserId() {
		// Satisfies UserProfile from the same field as getId.
		return getId();
	}

}
