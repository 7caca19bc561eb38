/*
 * Holds one header record as plain String fields, with one getter and one setter per field and no
 * other logic. Every value is kept as an unparsed String, including the total and the posting
 * date, so any number or date handling is left to the caller. Each setter stores its argument as
 * given, so null and empty strings pass through. Each getter returns null until its setter has
 * run.
 */
package com.brivatec.bo;

public class SCBO {
	
	private String SCNumber;
	private String Note;
	private String Currency;
	private String TotalValue;
	/**
	 * TotalValue and PostDate stay text. No format or range is checked, so whatever string a
	 * caller sets is exactly what every later reader gets.
	 */
	private String PostDate;
	private String Requester;
	
	/**
	 * The release values come in pairs: a code field and a matching Text field, such as
	 * ReleaseCode and ReleaseCodeText. Each half has its own setter, and nothing here keeps a pair
	 * consistent.
	 */
	private String ReleaseStatusNext;
	private String ReleaseStatusNow;
	private String ReleaseCodeText;
	private String ReleaseCode;
	private String ReleaseIndicatorText;
	private String ReleaseIndicator;
	private String ReleaseStrategyText;
	private String ReleaseStrategy;
	private String ReleaseGroupText;
	private String ReleaseGroup;
	
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		// Fields are capitalised and parameters are not, so these setters assign without "this.".
		// If a parameter were renamed to the field's exact name, the line would assign the
		// parameter to itself and leave the field null.
		Note = note;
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
	public String getSCNumber() {
		return SCNumber;
	}
	public void setSCNumber(String sCNumber) {
		SCNumber = sCNumber;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getTotalValue() {
		return TotalValue;
	}
	public void setTotalValue(String totalValue) {
		TotalValue = totalValue;
	}
	public String getPostDate() {
		return PostDate;
	}
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	public String getRequester() {
		return Requester;
	}
	public void setRequester(String requester) {
		Requester = requester;
	}

	

}
