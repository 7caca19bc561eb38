/*
 * Holds one PuchaseRequisitionItemsBO record as twenty-one String properties: identifying numbers,
 * material and price data, account assignment fields and a delivery date. Each property has a
 * plain getter and setter that store the value without checks, and each starts null. It shares
 * PRNumber with PurchaseRequisitionsBO, but neither type refers to the other.
 */
package com.brivatec.bo;

public class PuchaseRequisitionItemsBO {
	private String PRNumber;
	private String PRItemNumber;
	/**
	 * UnitPrice and Quantity are text, so a line total needs both parsed; for "12.50" and "4", new
	 * BigDecimal values multiply to 50.00, while a non-numeric value throws NumberFormatException.
	 */
	private String UnitPrice;
	private String Currency;
	private String MaterialDesc;
	private String Material;
	/**
	 * PurchaseUOM and Unit are separate fields, and nothing here keeps them equal or converts
	 * between them.
	 */
	private String PurchaseUOM;


	/**
	 * The MateriialGroup spelling runs through its getter and setter, so code copying into
	 * PurchaseOrderItemsBO must pair getMateriialGroup with setMaterialGroup.
	 */
	private String MateriialGroup;
	private String MaterialGroupDesc;
	private String Unit;
	private String Quantity;
	private String AccountAssignCategory;
	private String Text;

	/**
	 * AccAssgnCatDesc is set independently of AccountAssignCategory, so a description falls out of
	 * step with its code if only one of the two is updated.
	 */
	private String AccAssgnCatDesc;

	private String CostCenter;
	private String GLAccount;
	private String WBSElement;
	private String Network;
	private String AssetNo;
	private String OrderID;
	/**
	 * DeliveryDate has no enforced format; sorting these values as strings gives date order only
	 * if every value uses one fixed-width layout that starts with the year.
	 */
	private String DeliveryDate;

	public String getMaterialDesc() {
		return MaterialDesc;
	}

	public String getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public void setMaterialDesc(String materialDesc) {
		MaterialDesc = materialDesc;
	}

	public String getAccountAssignCategory() {
		return AccountAssignCategory;
	}
	public void setAccountAssignCategory(String accountAssignCategory) {
		AccountAssignCategory = accountAssignCategory;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}

	public String getPurchaseUOM() {
		return PurchaseUOM;
	}
	public void setPurchaseUOM(String purchaseUOM) {
		PurchaseUOM = purchaseUOM;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	public String getMaterialGroupDesc() {
		return MaterialGroupDesc;
	}
	public void setMaterialGroupDesc(String materialGroupDesc) {
		MaterialGroupDesc = materialGroupDesc;
	}
	public String getMateriialGroup() {
		return MateriialGroup;
	}
	public void setMateriialGroup(String materiialGroup) {
		MateriialGroup = materiialGroup;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getMaterial() {
		return Material;
	}
	public void setMaterial(String material) {
		Material = material;
	}

	public String getPRItemNumber() {
		return PRItemNumber;
	}
	public void setPRItemNumber(String pRItemNumber) {
		PRItemNumber = pRItemNumber;
	}
	public String getPRNumber() {
		return PRNumber;
	}
	public void setPRNumber(String pRNumber) {
		PRNumber = pRNumber;
	}

	public String getAccAssgnCatDesc() {
		return AccAssgnCatDesc;
	}

	public void setAccAssgnCatDesc(String accAssgnCatDesc) {
		AccAssgnCatDesc = accAssgnCatDesc;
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

	public String getNetwork() {
		return Network;
	}

	public void setNetwork(String network) {
		Network = network;
	}

	public String getWBSElement() {
		return WBSElement;
	}

	public void setWBSElement(String wBSElement) {
		WBSElement = wBSElement;
	}

	public String getAssetNo() {
		return AssetNo;
	}

	public void setAssetNo(String assetNo) {
		AssetNo = assetNo;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
}
