/*
 * Builds a ConfigSettings from SAX events. Each recognised start tag creates a fresh object in a
 * field and fills it from attributes. The matching end tag attaches that object to its parent:
 * entry to config, permission to role group, branch to company, type to its language group.
 * SYS_PARS must open before any tag that uses config, company before wm, and infoClass before
 * lang, because those steps read what the earlier tag created. Text inside t is buffered across
 * characters calls and set on the latest watermark setting when t closes, and getConfig hands back
 * the result.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.sharing.Labeled;
import com.tortaro.anywherepad.sharing.SharedItem;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigXmlHandler extends DefaultHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigXmlHandler.class);

    /**
     * Created only by a SYS_PARS start tag. A second SYS_PARS replaces it and drops everything
     * collected so far.
     */
    private ConfigSettings config;
    /**
     * Each of these fields holds the object for the element now open at its level. It is replaced
     * at every start tag of that name and attached to its parent at the end tag.
     */
    private ConfigEntry sysParEntry;
    private VideoInfo quickTour;
    private ConfigEntry region;
    private List<RoleGroup> accessRoles;
    private RoleGroup roleGroup;
    private PermissionEntry rolePermission;
    private List<Company> companies;
    private Company company;
    private CompanyBranch companyGroup;
    private LanguageMeetingTypes meetingTypes;
    private KeyValueResponse meetingType;
    private WatermarkSettingRecord watermarkSetting;
    
    /**
     * Last infoClass seen. Every following lang element takes its kind and label from it.
     */
    private Labeled lastInfoClass;
    
    /**
     * Passed to the watermark parser with WORKSPACE scope and the current company id for every wm
     * element.
     */
    private User user;
    private WatermarkSettingParser watermarkParser;

    // For accumulating text over non-contiguous calls 
    private boolean readingText;
    /**
     * A new buffer is made for each t element, and it is only appended to while readingText is
     * true.
     */
    private StringBuilder textBuffer;

    public ConfigXmlHandler(User user) {
        this.user = user;
        watermarkParser = new WatermarkSettingParser();
    }

    /**
     * Dispatches on qName alone. The uri and localName arguments are ignored, and tags not listed
     * fall to the default and are skipped.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // The guard avoids building the log string when trace is off.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Starting " + qName);
        }
        switch (qName) {
            case "SYS_PARS": {
                createConfig();
                break;
            }
            case "SYS_PAR": {
                startSysPar(attributes);
                break;
            }
            case "QUICK_TOUR": {
                startQuickTour(attributes);
                break;
            }
            case "REGION": {
                startRegion(attributes);
                break;
            }
            // The role list is created here but handed to config only at its end tag, so every
            // role closed in between is included. company_list works the same way.
            case "specific_access_roles": {
                accessRoles = new ArrayList<RoleGroup>(8);
                break;
            }
            case "specific_access_role": {
                startAccessRole(attributes);
                break;
            }
            case "role_permission": {
                startRolePermission(attributes);
                break;
            }
            case "company_list": {
                companies = new ArrayList<Company>(8);
                break;
            }
            case "company": {
                startCompany(attributes);
                break;
            }
            case "company_group": {
                startCompanyGroup(attributes);
                break;
            }
            case "meeting_types": {
                startMeetingTypes(attributes);
                break;
            }
            case "meeting_type": {
                startMeetingType(attributes);
                break;
            }
            case "wm": {
                startWatermark(attributes);
                break;
            }
            // t only starts buffering. Its content is stored when the element ends.
            case "t": {
                startText();
                break;
            }
            case "infoClass": {
                startInfoClass(attributes);
                break;
            }
            case "lang": {
                startLang(attributes);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * SAX may split one element's text across several calls, so the pieces are appended here and
     * joined at the end of t. Text outside a t element is dropped.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (readingText) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Each case attaches the object built by the matching start tag. wm, infoClass and lang have
     * no case here because they take effect at start.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Ending " + qName);
        }
        switch (qName) {
            case "SYS_PAR": {
                config.add(sysParEntry);
                break;
            }
            case "QUICK_TOUR": {
                config.setQuickTour(quickTour);
                break;
            }
            // A region is added to the same list as the SYS_PAR entries, not kept apart.
            case "REGION": {
                config.add(region);
                break;
            }
            case "specific_access_roles": {
                config.setAccessRoles(accessRoles);
                break;
            }
            case "specific_access_role": {
                accessRoles.add(roleGroup);
                break;
            }
            case "role_permission": {
                roleGroup.add(rolePermission);
                break;
            }
            case "company_list": {
                config.setCompanyDetails(companies);
                break;
            }
            case "company": {
                companies.add(company);
                break;
            }
            case "company_group": {
                company.addBranch(companyGroup);
                break;
            }
            case "meeting_types": {
                config.addMeetingTypes(meetingTypes);
                break;
            }
            case "meeting_type": {
                meetingTypes.add(meetingType);
                break;
            }
            // Sets the buffered text on the most recent wm setting, so t has to follow a wm
            // element.
            case "t": {
                watermarkSetting.setText(endText());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Null until a SYS_PARS element has started.
     */
    public ConfigSettings getConfig() {
        return config;
    }

    private void createConfig() {
        // The capacity of 256 only presizes the list, which grows past it as needed.
        this.config = new ConfigSettings(256);
    }
    
    /**
     * An absent attribute leaves the new entry's own default in place. Every start method below
     * uses the same null-check pattern.
     */
    private void startSysPar(Attributes attributes) {
        sysParEntry = new ConfigEntry();
        String code = attributes.getValue("CODE");
        if (code != null) {
            sysParEntry.setCode(code);
        }

        String value = attributes.getValue("VALUE");
        if (value != null) {
            sysParEntry.setValue(value);
        }
    }

    private void startQuickTour(Attributes attributes) {
        quickTour = new VideoInfo();
        String meetingId = attributes.getValue("MEETING_ID");
        if (meetingId != null) {
            quickTour.setMeetingId(meetingId);
        }

        String videoUrl = attributes.getValue("VIDEO_URL");
        if (videoUrl != null) {
            quickTour.setVideoUrl(videoUrl);
        }
    }

    /**
     * A region is kept as a ConfigEntry carrying URL, description and default flag in addition to
     * its code.
     */
    private void startRegion(Attributes attributes) {
        region = new ConfigEntry();
        String code = attributes.getValue("CODE");
        if (code != null) {
            region.setCode(code);
        }

        String url = attributes.getValue("URL");
        if (url != null) {
            region.setUrl(url);
        }

        String desc = attributes.getValue("DESC");
        if (desc != null) {
            region.setDesc(desc);
        }
        String defaultInd = attributes.getValue("DEFAULT_IND");
        if (defaultInd != null) {
            region.setDefaultInd(defaultInd);
        }
    }

    private void startAccessRole(Attributes attributes) {
        // Each role_permission inside this element is added to the group through add at that
        // permission's end tag.
        roleGroup = new RoleGroup(32);
        String roleId = attributes.getValue("roleId");
        if (roleId != null) {
            roleGroup.setRoleId(roleId);
        }
        String descrip = attributes.getValue("descrip");
        if (descrip != null) {
            roleGroup.setDescrip(descrip);
        }
        String hide = attributes.getValue("hide");
        if (hide != null) {
            roleGroup.setHide(hide);
        }
    }

    /**
     * Unlike the other start methods, this one adds to config at once. The rs and active values
     * are passed on even when absent, so Annotation.of and updateEnabled may receive null.
     */
    private void startInfoClass(Attributes attributes) {
        Annotation entry = Annotation.of(attributes.getValue("rs"));
        String text = attributes.getValue("active");
        entry.updateEnabled(text);
        config.addInfoClass(entry);
        // Remembered so that the lang elements after it attach to this info class.
        lastInfoClass = entry;
    }
    
    /**
     * Each lang becomes a SharedItem that pairs the last info class's kind and label with this
     * code and title, so it needs an earlier infoClass.
     */
    private void startLang(Attributes attributes) {
        String code = attributes.getValue("code");
        String title = attributes.getValue("title");
        
        config.addCodeLabelLanguage(new SharedItem(lastInfoClass.getKind(), lastInfoClass.getLabel(), code, title));
        
    }
    
    private void startRolePermission(Attributes attributes) {
        rolePermission = new PermissionEntry();
        String permissionId = attributes.getValue("permissionId");
        if (permissionId != null) {
            rolePermission.setPermissionId(permissionId);
        }
        String allowed = attributes.getValue("allowed");
        if (allowed != null) {
            rolePermission.setAllowed(allowed);
        }
    }

    /**
     * Copies identity, templates, sequence and the disabled flag, plus the light (lt_) and dark
     * (dk_) app bar, app bar text, highlight, highlight text and logo values. All of them are
     * stored as the strings given.
     */
    private void startCompany(Attributes attributes) {
        company = new Company();
        String id = attributes.getValue("id");
        if (id != null) {
            company.setId(id);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            company.setName(name);
        }

        String coverTemplate = attributes.getValue("cover_template");
        if (coverTemplate != null) {
            company.setCoverTemplateId(coverTemplate);
        }
        String agendaTemplate = attributes.getValue("agenda_template");
        if (agendaTemplate != null) {
            company.setAgendaTemplateId(agendaTemplate);
        }
        String lt_ab = attributes.getValue("lt_ab");
        if (lt_ab != null) {
            company.setLightAppBarColor(lt_ab);
        }
        String lt_abt = attributes.getValue("lt_abt");
        if (lt_abt != null) {
            company.setLightAppBarTextColor(lt_abt);
        }
        String lt_hg = attributes.getValue("lt_hg");
        if (lt_hg != null) {
            company.setLightHighlightColor(lt_hg);
        }
        String lt_hgt = attributes.getValue("lt_hgt");
        if (lt_hgt != null) {
            company.setLightHighlightTextColor(lt_hgt);
        }
        String lt_logo = attributes.getValue("lt_logo");
        if (lt_logo != null) {
            company.setLightThemeLogo(lt_logo);
        }
        String dk_ab = attributes.getValue("dk_ab");
        if (dk_ab != null) {
            company.setDarkAppBarColor(dk_ab);
        }
        String dk_abt = attributes.getValue("dk_abt");
        if (dk_abt != null) {
            company.setDarkAppBarTextColor(dk_abt);
        }
        String dk_hg = attributes.getValue("dk_hg");
        if (dk_hg != null) {
            company.setDarkHighlightColor(dk_hg);
        }
        String dk_hgt = attributes.getValue("dk_hgt");
        if (dk_hgt != null) {
            company.setDarkHighlightTextColor(dk_hgt);
        }
        String dk_logo = attributes.getValue("dk_logo");
        if (dk_logo != null) {
            company.setDarkThemeLogo(dk_logo);
        }
        String logoUrl = attributes.getValue("logo_url");
        if (logoUrl != null) {
            company.setLogoUrl(logoUrl);
        }
        String appName = attributes.getValue("app_name");
        if (appName != null) {
            company.setAppName(appName);
        }
        String seq = attributes.getValue("seq");
        if (seq != null) {
            company.setSequence(seq);
        }
        String dsb = attributes.getValue("dsb");
        if (dsb != null) {
            company.setDisabled(dsb);
        }
    }

    private void startCompanyGroup(Attributes attributes) {
        companyGroup = new CompanyBranch();
        String id = attributes.getValue("id");
        if (id != null) {
            companyGroup.setId(id);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            companyGroup.setName(name);
        }
    }

    /**
     * Groups the meeting types for one language. Each meeting_type inside is added at its end tag,
     * and the group joins config when meeting_types closes.
     */
    private void startMeetingTypes(Attributes attributes) {
        meetingTypes = new LanguageMeetingTypes(8);
        String lang = attributes.getValue("lang");
        if (lang != null) {
            meetingTypes.setLang(lang);
        }
    }

    private void startMeetingType(Attributes attributes) {
        meetingType = new KeyValueResponse();
        String code = attributes.getValue("code");
        if (code != null) {
            meetingType.setCode(code);
        }

        String value = attributes.getValue("value");
        if (value != null) {
            meetingType.setValue(value);
        }
    }

    /**
     * Parses the setting for the company currently open, so wm must sit inside company. The
     * setting is stored on that company at once and kept for a later t.
     */
    private void startWatermark(Attributes attributes) {
        watermarkSetting = watermarkParser.parseSetting(attributes, user, ScopeType.WORKSPACE, company.getId());
        this.company.setWatermarkSetting(watermarkSetting);
    }
    
    /**
     * Replacing the buffer keeps text from an earlier t from carrying over.
     */
    private void startText() {
        // defer text to end call, accumulate by buffer
        readingText = true;
        textBuffer = new StringBuilder();
        
    }
    
    /**
     * Turning the flag off stops text after the closing t from being appended.
     */
    private String endText() {
        readingText = false;
        return textBuffer.toString();
    }
}
