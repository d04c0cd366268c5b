/*
 * Maps five boolean flags to an access role by checking rules in a fixed order: the first match
 * wins, and null means no mark.
 */
package com.tortaro.calendar.view;

public class AccessRoleResolver {

   private AccessRoleResolver() {
      /* Utility class, private constructor */
   }

   public static AccessRole resolveRole(boolean isInvited, boolean isOrganiser, boolean isShared,
      boolean isJoined, boolean hasAccessCode) {

      if (isInvited && isOrganiser && isJoined)
      {
         return AccessRole.PARTICIPANT;
      }

      if (isInvited && isShared)
      {
         if (isJoined)
         {
            return AccessRole.PARTICIPANT;
         }

         if (hasAccessCode)
         {
            return AccessRole.GRANTED_ACCESS;
         }
      }

      // This runs before the organiser check, so a joined organiser who is not invited but has
      // isShared and hasAccessCode set gets GRANTED_ACCESS, not PARTICIPANT.
      if (isShared && hasAccessCode)
      {
         return AccessRole.GRANTED_ACCESS;
      }

      if (isOrganiser && isJoined)
      {
         return AccessRole.PARTICIPANT;
      }

      if (isInvited && isJoined)
      {
         return AccessRole.PARTICIPANT;
      }

      // Reached when no rule matches, for example when only hasAccessCode is set.
      return null;
   }
}
