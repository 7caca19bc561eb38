/*
 * Keeps application-wide state in static fields: lists of the record types plus item service URL
 * strings, all reached through static getters and setters. Because the fields are static, one
 * value is shared by every caller in the same class loader. Each field is null until its setter
 * has run, so a reader has to come after the matching set call. Setters replace the reference and
 * getters return that same list object, so changes made through a returned list are seen by every
 * later caller.
 */
package com.brivatec.bo;

import java.util.ArrayList;

public class GlobalBO {
	/**
	 * No instance state exists here; each list is held by reference only, and setting one list
	 * leaves every other field as it was.
	 */
	private static ArrayList<WorkListCountBO> _workListCount;
	private static ArrayList<PurchaseRequisitionsBO> _purchaseRequisitions;
	private static ArrayList<PuchaseRequisitionItemsBO> _purchaseRequisitionsItems;
	private static ArrayList<PurchaseOrderItemsBO> _purchaseOrdersItems;
	private static ArrayList<PurchaseOrdersBO> _purchaseOrders;
	private static ArrayList<TEItemsBO> TravelExpItems;
	private static ArrayList<TEBO> TravelExp;
	private static ArrayList<BIBO> BlockedInvoice;
	private static ArrayList<SCBO> ShoppingCarts;
	private static ArrayList<BIItemsBO> BlockedInvoiceItems;
	private static ArrayList<SCItemsBO> ShoppingCartsItems;
	private static ArrayList<SubstitutesBO> substitutesList;
	
	/**Service URLs**/
	private static String PRItemURL;
	/**
	 * Like PRItemURL, each URL field is a plain String with no format check; whatever value is
	 * set, including empty or null, is returned unchanged.
	 */
	private static String POItemURL;
	private static String TEItemURL;
	private static String SCItemURL;
	private static String BIItemURL;
	
	public static ArrayList<BIBO> getBlockedInvoice() {
		return BlockedInvoice;
	}

	public static void setBlockedInvoice(ArrayList<BIBO> blockedInvoice) {
		BlockedInvoice = blockedInvoice;
	}

	public static ArrayList<SCBO> getShoppingCarts() {
		return ShoppingCarts;
	}

	public static void setShoppingCarts(ArrayList<SCBO> shoppingCarts) {
		ShoppingCarts = shoppingCarts;
	}

	public static ArrayList<TEItemsBO> getTravelExpItems() {
		return TravelExpItems;
	}

	public static void setTravelExpItems(ArrayList<TEItemsBO> travelExpItems) {
		TravelExpItems = travelExpItems;
	}

	public static ArrayList<TEBO> getTravelExp() {
		return TravelExp;
	}

	public static void setTravelExp(ArrayList<TEBO> travelExp) {
		TravelExp = travelExp;
	}

	public static ArrayList<WorkListCountBO> get_workListCount() {
		return _workListCount;
	}

	/**
	 * The parameter has the same name as the field, so the assignment names the target as
	 * GlobalBO._workListCount; a bare name would assign the parameter to itself and leave the
	 * field null.
	 */
	public static void set_workListCount(ArrayList<WorkListCountBO> _workListCount) {
		GlobalBO._workListCount = _workListCount;
	}

	public static String getPRItemURL() {
		return PRItemURL;
	}

	public static void setPRItemURL(String pRItemURL) {
		PRItemURL = pRItemURL;
	}

	public static ArrayList<PurchaseRequisitionsBO> get_purchaseRequisitions() {
		return _purchaseRequisitions;
	}

	public static void set_purchaseRequisitions(
			ArrayList<PurchaseRequisitionsBO> _purchaseRequisitions) {
		GlobalBO._purchaseRequisitions = _purchaseRequisitions;
	}

	public static ArrayList<PuchaseRequisitionItemsBO> get_purchaseRequisitionsItems() {
		return _purchaseRequisitionsItems;
	}

	public static void set_purchaseRequisitionsItems(
			ArrayList<PuchaseRequisitionItemsBO> _purchaseRequisitionsItems) {
		GlobalBO._purchaseRequisitionsItems = _purchaseRequisitionsItems;
	}

	public static ArrayList<PurchaseOrderItemsBO> get_purchaseOrdersItems() {
		return _purchaseOrdersItems;
	}

	public static void set_purchaseOrdersItems(
			ArrayList<PurchaseOrderItemsBO> _purchaseOrdersItems) {
		GlobalBO._purchaseOrdersItems = _purchaseOrdersItems;
	}

	public static ArrayList<PurchaseOrdersBO> getPurchaseOrders() {
		return _purchaseOrders;
	}

	/**
	 * The parameter here is named purchaseOrders, not _purchaseOrders. This accessor pair also
	 * drops the underscore that get_workListCount, get_purchaseRequisitions and the other
	 * underscored fields' accessors keep.
	 */
	public static void setPurchaseOrders(
			ArrayList<PurchaseOrdersBO> purchaseOrders) {
		GlobalBO._purchaseOrders = purchaseOrders;
	}

	public static String getPOItemURL() {
		return POItemURL;
	}

	public static void setPOItemURL(String pOItemURL) {
		POItemURL = pOItemURL;
	}

	public static String getTEItemURL() {
		return TEItemURL;
	}

	public static void setTEItemURL(String tEItemURL) {
		TEItemURL = tEItemURL;
	}

	public static String getSCItemURL() {
		return SCItemURL;
	}

	public static void setSCItemURL(String sCItemURL) {
		SCItemURL = sCItemURL;
	}

	public static ArrayList<SCItemsBO> getShoppingCartsItems() {
		return ShoppingCartsItems;
	}

	public static void setShoppingCartsItems(ArrayList<SCItemsBO> shoppingCartsItems) {
		ShoppingCartsItems = shoppingCartsItems;
	}

	public static ArrayList<BIItemsBO> getBlockedInvoiceItems() {
		return BlockedInvoiceItems;
	}

	public static void setBlockedInvoiceItems(
			ArrayList<BIItemsBO> blockedInvoiceItems) {
		BlockedInvoiceItems = blockedInvoiceItems;
	}

	public static String getBIItemURL() {
		return BIItemURL;
	}

	public static void setBIItemURL(String bIItemURL) {
		BIItemURL = bIItemURL;
	}

	public static ArrayList<SubstitutesBO> getSubstitutesList() {
		return substitutesList;
	}

	/**
	 * The class-qualified name is used for the same reason as in set_workListCount: the parameter
	 * shadows the static field.
	 */
	public static void setSubstitutesList(ArrayList<SubstitutesBO> substitutesList) {
		GlobalBO.substitutesList = substitutesList;
	}
	
	
}
