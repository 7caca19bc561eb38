/*
 * Holds one BIBO record as six String properties, each written and read through a plain setter and
 * getter with no checks, so a field stays null until set and keeps empty or null values as given.
 */
package com.brivatec.bo;

public class BIBO {
	/**
	 * Fields keep capitalised names, so each setter assigns without this., its lowercase parameter
	 * being a different identifier.
	 */
	private String FiscalYear;
	private String BINumber;
	private String Reason;
	private String VendorCode;
	private String POnumber;


	private String VendorName;

	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getPOnumber() {
		return POnumber;
	}
	public void setPOnumber(String pOnumber) {
		POnumber = pOnumber;
	}
	public String getVendorName() {
		return VendorName;
	}
	public void setVendorName(String vendorName) {
		VendorName = vendorName;
	}
	public String getVendorCode() {
		return VendorCode;
	}
	public void setVendorCode(String vendorCode) {
		VendorCode = vendorCode;
	}


	public String getFiscalYear() {
		return FiscalYear;
	}
	public void setFiscalYear(String fiscalYear) {
		FiscalYear = fiscalYear;
	}

	public String getBINumber() {
		return BINumber;
	}
	public void setBINumber(String bINumber) {
		BINumber = bINumber;
	}
}
