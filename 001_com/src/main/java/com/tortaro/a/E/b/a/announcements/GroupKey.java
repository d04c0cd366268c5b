/*
 * Interns group keys by their displayed title: forTitle returns the registered key whose supplier
 * yields the same text, and creates one otherwise. The registry is static, so all views share it.
 * Lookups compare supplier output at call time rather than supplier identity, so two lambdas
 * producing the same month text map to one key.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.meetingcalendar.SearchMarker;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GroupKey implements SearchMarker {
    private static Map<StringSupplier, GroupKey> instances = new HashMap<>();

    private StringSupplier title;

    private GroupKey(StringSupplier title) {
        this.title = title;
    }

    public String getTitle() {
        return title.get();
    }

    public static GroupKey forTitle(StringSupplier title) {
        if (findByTitle(title) == null) {
            instances.put(title, new GroupKey(title));
        }
        return findByTitle(title);
    }

    private static GroupKey findByTitle(StringSupplier supplier) {
        for (Map.Entry<StringSupplier, GroupKey> group : instances.entrySet()) {
            if (StringUtils.equals(group.getKey().get(), supplier.get())) {
                return group.getValue();
            }
        }
        return null;
    }
}
