/*
 * Holds sixteen String fields, each with a plain getter and setter and no other behaviour. Values
 * come out exactly as they were set, and every field starts as null.
 */
package com.brivatec.bo;

public class TEItemsBO {
	
	private String ChargeTo;
	private String PersonalNumber;
	private String TripNumber;
	private String ReceiptNumber;
	private String ExpenseText;
	/**
	 * ReceiptAmount is text kept apart from Currency. To sum or compare amounts, a caller must
	 * parse this value and read Currency separately.
	 */
	private String ReceiptAmount;
	private String Currency;
	/**
	 * PaperReceipt is a String, not a boolean, so whatever marker the caller sets is kept without
	 * any mapping.
	 */
	private String PaperReceipt;
	private String State;
	private String Country;
	/**
	 * FromDate and ToDate are unparsed strings with separate setters. Nothing checks their format
	 * or that FromDate comes before ToDate.
	 */
	private String FromDate;
	private String ToDate;
	private String Location;
	private String RegionText;
	private String Descrip;
	private String Text;
	
	public String getChargeTo() {
		return ChargeTo;
	}
	public void setChargeTo(String chargeTo) {
		ChargeTo = chargeTo;
	}
	public String getPersonalNumber() {
		return PersonalNumber;
	}
	public void setPersonalNumber(String personalNumber) {
		PersonalNumber = personalNumber;
	}
	public String getTripNumber() {
		return TripNumber;
	}
	public void setTripNumber(String tripNumber) {
		TripNumber = tripNumber;
	}
	public String getReceiptNumber() {
		return ReceiptNumber;
	}
	public void setReceiptNumber(String receiptNumber) {
		ReceiptNumber = receiptNumber;
	}
	public String getExpenseText() {
		return ExpenseText;
	}
	public void setExpenseText(String expenseText) {
		ExpenseText = expenseText;
	}
	public String getReceiptAmount() {
		return ReceiptAmount;
	}
	public void setReceiptAmount(String receiptAmount) {
		ReceiptAmount = receiptAmount;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getPaperReceipt() {
		return PaperReceipt;
	}
	public void setPaperReceipt(String paperReceipt) {
		PaperReceipt = paperReceipt;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getFromDate() {
		return FromDate;
	}
	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}
	public String getToDate() {
		return ToDate;
	}
	public void setToDate(String toDate) {
		ToDate = toDate;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getRegionText() {
		return RegionText;
	}
	public void setRegionText(String regionText) {
		RegionText = regionText;
	}
	public String getDescrip() {
		return Descrip;
	}
	public void setDescrip(String descrip) {
		Descrip = descrip;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	
	

}
