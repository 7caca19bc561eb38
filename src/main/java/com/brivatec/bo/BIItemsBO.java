/*
 * Holds one BIItemsBO row as seventeen String properties, each stored and returned unchanged by
 * its setter and getter and null until set. It carries the same BINumber, FiscalYear and PONumber
 * fields as BIBO, next to quantity, amount and unit fields. Neither type refers to the other, so
 * callers do any grouping of rows under a BIBO.
 */
package com.brivatec.bo;

public class BIItemsBO {
	private String BINumber;
	private String FiscalYear;
	private String PONumber;
	private String ItemNumber;
	/**
	 * Quantities and amounts are Strings, so comparing or summing them needs parsing first;
	 * compared as text, "10".compareTo("9") is negative, which puts 10 before 9.
	 */
	private String POQty;
	private String InvQty;
	private String Unit;
	private String POAmt;
	private String InvAmt;
	private String Currency;
	private String ConfQty;
	/**
	 * PREASON, QREASON, MAKTX, MATNR, SPGRP and SPGRM are stored and returned verbatim like every
	 * other field, with no length or code check.
	 */
	private String PREASON;
	private String QREASON;
	private String MAKTX;
	private String MATNR;
	private String SPGRP;
	private String SPGRM;

	public String getBINumber() {
		return BINumber;
	}
	public void setBINumber(String bINumber) {
		BINumber = bINumber;
	}
	public String getFiscalYear() {
		return FiscalYear;
	}
	public void setFiscalYear(String fiscalYear) {
		FiscalYear = fiscalYear;
	}
	public String getPONumber() {
		return PONumber;
	}
	public void setPONumber(String pONumber) {
		PONumber = pONumber;
	}
	public String getItemNumber() {
		return ItemNumber;
	}
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}
	public String getPOQty() {
		return POQty;
	}
	public void setPOQty(String pOQty) {
		POQty = pOQty;
	}
	public String getInvQty() {
		return InvQty;
	}
	public void setInvQty(String invQty) {
		InvQty = invQty;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getPOAmt() {
		return POAmt;
	}
	public void setPOAmt(String pOAmt) {
		POAmt = pOAmt;
	}
	public String getInvAmt() {
		return InvAmt;
	}
	public void setInvAmt(String invAmt) {
		InvAmt = invAmt;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getConfQty() {
		return ConfQty;
	}
	public void setConfQty(String confQty) {
		ConfQty = confQty;
	}
	public String getPREASON() {
		return PREASON;
	}
	public void setPREASON(String pREASON) {
		PREASON = pREASON;
	}
	public String getQREASON() {
		return QREASON;
	}
	public void setQREASON(String qREASON) {
		QREASON = qREASON;
	}
	public String getMAKTX() {
		return MAKTX;
	}
	public void setMAKTX(String mAKTX) {
		MAKTX = mAKTX;
	}
	public String getMATNR() {
		return MATNR;
	}
	public void setMATNR(String mATNR) {
		MATNR = mATNR;
	}
	public String getSPGRP() {
		return SPGRP;
	}
	public void setSPGRP(String sPGRP) {
		SPGRP = sPGRP;
	}
	public String getSPGRM() {
		return SPGRM;
	}
	public void setSPGRM(String sPGRM) {
		SPGRM = sPGRM;
	}

}
