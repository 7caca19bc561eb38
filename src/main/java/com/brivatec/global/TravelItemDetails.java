/*
 * Models a single travel-related record as a bean of string and int fields with plain getters and
 * setters, and keeps two static lists that serve as a process-wide in-memory store. getItems()
 * seeds results with two fixed records, and getItems(int) appends fixed detail rows for a chosen
 * id to ShoppingCartDetailScreenList. getItemById and getListItemById scan those lists for a
 * matching id or listId, and addItem numbers new records from the current size of results. No
 * method here removes or deduplicates entries, so each repeated seeding call makes the lists
 * longer.
 */
package com.brivatec.global;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class TravelItemDetails {
	/**
	 * Static, so one list is shared by every caller in the process; getItems(), addItem and
	 * getItemById all work on it, and nothing here clears it, so its contents last as long as the
	 * class stays loaded.
	 */
	public static ArrayList<TravelItemDetails> results = new ArrayList<TravelItemDetails>();
	/**
	 * Holds detail rows keyed by listId rather than id; only getItems(int) fills it and only
	 * getListItemById searches it.
	 */
	public static ArrayList<TravelItemDetails> ShoppingCartDetailScreenList = new ArrayList<TravelItemDetails>();
	
	

	public String getExpReport() {
		return expReport;
	}


	public void setExpReport(String expReport) {
		this.expReport = expReport;
	}


	/**
	 * Key for results: getItemById matches on it, getItems() sets 1 and 2, and addItem sets one
	 * more than the list size.
	 */
	private int id;
	private String PO;
	private String requester;
	private String vendor;
	private String desc;
	private String totalValue;
	private String amount;
	private String emp;
	private String title;
	private String expReport;
	private String pOQuantity;
	private String invoiceQuantity;
	private String pOUnit;
	private String reason;
	private String invoiceUnit;
	private String confirmedQuantity;
	/**
	 * Key for ShoppingCartDetailScreenList, set only by getItems(int) here and matched by
	 * getListItemById; id stays 0 on those rows.
	 */
	private int listId;
	private String assignment;
	private String  cost;
	private String value;
	private String qty;
	private String uom;
	private String delivDate;
	private String unitPrice;
	private String category;
	private String product;
	private String description;

	private String date;
	/**
	 * Both records seeded by getItems() set this to 1.
	 */
	private int imageNumber;
	private String dollar;
	private String line;
	static Context context;

	/**
	 * @return amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setamount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return emp
	 */
	public String getEmp() {
		return emp;
	}

	/**
	 * @param emp
	 *            the emp to set
	 */
	public void setEmp(String emp) {
		this.emp = emp;
	}

	/**
	 * @return Title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return Description
	 */
	public String getdesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return pOQuantity
	 */
	public String getpOQuantity() {
		return pOQuantity;
	}

	/**
	 * @param pOQuantity
	 *            the pOQuantity
	 */
	public void setPOQuantity(String pOQuantity) {
		this.pOQuantity = pOQuantity;
	}

	/**
	 * @return invoiceQuantity
	 */
	public String getinvoiceQuantity() {
		return invoiceQuantity;
	}

	/**
	 * @param invoiceQuantity
	 *            the invoiceQuantity
	 */
	public void setinvoiceQuantity(String invoiceQuantity) {
		this.invoiceQuantity = invoiceQuantity;
	}

	/**
	 * @return pOUnit
	 */
	public String getpOUnit() {
		return pOUnit;
	}

	/**
	 * @param pOUnit
	 *            the pOUnit
	 */
	public void setpOUnit(String pOUnit) {
		this.pOUnit = pOUnit;
	}

	/**
	 * @return invoiceUnit
	 */
	public String getinvoiceUnit() {
		return invoiceUnit;
	}

	/**
	 * @param invoiceUnit
	 *            the invoiceUnit
	 */
	public void setinvoiceUnit(String invoiceUnit) {
		this.invoiceUnit = invoiceUnit;
	}

	/**
	 * @return confirmedQuantity
	 */
	public String getconfirmedQuantity() {
		return confirmedQuantity;
	}

	/**
	 * @param confirmedQuantity
	 *            the confirmedQuantity
	 */
	public void setconfirmedQuantity(String confirmedQuantity) {
		this.confirmedQuantity = confirmedQuantity;
	}

	/**
	 * @return reason
	 */
	public String getreason() {
		return reason;
	}

	/**
	 * @param reason
	 *            the reason
	 */
	public void setreason(String reason) {
		this.reason = reason;
	}

	/**
	 * @return listId
	 */
	public int getListId() {
		return listId;
	}

	/**
	 * @param listId
	 *            the listId to set
	 */
	public void setlistId(int listId) {
		// Setter spelled with a lower-case l while the getter is getListId; both use the same
		// field.
		this.listId = listId;
	}

	public String getAssignment() {
		return assignment;
	}

	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getDelivDate() {
		return delivDate;
	}

	public void setDelivDate(String delivDate) {
		this.delivDate = delivDate;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getPO() {
		return PO;
	}

	public void setPO(String PO) {
		this.PO = PO;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getTotalValue() {
		return totalValue;
	}

	/**
	 * Lower-case t in the name, like setamount; it writes the field read by getTotalValue.
	 */
	public void settotalValue(String totalValue) {
		this.totalValue = totalValue;
	}

	public String getDollar() {
		return dollar;
	}

	public void setDollar(String dollar) {
		this.dollar = dollar;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Appends two fixed records with ids 1 and 2 to results without clearing it. Calling this
	 * twice leaves four records with ids 1, 2, 1, 2, and getItemById then keeps returning the
	 * first record for each id because it stops at the first match.
	 */
	public static void getItems() {
		TravelItemDetails item_details = new TravelItemDetails();
		item_details.setId(1);
		item_details.setPO("5000089463");
		item_details.setVendor("$3,908.55 USD");
		item_details.settotalValue("Jordan Reyes");
		item_details.setDesc("SAP TechEd");
		item_details.setPOQuantity("3");
		item_details.setinvoiceQuantity("3");
		item_details.setpOUnit("205.00 USD");
		item_details.setinvoiceUnit("205.00 USD");
		item_details.setconfirmedQuantity("0");
		item_details.setreason("Missing GR");
		item_details.setImageNumber(1);
		// The object itself is stored, not a copy, so later setter calls on a record returned by
		// getItemById change what the list holds.
		results.add(item_details);

		// A new instance is needed for the second record; reusing the first one would add the same
		// object twice, and the setters below would overwrite the first record's values.
		item_details = new TravelItemDetails();
		item_details.setId(2);
		item_details.setPO("5000389000");
		item_details.setVendor("$6,850.00 USD");
		item_details.settotalValue("Casey Morgan");
		item_details.setDesc("Client Workshop");
		item_details.setPOQuantity("3");
		item_details.setinvoiceQuantity("3");
		item_details.setpOUnit("205.00 USD");
		item_details.setinvoiceUnit("210.00 USD");
		item_details.setconfirmedQuantity("0");
		item_details.setreason("Price Mismatch");
		item_details.setImageNumber(1);
		results.add(item_details);

	}

	/**
	 * Ids 1 and 2 append one row and ids 3 and 4 two rows to ShoppingCartDetailScreenList. Any
	 * other id leaves both lists unchanged. Each call appends without clearing.
	 */
	public static void getItems(int id) {

		TravelItemDetails item_details = new TravelItemDetails();
		switch (id) {
		case 1:
			item_details = new TravelItemDetails();
			// Case 1 stores listId 5 and case 2 stores listId 7, so getListItemById(5) or
			// getListItemById(7) finds these rows after the matching call.
			item_details.setlistId(5);
			item_details.setDescription("Alkaline Batteries");
			item_details.setLine("10");
			item_details.setQty("2");
			item_details.setValue("400 USD");
			item_details.setProduct("324325");
			item_details.setCategory("Batteries");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("02/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/L 341200");
			item_details.setDesc("NEC AccuSynch");
			item_details.setPOQuantity("3");
			item_details.setinvoiceQuantity("3");
			item_details.setpOUnit("205.00 USD");
			item_details.setinvoiceUnit("205.00 USD");
			item_details.setconfirmedQuantity("0");
			item_details.setreason("Missing GR");
			ShoppingCartDetailScreenList.add(item_details);
			break;
		case 2:

			item_details = new TravelItemDetails();
			item_details.setDescription("Wireless Mouse");
			item_details.setLine("10");
			item_details.setQty("5");
			item_details.setValue("500 USD");
			item_details.setlistId(7);
			item_details.setProduct("342232");
			item_details.setCategory("Computer");
			item_details.setUom("PAK");
			item_details.setUnitPrice("100 USD");
			item_details.setDelivDate("10/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/W 341201");
			item_details.setDesc("LCD Flat Panel");
			item_details.setPOQuantity("3");
			item_details.setinvoiceQuantity("3");
			item_details.setpOUnit("205.00 USD");
			item_details.setinvoiceUnit("210.00 USD");
			item_details.setconfirmedQuantity("0");
			item_details.setreason("Price Mismatch");
			
			ShoppingCartDetailScreenList.add(item_details);
			break;

		// Cases 3 and 4 each add two rows and, unlike cases 1 and 2, never set desc, the quantity
		// and unit fields or reason, so those getters return null for these rows.
		case 3:
			item_details = new TravelItemDetails();
			item_details.setDescription("Note Books");
			item_details.setLine("10");
			item_details.setQty("50");
			item_details.setValue("100 USD");
			item_details.setlistId(10);
			item_details.setProduct("342132");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("2 USD");
			item_details.setDelivDate("11/Jan/2013");
			item_details.setCost("Cost Center 1003");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details);

			// A fresh object again, so the second row of this case is a separate entry rather than
			// a second reference to the first.
			item_details = new TravelItemDetails();
			item_details.setDescription("Pencils");
			item_details.setLine("20");
			item_details.setQty("50");
			item_details.setValue("50 USD");
			item_details.setlistId(11);
			item_details.setProduct("23423");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("1 USD");
			item_details.setDelivDate("11/Jan/2013");
			item_details.setCost("Cost Center 1003");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details);

			break;

		case 4:
			item_details = new TravelItemDetails();
			item_details.setDescription("Chairs");
			item_details.setLine("10");
			item_details.setQty("5");
			item_details.setValue("1000 USD");
			item_details.setlistId(12);
			item_details.setProduct("234353");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("23/Jan/2013");
			item_details.setCost("Cost Center 1004");
			item_details.setAssignment("G/W 341222");
			ShoppingCartDetailScreenList.add(item_details);

			item_details = new TravelItemDetails();
			item_details.setDescription("Artificial Flowers");
			item_details.setLine("20");
			item_details.setQty("4");
			item_details.setValue("800 USD");
			item_details.setlistId(13);
			item_details.setProduct("523432");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("23/Jan/2013");
			item_details.setCost("Cost Center 1004");
			item_details.setAssignment("G/W 341222");
			ShoppingCartDetailScreenList.add(item_details);

			break;

		default:
		}
	}

	/**
	 * Walks results in insertion order and returns the first record whose id equals _id, or null
	 * when none does; right after getItems() alone, ids 1 and 2 are found and getItemById(3)
	 * returns null.
	 */
	public static TravelItemDetails getItemById(int _id) {
		Iterator<TravelItemDetails> itr = results.iterator();
		TravelItemDetails item = null;

		while (itr.hasNext()) {
			item = itr.next();
			if (item.getId() == _id)
				return item;
		}
		return null;
	}

	/**
	 * Same scan over ShoppingCartDetailScreenList but comparing listId: after getItems(3),
	 * getListItemById(11) returns the second row added by that case, and getListItemById(1)
	 * returns null because no row uses listId 1.
	 */
	public static TravelItemDetails getListItemById(int _id) {
		Iterator<TravelItemDetails> itr = ShoppingCartDetailScreenList.iterator();
		TravelItemDetails item = null;

		while (itr.hasNext()) {
			item = itr.next();
			if (item.getListId() == _id)
				return item;
		}
		return null;
	}

	public static void upDateItem(TravelItemDetails updateItem) {
		for (TravelItemDetails item : results) {
			if (item.getId() == updateItem.getId()) {
			}
		}
	}

	/**
	 * The new id is derived from the list size, not from the highest id present. With the two
	 * seeded records it becomes 3, but if getItems() ran twice the size is 4 and the new item gets
	 * 5. The passed object is changed in place and stored itself.
	 */
	public static void addItem(TravelItemDetails addItem) {
		int id = results.size();
		addItem.setId(id + 1);
		results.add(addItem);
	}
}
