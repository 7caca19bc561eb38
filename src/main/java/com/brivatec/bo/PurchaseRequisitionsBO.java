/*
 * Holds one PurchaseRequisitionsBO header as eighteen String properties: a PRNumber, requisitioner
 * and customer fields, a total value with its currency, and the release code, text and status
 * fields also found in PurchaseOrdersBO. Every accessor stores or returns the value untouched, so
 * fields start null and accept empty, null or malformed text. PuchaseRequisitionItemsBO records
 * carry PRNumber too, but this class keeps no list of them.
 */
package com.brivatec.bo;

public class PurchaseRequisitionsBO {
	private String PRNumber;
	private String DocumentType;
	/**
	 * Requisitioner is free text like the other fields, with no link to CustomerNumber or to
	 * either customer name.
	 */
	private String Requisitioner;
	private String CustomerNumber;
	private String CustomerName1;
	private String CustomerName2;
	/**
	 * TotalValue is not computed from any items; it holds whatever text was set. For example,
	 * items of "10" x "3" and "5" x "2" sum to 40, while TotalValue can still read "35" unless
	 * callers recompute it.
	 */
	private String TotalValue;
	/**
	 * Currency goes with TotalValue only by placement; item rows carry their own Currency, and
	 * nothing checks that the two match.
	 */
	private String Currency;
	private String ReleaseGroup;
	private String ReleaseGroupText;
	private String ReleaseStrategy;
	private String ReleaseStrategyText;
	private String ReleaseIndicator;
	private String ReleaseIndicatorText;
	private String ReleaseCode;
	private String ReleaseCodeText;
	/**
	 * As in PurchaseOrdersBO, the current and next status are plain stored strings with no
	 * transition logic.
	 */
	private String ReleaseStatusNow;
	private String ReleaseStatusNext;
	
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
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
	public String getPRNumber() {
		return PRNumber;
	}
	public void setPRNumber(String pRNumber) {
		PRNumber = pRNumber;
	}
	public String getCustomerNumber() {
		return CustomerNumber;
	}
	public void setCustomerNumber(String customerNumber) {
		CustomerNumber = customerNumber;
	}
	public String getRequisitioner() {
		return Requisitioner;
	}
	public void setRequisitioner(String requisitioner) {
		Requisitioner = requisitioner;
	}
	public String getTotalValue() {
		return TotalValue;
	}
	public void setTotalValue(String totalValue) {
		TotalValue = totalValue;
	}

}
