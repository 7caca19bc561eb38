/*
 * Holds one PurchaseOrdersBO header as fifteen String properties: a PONumber, customer fields, a
 * document type, and release data kept as code and text pairs plus a current and next status. Each
 * property is set and read with no checks and starts null. Apart from PONumber in place of
 * PRNumber, its fields are those of PurchaseRequisitionsBO without Requisitioner, TotalValue and
 * Currency. The two classes share no supertype here, so code handling both calls each class's
 * accessors separately.
 */
package com.brivatec.bo;

public class PurchaseOrdersBO {
	private String PONumber;
	private String CustomerNumber;
	/**
	 * CustomerName1 and CustomerName2 are independent of each other; joining them for display is
	 * left to callers, and either one may be null.
	 */
	private String CustomerName1;
	private String CustomerName2;
	private String DocumentType;
	/**
	 * Each release field sits beside a matching Text field, and nothing ties the two, so updating
	 * a code without its text leaves them mismatched.
	 */
	private String ReleaseGroup;
	private String ReleaseGroupText;
	private String ReleaseStrategy;
	private String ReleaseStrategyText;
	private String ReleaseIndicator;
	private String ReleaseIndicatorText;
	private String ReleaseCode;
	private String ReleaseCodeText;
	/**
	 * ReleaseStatusNow and ReleaseStatusNext are stored as given; no method here moves one value
	 * into the other or checks what either holds.
	 */
	private String ReleaseStatusNow;
	private String ReleaseStatusNext;
	
	

	public String getReleaseStatusNext() {
		return ReleaseStatusNext;
	}

	public void setReleaseStatusNext(String releaseStatusNext) {
		ReleaseStatusNext = releaseStatusNext;
	}

	public String getReleaseStatusNow() {
		return ReleaseStatusNow;
	}

	public void setReleaseStatusNow(String releaseStatusNow) {
		ReleaseStatusNow = releaseStatusNow;
	}

	public String getReleaseCodeText() {
		return ReleaseCodeText;
	}

	public void setReleaseCodeText(String releaseCodeText) {
		ReleaseCodeText = releaseCodeText;
	}

	public String getReleaseCode() {
		return ReleaseCode;
	}

	public void setReleaseCode(String releaseCode) {
		ReleaseCode = releaseCode;
	}

	public String getReleaseIndicatorText() {
		return ReleaseIndicatorText;
	}

	public void setReleaseIndicatorText(String releaseIndicatorText) {
		ReleaseIndicatorText = releaseIndicatorText;
	}

	public String getReleaseIndicator() {
		return ReleaseIndicator;
	}

	public void setReleaseIndicator(String releaseIndicator) {
		ReleaseIndicator = releaseIndicator;
	}

	public String getReleaseStrategyText() {
		return ReleaseStrategyText;
	}

	public void setReleaseStrategyText(String releaseStrategyText) {
		ReleaseStrategyText = releaseStrategyText;
	}

	public String getReleaseStrategy() {
		return ReleaseStrategy;
	}

	public void setReleaseStrategy(String releaseStrategy) {
		ReleaseStrategy = releaseStrategy;
	}

	public String getReleaseGroupText() {
		return ReleaseGroupText;
	}

	public void setReleaseGroupText(String releaseGroupText) {
		ReleaseGroupText = releaseGroupText;
	}

	public String getReleaseGroup() {
		return ReleaseGroup;
	}

	public void setReleaseGroup(String releaseGroup) {
		ReleaseGroup = releaseGroup;
	}

	public String getDocumentType() {
		return DocumentType;
	}

	public void setDocumentType(String documentType) {
		DocumentType = documentType;
	}

	public String getCustomerName2() {
		return CustomerName2;
	}

	public void setCustomerName2(String customerName2) {
		CustomerName2 = customerName2;
	}

	public String getCustomerName1() {
		return CustomerName1;
	}

	public void setCustomerName1(String customerName1) {
		CustomerName1 = customerName1;
	}

	public String getPONumber() {
		return PONumber;
	}

	public void setPONumber(String pONumber) {
		PONumber = pONumber;
	}

	public String getCustomerNumber() {
		return CustomerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		CustomerNumber = customerNumber;
	}

}
