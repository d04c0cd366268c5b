/*
 * Lists the item filter choices, with helpers that test for ALL and TIP.
 */
package com.tortaro.calendar.view;

public enum ItemFilter {

   ALL,
   FILES,
   PARTICIPANTS_AND_FILES,
   TIP;

   public boolean isAll() {

      return equals(ALL);
   }

   public boolean isTip() {

      return equals(TIP);
   }
}
