/*
 * Plain serialisable pair of an organisation's numeric id and full name, filled through its
 * setters and read back through its getters.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

/**
 * One organisation (guild) a user can belong to. Serializable, because the list travels to the
 * profile editor inside an Intent.
 */
public class OrgInfo implements Serializable {

	/**
	 * Fixed, so a serialised list reads back into this class.
	 */
	private static final long serialVersionUID = 1L;

	private int organizationId;
	private String organizationFullName;

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationFullName() {
		return organizationFullName;
	}

	public void setOrganizationFullName(String organizationFullName) {
		this.organizationFullName = organizationFullName;
	}

}
