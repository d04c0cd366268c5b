/*
 * Holds configuration read from XML. The object is itself the list of code/value entries, and it
 * also carries role groups, companies, per-language meeting types, info classes, code-label
 * languages and a quick-tour video. ConfigXmlHandler fills it while parsing. The role and company
 * lists are set whole. Meeting types, info classes and languages are appended one at a time into
 * lists that are created on the first add.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.sharing.SharedItem;
import com.tortaro.anywherepad.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both SYS_PAR and REGION entries from the parser end up in this inherited list, mixed in document
 * order.
 */
public class ConfigSettings extends ArrayList<ConfigEntry> implements Marker {
    private static final long serialVersionUID = -494143951597302165L;
    
    private List<RoleGroup> accessRoles;
    private List<Company> companyDetails;
    private List<LanguageMeetingTypes> meetingTypes;
    private List<Annotation> infoClasses;
    private List<SharedItem> codeLabelLanguages;
    private VideoInfo quickTour;
    
    public ConfigSettings() {
        super();
    }
    
    public ConfigSettings(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Returns this object, not a copy, so any change made through the returned list changes these
     * settings.
     */
    public List<ConfigEntry> getSysParCodes() {
        return this;
    }

    public List<RoleGroup> getAccessRoles() {
        return accessRoles;
    }

    public void setAccessRoles(List<RoleGroup> accessRoles) {
        this.accessRoles = accessRoles;
    }

    public List<Company> getCompanyDetails() {
        return companyDetails;
    }

    public void setCompanyDetails(List<Company> companies) {
        this.companyDetails = companies;
    }

    public VideoInfo getQuickTour() {
        return quickTour;
    }

    public void setQuickTour(VideoInfo quickTour) {
        this.quickTour = quickTour;
    }
    
    public List<LanguageMeetingTypes> getMeetingTypes() {
        return meetingTypes;
    }
    
    /**
     * The list is created with room for 8 on the first call. Before any call, getMeetingTypes
     * returns null.
     */
    public void addMeetingTypes(LanguageMeetingTypes types) {
        if (meetingTypes == null) {
            meetingTypes = new ArrayList<LanguageMeetingTypes>(8);
        }
        meetingTypes.add(types);
    }

    public void addInfoClass(Annotation a) {
        if (this.infoClasses == null) {
            this.infoClasses = new ArrayList<Annotation>();
        }
        this.infoClasses.add(a);
    }

    /**
     * The field stays null until addInfoClass runs, so it goes through ListUtils.emptyIfNull
     * instead of being returned raw.
     */
    public List<Annotation> getInfoClassList() {
        return ListUtils.emptyIfNull(this.infoClasses);
    }

    public void addCodeLabelLanguage(SharedItem a) {
        if (this.codeLabelLanguages == null) {
            this.codeLabelLanguages = new ArrayList<SharedItem>();
        }
        this.codeLabelLanguages.add(a);
    }

    public List<SharedItem> getCodeLabelLanguageList() {
        return ListUtils.emptyIfNull(this.codeLabelLanguages);
    }

}
