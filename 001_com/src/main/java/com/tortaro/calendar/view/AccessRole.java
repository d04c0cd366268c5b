/*
 * Pairs each access role with the icon, label and hint that mark it in the view; each constant
 * builds its image resource from a picture file and takes both texts from UiText.
 */
package com.tortaro.calendar.view;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;

public enum AccessRole {

   PARTICIPANT(
      new ImageResource("mark_meetings_participant.png"),
      UiText.MY_PROFILE_MARK_MEETINGS_IS_PARTICIPANT,
      UiText.MEETING_MARK_PARTICIPANT_HINT),

   GRANTED_ACCESS(
      new ImageResource("mark_meetings_granted_access.png"),
      UiText.MY_PROFILE_MARK_MEETINGS_IS_GRANTED_ACCESS,
      UiText.MEETING_MARK_GRANTED_ACCESS_HINT);

   private final ImageResource icon;
   private final StringSupplier label;
   private final StringSupplier hint;

   /**
    * Set once per constant, so the getters return these same objects every time.
    */
   private AccessRole(ImageResource icon, StringSupplier label, StringSupplier hint) {
      this.icon = icon;
      this.label = label;
      this.hint = hint;
   }

   public ImageResource getIcon() {
      return icon;
   }

   public StringSupplier getLabel() {
      return label;
   }

   public StringSupplier getHint() {
      return hint;
   }
}
