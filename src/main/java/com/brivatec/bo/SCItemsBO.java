/*
 * Holds one line record as String fields with a getter and setter each, plus a boolean checked
 * flag. It shares the SCNumber and Currency field names with SCBO, but nothing in this code links
 * an item to a header. Any grouping by SCNumber and LineNo is left to callers. Values are stored
 * as given, unparsed and unchecked.
 */
package com.brivatec.bo;

public class SCItemsBO {
	
	private String SCNumber;
	private String LineNo;
	private String ProductID;
	private String Description;
	private String CategText;
	private String Unit; 
	/**
	 * QUANTITY, Price and GrossPrice are independent strings. Nothing here derives one from
	 * another or checks that they are numbers, so a caller must parse them before computing any
	 * line total.
	 */
	private String QUANTITY; 
	private String Price; 
	private String GrossPrice;
	private String Currency;
	private String DevDate;
	/**
	 * AccCat through Network are separate fields with separate setters. The class does not require
	 * any of them to be filled, and it does not check that they agree with AccCat.
	 */
	private String AccCat;
	private String GLAcct;
	private String CostCenter;
	private String OrderNO;
	private String WBS;
	private String AssetNO;
	private String Network;
	private String AcccatDesc;
	private String MatGroup;
	
	public String getMatGroup() {
		return MatGroup;
	}
	public void setMatGroup(String matGroup) {
		MatGroup = matGroup;
	}
	
	/**
	 * Initialised to true, so each new item starts checked until setIsChecked(false) is called.
	 * Unlike the String fields, it can never be null.
	 */
	private boolean isChecked = true;
	
	public boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getQUANTITY() {
		return QUANTITY;
	}
	public void setQUANTITY(String qUANTITY) {
		QUANTITY = qUANTITY;
	}
	
	public String getSCNumber() {
		return SCNumber;
	}
	public void setSCNumber(String sCNumber) {
		SCNumber = sCNumber;
	}
	public String getLineNo() {
		return LineNo;
	}
	public void setLineNo(String lineNo) {
		LineNo = lineNo;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getCategText() {
		return CategText;
	}
	public void setCategText(String categText) {
		CategText = categText;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getGrossPrice() {
		return GrossPrice;
	}
	public void setGrossPrice(String grossPrice) {
		GrossPrice = grossPrice;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getDevDate() {
		return DevDate;
	}
	public void setDevDate(String devDate) {
		DevDate = devDate;
	}
	public String getAccCat() {
		return AccCat;
	}
	public void setAccCat(String accCat) {
		AccCat = accCat;
	}
	public String getGLAcct() {
		return GLAcct;
	}
	public void setGLAcct(String gLAcct) {
		GLAcct = gLAcct;
	}
	public String getCostCenter() {
		return CostCenter;
	}
	public void setCostCenter(String costCenter) {
		CostCenter = costCenter;
	}
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public String getWBS() {
		return WBS;
	}
	public void setWBS(String wBS) {
		WBS = wBS;
	}
	public String getAssetNO() {
		return AssetNO;
	}
	public void setAssetNO(String assetNO) {
		AssetNO = assetNO;
	}
	public String getNetwork() {
		return Network;
	}
	public void setNetwork(String network) {
		Network = network;
	}
	public String getAcccatDesc() {
		return AcccatDesc;
	}
	public void setAcccatDesc(String acccatDesc) {
		AcccatDesc = acccatDesc;
	}


}
