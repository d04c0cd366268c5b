/*
 * Holds one company from the DMS company list: its ID, name and template IDs, plus its groups as
 * the list's own elements. DMSCompanyDigester fills it through the add method. Callers can then
 * look up a group by ID or by name.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

public class CompanyDetails extends ArrayList<CompanyGroupDetails>{
	private static final long serialVersionUID = 7622231801811986956L;
	
	private String id;
	private String name;
	private String coverTemplateId;
	private String agendaTemplateId;
		
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Each added group is given a back-reference to this company. A null is still appended, just
	 * without one.
	 */
	public boolean add(CompanyGroupDetails companyGroupDetails) {
		if(companyGroupDetails != null)
			companyGroupDetails.setCompanyDetails(this);
		
		return super.add(companyGroupDetails);
	}
	
	/**
	 * Returns the first group whose ID equals the argument, or null when none does.
	 */
	public CompanyGroupDetails getCompanyGroupById(String id) {
		for (CompanyGroupDetails item : this) {
			if(item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first group whose name equals the argument, or null when none does.
	 */
	public CompanyGroupDetails getCompanyGroupByName(String name) {
		for (CompanyGroupDetails item : this) {
			if(item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}
	
	public String getMeetingCoverTemplateId() {
		return coverTemplateId;
	}
	public void setCoverTemplateId(String coverTemplateId) {
		this.coverTemplateId = coverTemplateId;
	}
	
	public String getAgendaCoverTemplateId() {
		return agendaTemplateId;
	}
	public void setAgendaTemplateId(String agendaTemplateId) {
		this.agendaTemplateId = agendaTemplateId;
	}
}
