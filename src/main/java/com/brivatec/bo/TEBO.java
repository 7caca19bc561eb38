/*
 * Holds one travel and expense header as eight String fields with getter and setter pairs, storing
 * whatever the reader passes in without checks, so unset fields stay null.
 */
package com.brivatec.bo;

/**
 * One travel and expense header as TEModel.GetTE reads it; every field is text, TripTotal already
 * formatted with two decimals.
 */
public class TEBO {
	
	private String PersonnelNumber;
	private String TripNumber;
	private String EmpName;
	private String DepartureDate;
	private String ArrivalDate;
	/**
	 * Because the total is stored as display text, any sum or comparison of trips has to parse it
	 * back to a number first; sorting these strings orders them by characters, not by amount.
	 */
	private String TripTotal;
	private String Currency;
	private String Title;
	
	public String getPersonnelNumber() {
		return PersonnelNumber;
	}
	public void setPersonnelNumber(String personnelNumber) {
		PersonnelNumber = personnelNumber;
	}
	public String getTripNumber() {
		return TripNumber;
	}
	public void setTripNumber(String tripNumber) {
		TripNumber = tripNumber;
	}
	public String getEmpName() {
		return EmpName;
	}
	public void setEmpName(String empName) {
		EmpName = empName;
	}
	public String getDepartureDate() {
		return DepartureDate;
	}
	public void setDepartureDate(String departureDate) {
		DepartureDate = departureDate;
	}
	public String getArrivalDate() {
		return ArrivalDate;
	}
	public void setArrivalDate(String arrivalDate) {
		ArrivalDate = arrivalDate;
	}
	public String getTripTotal() {
		return TripTotal;
	}
	public void setTripTotal(String tripTotal) {
		TripTotal = tripTotal;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}

}
