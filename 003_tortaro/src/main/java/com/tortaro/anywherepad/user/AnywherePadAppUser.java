package com.tortaro.anywherepad.user;

/**
 * A single process-wide user. getInstance() returns null until createOwlPadAppUser is called.
 */
public class AnywherePadAppUser {
	
	private static AnywherePadAppUser owlPadAppUser = null;
	private String fullName;
    private long userId;
    private String serverId;
    private boolean guest;
    /**
     * Indicates whether this session is from online Login
     */
    private boolean onlineLogin;
    private String servletURL;
    
    /**
     * Each call replaces the shared instance. References taken earlier keep pointing at the old
     * user.
     */
    public static AnywherePadAppUser createOwlPadAppUser(String fullName, long userId, String serverId, boolean isOnlineLogin, String servletURL){
    	
    	owlPadAppUser = new AnywherePadAppUser(fullName, userId, serverId, isOnlineLogin, servletURL);
    	
    	return owlPadAppUser;
    }
    
    public static AnywherePadAppUser getInstance(){
    	
    	return owlPadAppUser;
    }
    
    /**
     * guest is not a constructor argument, so it starts false until setGuest is called.
     */
    private AnywherePadAppUser(String fullName, final long userId, final String serverId, final boolean isOnlineLogin, final String servletURL) {
    	this.fullName = fullName;
        this.userId = userId;
        this.serverId = serverId;
        this.onlineLogin = isOnlineLogin;
        this.servletURL = servletURL;
    }
    
    /**
     * @return the serverId
     */
    public final String getServerId() {
        return serverId;
    }

    /**
     * @param serverId the serverId to set
     */
    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }
	
	/**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
	
	/**
     * @param guest the guest to set
     */
    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isGuest() {
        return guest;
    }
    
    /**
     * @param fullName the name to set
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return the name
     */
    public String getFullName() {
		return fullName;
	}
    
    /**
     * @return whether this session is from online login
     */
    public final boolean isOnlineLogin() {
        return onlineLogin;
    }

    /**
     * @param onlineLogin the onlineLogin to set
     */
    public final void setOnlineLogin(boolean onlineLogin) {
        this.onlineLogin = onlineLogin;
    }

    public final String getServletUrl() {
        return servletURL;
    }

    public final void setServletUrl(String servletUrl) {
        this.servletURL = servletUrl;
    }
}
