package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.ScheduleFormat;
import com.surelogic.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListUtils {
  private ListUtils() {}

  public static String join(Object... items) {
    if (items == null || items.length == 0) {
      return "";
    } else if (items.length == 1) {
      return items[0].toString();
    } else {
      String sb = items[0].toString();
      int last = items.length - 1;
      for (int i = 1; i < last; i++) {
        String value = items[i].toString();
        sb = ScheduleFormat.WORD_LISTING_FORMAT.format(sb, value);
      }
      return ScheduleFormat.WORD_CONJUNCTION_FORMAT.format(sb, items[last]);
    }

  }

  public static <T> String join(Collection<T> items) {
    return join(items.toArray());
  }

  public static String join(List<?> items) {
    return join(items.toArray());
  }

  /**
   * {@code null} safe. Adds all unique elements onto a list.
   *
   * @return list with non-{@code null}, unique elements added.
   */
  public static <T> List<T> addAllUnique(@NonNull List<T> list, List<T> among) {
    if (among != null) {
      among.forEach(i -> addUnique(list, i));
    }

    return list;
  }

  /**
   * {@code null} safe. Adds a non-null, unique element onto a list.
   *
   * @return resulting list.
   */
  public static <T> List<T> addUnique(@NonNull List<T> list, T i) {
    if (i != null) {
      if (!list.contains(i)) {
        list.add(i);
      }
    }

    return list;
  }

  /**
   * {@code null}-safe. Returns an empty list in place of {@code null}.
   *
   * @return non-{@code null} list.
   */
  @NonNull
  public static <T> List<T> emptyIfNull(List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }

}
