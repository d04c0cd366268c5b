/*
 * A person assigned to an action item, read from and written to a pr element with id, name, email,
 * prompted and notification-date attributes; title, company and the three flags live only in
 * memory. The getters turn a null id, email, prompted value or notification date into "". Equality
 * and hashing look at id and name only, so two entries for the same person with different emails
 * or flags count as one in sets and maps.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.unbescape.xml.XmlEscape;

import com.tortaro.anywherepad.marker.Marker;

@Root(name = "pr", strict = false)
public class Attendee implements Marker, Serializable{
	private static final long serialVersionUID = 2749057144426144488L;

	/**
	 * The *_KEY values equal the XML attribute names used by the fields below.
	 */
	public static final String OTHER = "oth";
	public static final String VALUES = "values";
	public static final String KEYS = "keys";
	public static final String KEYS2 = "keys2";
	public static final String NAME_KEY = "nm";
	public static final String ID_KEY = "id";
	public static final String EMAIL_KEY = "email";
	public static final String PROMPTED_KEY = "prompted";
	public static final String NOTIF_DT_KEY = "notifDt";

	@Attribute(name = "id", required = false)
	private String id;

	@Attribute(name = "nm", required = false)
	private String name;

	@Attribute(name = "email", required = false)
	private String email;

	@Attribute(name = "prompted", required = false)
	private String prompted;

	@Attribute(name = "notifDt", required = false)
	private String notifyDate;

	/**
	 * The fields from here down have no XML annotation, so Simple XML doesn't read or write them.
	 */
	private String title;
	private String company;
	private boolean allCompany;
	private boolean notifyTriggered;
	private boolean guest;

	public Attendee() {
		super();
	}

	/**
	 * Copies the five XML fields plus title, company and allCompany; notifyTriggered and guest
	 * start false in the copy.
	 */
	public Attendee(Attendee attendee) {
		this(attendee.id, attendee.name, attendee.email, attendee.prompted, attendee.notifyDate);
		this.title = attendee.title;
		this.company = attendee.company;
		this.allCompany = attendee.allCompany;
	}
	
	public Attendee(String id, String name) {
		this(id, name, null, null, null);
	}

	public Attendee(String id, String name, String email, String prompted, String notifyDate) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.prompted = prompted;
		this.notifyDate = notifyDate;
	}

	public String getName() {
		return name;
	}

	/**
	 * Escapes the name for XML 1.0 text, e.g. "A & B" becomes "A &amp; B".
	 */
	public final String getXMLEscapedName() {
		return XmlEscape.escapeXml10(getName());
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Null is returned as "", and equals and hashCode compare this value, so a null id and "" are
	 * the same there.
	 */
	public String getId() {
		return StringUtils.defaultString(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return StringUtils.defaultIfEmpty(email, "");
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Attendees keep no sequence: this always gives "", and setSeq drops its argument.
	 */
	public String getSeq() {
		return "";
	}

	public void setSeq(String seq) {
	}

	public boolean isAllCompany() {
		return allCompany;
	}

	public void setAllCompany(boolean allCompany) {
		this.allCompany = allCompany;
	}

	public String getPrompted() {
		return StringUtils.defaultIfEmpty(prompted, "");
	}

	public void setPrompted(String prompted) {
		this.prompted = prompted;
	}

	public boolean isNotifyTriggered() {
		return notifyTriggered;
	}

	public void setNotifyTriggered(boolean notifyTriggered) {
		this.notifyTriggered = notifyTriggered;
	}

	public String getNotifDt() {
		return StringUtils.defaultIfEmpty(notifyDate,"");
	}

	public void setNotifDt(String notifDt) {
		this.notifyDate = notifDt;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	/**
	 * Uses the id and name only, as getId and getName give them (a subclass keeps its own). Two
	 * attendees with equal id and name hash alike whatever their email or flags.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		// exclude title and compnay from hashCode() so that equals() and hashCode() will be behave consistently.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match: a subclass instance never equals a plain Attendee.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Attendee other = (Attendee) obj;
		if (getId() == null) {
			if (other.getId() != null) {
				return false;
			}
		} else if (!getId().equals(other.getId())) {
			return false;
		}
		// The name is compared as getName gives it, so a null name equals only another null name.
		if (getName() == null) {
			if (other.getName() != null) {
				return false;
			}
		} else if (!getName().equals(other.getName())) {
			return false;
		}
		// exclude title and compnay from equals() so that they will behave consistently.
		return true;
	}
}
