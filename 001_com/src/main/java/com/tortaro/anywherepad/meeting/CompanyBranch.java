/*
 * Holds a branch's id and name plus a reference to its owning company, which Company.addBranch
 * sets when the branch is added.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

public class CompanyBranch implements Marker {
    private Company company;
    private String id;
    private String name;

    public Company getCompanyDetails() {
		return company;
	}

	public void setCompanyDetails(Company company) {
		this.company = company;
	}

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
}
