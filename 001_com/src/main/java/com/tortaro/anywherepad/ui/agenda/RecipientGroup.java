package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.meetingcalendar.company.CompanyCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The companies of a company config, split into one primary company and the
 * remaining, sorted companies.
 */
public class RecipientGroup {

    private final List<Company> primary;
    private final List<Company> secondary;
    /** Whether the company config names a primary company. */
    private final boolean hasPrimary;

    RecipientGroup(Company primary, List<Company> secondary, boolean hasPrimary) {
        // Both lists are unmodifiable. secondary is a read-only view of the list passed in.
        this.primary = primary == null ? Collections.emptyList()
            : Collections.singletonList(primary);
        this.secondary = secondary == null ? Collections.emptyList()
            : Collections.unmodifiableList(secondary);
        this.hasPrimary = hasPrimary;
    }

    /**
     * Resolve a recipient group from a company config. Without a config, the
     * company with the given id is the only one and the primary one.
     *
     * @param config     the company config, or null
     * @param meetingCid the company id used when the config names no primary
     */
    public static RecipientGroup resolve(CompanyConfig config, String meetingCid) {
        return resolveWith(config, meetingCid, CompanyCache.getInstance());
    }

    static RecipientGroup resolveWith(CompanyConfig config, String meetingCid,
                                       CompanyCache cache) {
        List<Company> ordered = new ArrayList<>();
        Company primary;

        if (config == null) {
            // If the id does not resolve, primary is null. The filter below then drops it, and
            // both lists end up empty.
            primary = cache.getCompany(meetingCid);
            ordered.add(primary);
        } else {
            // An empty prim falls back to meetingCid. So a primary can be resolved even when
            // hasPrimary ends up false.
            String primaryCid = StringUtils.defaultIfEmpty(config.getPrim(), meetingCid);
            primary = cache.getCompany(primaryCid);
            // The primary is not added here. It is only removed below if the config lists it, and
            // names always put it first.
            for (CompanyEntry entry : config.getCompanyList()) {
                ordered.add(cache.getCompany(entry.getId()));
            }
        }

        // Drop unresolved companies and sort the rest.
        List<Company> resolved =
            ordered.stream().filter(Objects::nonNull).collect(Collectors.toList());
        // Requires Company to be Comparable, and the order follows its compareTo().
        Collections.sort(resolved);

        // Remove the primary company from the others.
        if (primary != null) {
            // Only the first entry with the primary id is removed. A duplicate entry stays among
            // the others.
            for (Iterator<Company> it = resolved.iterator(); it.hasNext();) {
                if (StringUtils.equals(it.next().getId(), primary.getId())) {
                    it.remove();
                    break;
                }
            }
        }

        // hasPrimary reflects the config only, not whether the primary company resolved.
        boolean hasPrimary = config != null
            && StringUtils.isNotEmpty(config.getPrim());
        return new RecipientGroup(primary, resolved, hasPrimary);
    }

    /**
     * Whether the company config names a primary company.
     */
    public boolean hasPrimaryEntry() {
        return hasPrimary;
    }

    /** Names of the given companies, display names if requested. */
    private List<String> namesOf(List<Company> companies, boolean useDisplayName) {
        // true selects getNameToDisplay(), false selects getName().
        Function<Company, String> toName = c ->
            useDisplayName ? c.getNameToDisplay() : c.getName();
        return companies.stream().map(toName).collect(Collectors.toList());
    }

    /**
     * Company display names for {@code level}.
     *
     * @see #getNames(ScopeLevel, boolean)
     */
    public List<String> getNames(ScopeLevel level) {
        return getNames(level, true);
    }

    /**
     * Company names for {@code level}: none, the primary company only, or the
     * primary company followed by the others.
     *
     * @param useDisplayName true for display names, false for plain names
     */
    public List<String> getNames(ScopeLevel level, boolean useDisplayName) {
        // A null level throws a NullPointerException from the switch.
        switch (level) {
            case NONE:
                return Collections.emptyList();
            case PRIMARY:
                return namesOf(primary, useDisplayName);
            case ALL:
            // Any level other than NONE and PRIMARY is treated as ALL.
            default:
                List<String> all = new ArrayList<>();
                all.addAll(namesOf(primary, useDisplayName));
                all.addAll(namesOf(secondary, useDisplayName));
                return all;
        }
    }
}
