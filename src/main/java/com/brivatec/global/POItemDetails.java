/*
 * Holds purchase-order records as beans with string fields and keeps two static lists of them that
 * the whole process shares. getItems() appends four order headers with ids 1 to 4 to results.
 * getItems(int) appends the two line items of one chosen order to ShoppingCartDetailScreenList,
 * each tagged with a list id. getItemById and getListItemById search those lists front to back,
 * and addItem appends a new header with the next id. The fill methods only append, so they must
 * run before any lookup, and each repeat call adds its entries again.
 */
package com.brivatec.global;

import android.content.Context;

import java.util.ArrayList;

public class POItemDetails {
	/**
	 * Order headers shared by every caller; getItems() and addItem append to it, and getItemById
	 * reads it.
	 */
	public static ArrayList<POItemDetails> results = new ArrayList<POItemDetails>();
	/**
	 * Line items added by getItems(int) and searched by list id in getListItemById; lines from
	 * different orders pile up here because the list is never cleared.
	 */
	public static ArrayList<POItemDetails> ShoppingCartDetailScreenList = new ArrayList<POItemDetails>();
	static Context context;
	private int imageNumber;
	private String requester; 
	private String PO;
	private String vendor;
	/**
	 * Amounts, quantities and dates are all kept as display text such as "400 USD" or
	 * "02/Jan/2013"; nothing in this class parses or computes them.
	 */
	private String value;
	private String dollar;
	private String date;
	private String line;
	/**
	 * Header key matched by getItemById; getItems() sets 1 to 4 and addItem sets the list size
	 * plus one.
	 */
	private int id;
	private String product;
	private String unitPrice;
	private String uom; 
	private String description;
	private String category;
	private String qty;
	private String cost;
	private String assignment;
	private String delivDate;
	/**
	 * Line-item key matched by getListItemById; the seeded values are 5 to 8 and 10 to 13.
	 */
	private int listId;
	
	public int getListId() {
		return listId;
	}
	public void setlistId(int listId) {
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
	 * Appends four headers, each with image number 1. Because results is not cleared first, a
	 * second call leaves eight entries with repeated ids, and getItemById then returns the earlier
	 * one.
	 */
	public static void getItems() {
		POItemDetails item_details = new POItemDetails();
		item_details.setId(1);
		item_details.setPO("450000125");
		item_details.setVendor("234323 Gartner Inc.");

		item_details.setImageNumber(1);
		results.add(item_details);
		
		// A new object is needed before each add; reusing the old one would change the entry
		// already in the list.
		item_details = new POItemDetails();
		item_details.setId(2);
		item_details.setPO("450000135");
		item_details.setVendor("104567 Vodafone Inc.");

		item_details.setImageNumber(1);
		results.add(item_details);
		
		item_details = new POItemDetails();
		item_details.setId(3);
		item_details.setPO("450000156");
		item_details.setVendor("104567 Apple Inc.");

		item_details.setImageNumber(1);
		results.add(item_details);
		
		item_details = new POItemDetails();
		item_details.setId(4);
		item_details.setPO("450000157");
		item_details.setVendor("104567 Incture Inc.");
		
		item_details.setImageNumber(1);
		results.add(item_details);

	}

	/**
	 * Appends the two line items of order 1, 2, 3 or 4; any other id adds nothing. Opening a
	 * second order keeps the first order's lines in the list as well.
	 */
	public static void getItems(int id) {
		// Every case replaces this first object before adding, so it is never stored.
		POItemDetails item_details = new POItemDetails();
		switch (id) {
		case 1: {
			item_details = new POItemDetails();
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
			ShoppingCartDetailScreenList.add(item_details); 
			
			item_details = new POItemDetails();
	 		item_details.setDescription("LCD Monitor"); 
			item_details.setLine("20");   
			item_details.setQty("1");
			item_details.setValue("1000 USD"); 
			item_details.setlistId(6);
			item_details.setProduct("45345");  
			item_details.setCategory("Computer");
			item_details.setUom("PAK");
			item_details.setUnitPrice("1000 USD");
			item_details.setDelivDate("02/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/W 341201"); 
			ShoppingCartDetailScreenList.add(item_details);

			break; 
		}
		case 2: {
			item_details = new POItemDetails();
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
			ShoppingCartDetailScreenList.add(item_details); 
			
			item_details = new POItemDetails();
	 		item_details.setDescription("Keyboard"); 
			item_details.setLine("20");   
			item_details.setQty("5");
			item_details.setValue("1000 USD"); 
			item_details.setlistId(8);
			item_details.setProduct("341223");  
			item_details.setCategory("Computer");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("10/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details);

			break; 
		}
		case 3: {
			item_details = new POItemDetails();
	 		item_details.setDescription("Note Books"); 
			item_details.setLine("10");   
			item_details.setQty("50");
			item_details.setValue("100 USD"); 
			// List ids skip 9 here; getListItemById only needs each one to differ from the others.
			item_details.setlistId(10);
			item_details.setProduct("342132");  
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("2 USD");
			item_details.setDelivDate("11/Jan/2013");
			item_details.setCost("Cost Center 1003");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details); 
			
			item_details = new POItemDetails();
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
		}

		// Case 4 covers the last seeded header, id 4.
		case 4: {
			item_details = new POItemDetails();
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
			
			item_details = new POItemDetails();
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
		}		
		}
	}

	/**
	 * Returns the first header whose id matches, or null if none does, so callers must check for
	 * null.
	 */
	public static POItemDetails getItemById(int id) {
		for (POItemDetails item : results) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first line item whose list id matches, or null if none does; only lines already
	 * loaded by getItems(int) can be found.
	 */
	public static POItemDetails getListItemById(int id) {
		for (POItemDetails item : ShoppingCartDetailScreenList) {
			if (item.getListId() == id) {
				return item;
			}
		}
		return null;
	}

	public static void upDateItem(POItemDetails updateItem) {
		for (POItemDetails item : results) {
			if (item.getId() == updateItem.getId()) {

			}
		}
	}

	/**
	 * Overwrites any id already set on the argument with the size plus one. With the four seeded
	 * headers, the first added item gets id 5. Ids stay distinct only while results is only
	 * appended to.
	 */
	public static void addItem(POItemDetails addItem) {
		int size = results.size();
		addItem.setId(size + 1);
		results.add(addItem);
	}
}
