package com.tortaro.owlpad.info.viewer;

/**
 * Enum representing the different states that the notice bar can be in.
 */
public enum NoticeBarMode {
   NONE,
   
   PRIVATE, // "This is your private view"
   PUBLIC_VIEWER, // "Showing shared viewer"
   PUBLIC_SPEAKER, // "Showing shared speaker's view"
   
   REQUEST_CONTROL_REQUEST, // "Requesting to take control of shared viewer"
   CONTROL_REQUEST, // "XXX  requests to control shared viewer"
   FOCUS_REQUEST, //"XXX requests to control share focus"
   
   FOLLOWING, // Shows when following speaker's page
   NOT_FOLLOWING; // Shows when not following speaker's page

   /**
    * @return <tt>true</tt> if the notice bar is not visible.
    */
   public boolean isNone() {
      return NONE.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows "This is your private view".
    */
   public boolean isPrivate() {
      return PRIVATE.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows "Showing shared viewer".
    */
   public boolean isPublicViewer() {
      return PUBLIC_VIEWER.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows "Showing shared speaker's view".
    */
   public boolean isPublicSpeaker() {
      return PUBLIC_SPEAKER.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows another device's request to control the shared viewer.
    */
   public boolean isControlRequest() {
      return CONTROL_REQUEST.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows another device's request to control share focus.
    */
   public boolean isFocusRequest() {
      return FOCUS_REQUEST.equals(this);
   }

   /**
    * @return <tt>true</tt> if the notice bar shows "Requesting to take control of shared viewer".
    */
   public boolean isRequestControlRequest() {
      return REQUEST_CONTROL_REQUEST.equals(this);
   }

   /**
    * @return <tt>true</tt> if the current notice bar mode is the root of the viewer.
    */
   public boolean isRoot() {
      // Root modes are the ones with no pending request and no follow notice: NONE, PRIVATE and
      // the two PUBLIC modes.
      return isNone() || isPrivate() || isPublicViewer() || isPublicSpeaker();
   }

   /**
    * @return <tt>true</tt> if the current notice bar mode is the local (i.e. private viewer).
    */
   public boolean isLocalRoot() {
      return isPrivate();
   }

   /**
    * @return <tt>true</tt> if the current notice bar mode is the shared (i.e. public viewer/speaker).
    */
   public boolean isSharedRoot() {
      // Only PUBLIC_VIEWER and PUBLIC_SPEAKER count; PRIVATE is the local root and NONE is a root
      // but neither local nor shared.
      return isPublicViewer() || isPublicSpeaker();
   }

   /**
    * @return <tt>true</tt> if the page is not following the speaker page.
    */
   public boolean isNotFollowing() {
      // FOLLOWING has no matching helper; compare with the constant directly.
      return NOT_FOLLOWING.equals(this);
   }
}
