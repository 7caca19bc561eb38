/*
 * Carries one substitution record between the OData model and the substitutes screens as ten
 * String fields with plain getter and setter pairs. Nothing is checked or converted on the way in,
 * so every value, dates included, stays exactly the text the reader stored. Any field that is
 * never set stays null.
 */
package com.brivatec.bo;

/**
 * One substitution entry as SubstituteModel.GetSubstitutes reads it; dates are MM/dd/yyyy text.
 */
public class SubstitutesBO {
	
	private String UserName;
	private String SubstituteUserName;
	private String SubstitutePernr;
	private String StartDate;
	private String EndDate;
	private String SubstituteName;
	private String Position;
	private String Phone;
	private String Email;
	/**
	 * Active is held as text rather than a boolean, so any test of it is a string comparison
	 * against whatever the reader stored.
	 */
	private String Active;
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getSubstituteUserName() {
		return SubstituteUserName;
	}
	public void setSubstituteUserName(String substituteUserName) {
		SubstituteUserName = substituteUserName;
	}
	public String getSubstitutePernr() {
		return SubstitutePernr;
	}
	public void setSubstitutePernr(String substitutePernr) {
		SubstitutePernr = substitutePernr;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getSubstituteName() {
		return SubstituteName;
	}
	public void setSubstituteName(String substituteName) {
		SubstituteName = substituteName;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getActive() {
		return Active;
	}
	public void setActive(String active) {
		Active = active;
	}

}
