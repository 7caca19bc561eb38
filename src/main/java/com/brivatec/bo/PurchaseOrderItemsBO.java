/*
 * Holds one PurchaseOrderItemsBO line as fifteen String properties, each stored and returned
 * unchanged by its setter and getter and null until set. PONumber is the field it shares with
 * PurchaseOrdersBO. No reference joins the two types, so callers do any matching.
 */
package com.brivatec.bo;

public class PurchaseOrderItemsBO {
	private String PONumber;
	private String LineItem;
	private String Material;
	private String MaterialDesc;
	private String Quantity;
	private String BaseUOM;
	/**
	 * BaseUOM and BaseUOMText, like MaterialGroup and MaterialGroupDesc, are set separately, so a
	 * code and its text stay consistent only if callers update both.
	 */
	private String BaseUOMText;
	/**
	 * NetValue, Quantity and PriceUnit hold text, so parse them before arithmetic or comparison:
	 * "100.00".equals("100.0") is false, although new BigDecimal values of the two compare equal.
	 */
	private String NetValue;
	private String CurrencyKey;


	private String MaterialGroup;
	private String MaterialGroupDesc;
	private String PriceUnit;
	private String DeliveryDate;

	/**
	 * CostCenter and GLAccount have the same accessor names as in PuchaseRequisitionItemsBO, so
	 * values copy across by passing each getter's result to the setter of the same name.
	 */
	private String CostCenter;
	private String GLAccount;

	
	public String getPONumber() {
		return PONumber;
	}
	public void setPONumber(String pONumber) {
		PONumber = pONumber;
	}
	public String getLineItem() {
		return LineItem;
	}
	public void setLineItem(String lineItem) {
		LineItem = lineItem;
	}
	public String getMaterial() {
		return Material;
	}
	public void setMaterial(String material) {
		Material = material;
	}
	public String getMaterialDesc() {
		return MaterialDesc;
	}
	public void setMaterialDesc(String materialDesc) {
		MaterialDesc = materialDesc;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	public String getBaseUOM() {
		return BaseUOM;
	}
	public void setBaseUOM(String baseUOM) {
		BaseUOM = baseUOM;
	}
	public String getBaseUOMText() {
		return BaseUOMText;
	}
	public void setBaseUOMText(String baseUOMText) {
		BaseUOMText = baseUOMText;
	}
	public String getNetValue() {
		return NetValue;
	}
	public void setNetValue(String netValue) {
		NetValue = netValue;
	}
	public String getCurrencyKey() {
		return CurrencyKey;
	}
	public void setCurrencyKey(String currencyKey) {
		CurrencyKey = currencyKey;
	}
	public String getMaterialGroup() {
		return MaterialGroup;
	}
	public void setMaterialGroup(String materialGroup) {
		MaterialGroup = materialGroup;
	}
	public String getMaterialGroupDesc() {
		return MaterialGroupDesc;
	}
	public void setMaterialGroupDesc(String materialGroupDesc) {
		MaterialGroupDesc = materialGroupDesc;
	}
	public String getPriceUnit() {
		return PriceUnit;
	}
	public void setPriceUnit(String priceUnit) {
		PriceUnit = priceUnit;
	}
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}
	public String getGLAccount() {
		return GLAccount;
	}
	public void setGLAccount(String gLAccount) {
		GLAccount = gLAccount;
	}
	public String getCostCenter() {
		return CostCenter;
	}
	public void setCostCenter(String costCenter) {
		CostCenter = costCenter;
	}
	
}
