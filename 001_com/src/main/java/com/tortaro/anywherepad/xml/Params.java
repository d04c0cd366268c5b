/*
 * Generic body of the params element in a server reply. Simple XML fills one typed value, whose
 * class depends on which element name appears, or an inline list of signature or user-profile
 * entries. It also fills optional login fields, two ids read from attributes of child elements,
 * and the accepted offline logins. Unknown elements are ignored because the root is not strict. V
 * is not checked against the union, so a caller using a V that does not match the element sent
 * gets a ClassCastException where the value is used.
 */
package com.tortaro.anywherepad.xml;

import com.tortaro.anywherepad.account.UserProfile;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.login.OfflineLogin;
import com.tortaro.anywherepad.meeting2.DecisionNumber;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.signature2.SignatureXml;
import com.tortaro.anywherepad.sync.MeetingInfo;
import com.tortaro.anywherepad.sync.SignatureInfo;
import com.tortaro.anywherepad.sync.SyncInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "params", strict = false)
public class Params<V> implements Serializable {

	private static final long serialVersionUID = 1783167879660736422L;

	/**
	 * The params returned from the server could be one of this types.
	 */
	@ElementUnion({
		// The element name alone picks the class; for example, a stgs element becomes Settings.
		@Element(name="meeting", type=MeetingInfo.class, required=false),
		@Element(name="ais", type=SyncInfo.class, required=false),
		@Element(name="USER", type=User.class, required=false),
		@Element(name="stgs", type=Settings.class, required=false),
		@Element(name="voter", type=Voter2.class, required=false),
		@Element(name="esig", type= SignatureXml.class, required=false),
		@Element(name="DECISION_NO", type=DecisionNumber.class, required=false)
	})
	private V value;

	/**
	 * Both entry kinds are inline, so they sit directly under params with no wrapper element and
	 * are collected into the same list field.
	 */
	@ElementListUnion({
		@ElementList(name="sig", type=SignatureInfo.class, inline=true, required=false), @ElementList(name="USERPROFILE", type = UserProfile.class, inline = true, required = false) })
	private List<V> list;

	/** Masked mobile number */
	@Element(name="mskpnum", required=false)
	private String maskedNumber;

	@Element(name="cdpre", required=false)
	private String countryCodePrefix;

	@Element(name="retryint", required=false)
	private String retryInterval;

	@Element(name="last-login-ts", required=false)
	private String lastLoginTimestamp ;

	@Element(name="rem-login", required=false)
	private String rememberLogin;

	/**
	 * Read from the id attribute of the reviewroom child. docId reads the same attribute name from
	 * doc, and the Path annotations keep the two apart.
	 */
	@Attribute(name="id", required=false)
	@Path("reviewroom")
	private String reviewRoomId;

	@Attribute(name="id", required=false)
	@Path("doc")
	private String docId;

	/**
	 * Keeps the raw dt attribute text; nothing here parses it as a date.
	 */
	@Attribute(name="dt", required=false)
	@Path("pwd")
	private String passwordDate;

	/**
	 * Unlike the inline lists, these entries sit under an uploaded wrapper element, and each entry
	 * is named log.
	 */
	@ElementList(name = "uploaded", entry = "log", required = false)
	private Collection<OfflineLogin> uploadedLogs;

	/**
	 * Null when the reply carried none of the union elements.
	 */
	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	public List<V> getList() {
		return list;
	}

	/** The signatures of a reply (the inline sig entries of the list). */
	public List<V> getSignatures() {
		return getList();
	}

	/** The listed entries of a reply (the inline USERPROFILE or sig list): getList. */
	public List<V> getItems() {
		return getList();
	}

	public void setList(List<V> list) {
		this.list = list;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}

	public String getCountryCodePrefix() {
		return countryCodePrefix;
	}

	public void setCountryCodePrefix(String countryCodePrefix) {
		this.countryCodePrefix = countryCodePrefix;
	}

	public String getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(String retryInterval) {
		this.retryInterval = retryInterval;
	}

	public String getLastLoginTimestamp() {
		return lastLoginTimestamp;
	}

	public void setLastLoginTimestamp(String lastLoginTimestamp) {
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	public String getRememberLogin() {
		return rememberLogin;
	}

	public void setRememberLogin(String rememberLogin) {
		this.rememberLogin = rememberLogin;
	}

	public String getReviewRoomId() {
		return reviewRoomId;
	}

	public void setReviewRoomId(String reviewRoomId) {
		this.reviewRoomId = reviewRoomId;
	}

	public String getDocId() {
		return docId;
	}

	public String getPasswordDate() {
		return passwordDate;
	}

	public Collection<OfflineLogin> getUploadedLogs() {
		return uploadedLogs;
	}

	/** The logins the server accepted (the uploaded element's log entries): getUploadedLogs. */
	public Collection<OfflineLogin> getLogs() {
		return getUploadedLogs();
	}

	/**
	 * Package-private, so only code in the xml package can set the logs, unlike the public setters
	 * above.
	 */
	void setUploadedLogs(Collection<OfflineLogin> uploadedLogs) {
		this.uploadedLogs = uploadedLogs;
	}

}
