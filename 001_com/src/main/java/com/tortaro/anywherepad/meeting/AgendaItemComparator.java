/*
 * Orders Participant objects by ascending item number for raw collections; an element of any other
 * type fails with ClassCastException.
 */
package com.tortaro.anywherepad.meeting;

import java.util.Comparator;

/* package */final class AgendaItemComparator implements Comparator {
 public int compareItemNo(Participant o1, Participant o2) {
   return Integer.valueOf(o1.getItemNo()).compareTo(Integer.valueOf(o2.getItemNo()));
 }
  @Override
  public int compare(Object o1, Object o2) {
    return compareItemNo((Participant) o1, (Participant) o2);
  }
}
