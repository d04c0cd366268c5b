package com.tortaro.owlpad.info.viewer;

/**
 * Represents the different modes in which the viewer can be.
 */
public enum ViewerMode {
   LOCAL,
   SHARED,
   LIBRARY;

   /**
    * @return <tt>true</tt> if the viewer is viewing the local document.
    */
   public boolean isLocal() {
      return LOCAL.equals(this);
   }

   /**
    * @return <tt>true</tt> if the viewer is showing the shared viewer/annotations.
    */
   public boolean isShared() {
      return SHARED.equals(this);
   }

   /**
    * @return <tt>true</tt> if the viewer is in the library section.
    */
   public boolean isLibrary() {
      return LIBRARY.equals(this);
   }

   /**
    * @return <tt>true</tt> if the viewer is showing the shared viewer/annotations.
    */
   public boolean isPublic() {
      // Same result as isShared; SHARED is the only public mode.
      return SHARED.equals(this);
   }

   /**
    * @return <tt>true</tt> if the viewer is viewing the local document.
    */
   public boolean isPrivate() {
      // Same result as isLocal; LIBRARY is neither private nor public.
      return LOCAL.equals(this);
   }
}
