/*
 * Serves both as the record for carts and cart lines and as the in-memory store for demo data.
 * getItems() appends the four cart headers to results, getItems(int) appends one cart's two lines
 * to ShoppingCartDetailScreenList, and getItemById and getListItemById scan those lists. Lookups
 * return null until the matching fill method has run, so callers must fill before they look up.
 * The lists are static and never cleared, so repeated fills add duplicate rows, though the lookups
 * still return the first copy with the same values. Amounts and dates are stored as display text
 * and nothing recomputes them.
 */
package com.brivatec.global;

import java.util.ArrayList;

/**
 * Shopping cart record. Its static lists hold the sample data for the whole process, and every
 * static method here reads or changes those shared lists.
 */
public class ShoppingCartItemDetails {
	/**
	 * Cart rows, filled by getItems() and looked up by id.
	 */
	public static ArrayList<ShoppingCartItemDetails> results = new ArrayList<ShoppingCartItemDetails>();
	/**
	 * Line rows, filled by getItems(int) and looked up by listId.
	 */
	public static ArrayList<ShoppingCartItemDetails> ShoppingCartDetailScreenList = new ArrayList<ShoppingCartItemDetails>();
	/**
	 * Carts and lines share this one class: cart rows set the header fields (id, shoppingCart,
	 * requester, dollar, date, note, imageNumber) and line rows set the rest, leaving the other
	 * group null or 0.
	 */
	private int imageNumber;
	private String shoppingCart;
	private String requester;
	private String dollar;
	private String date;
	private String note;
	private String line;
	/**
	 * Cart key matched by getItemById; line rows keep the int default 0.
	 */
	private int id;
	private String product;
	private String unitPrice;
	private String uom;
	private String description;
	private String category;
	private String qty;
	private String value;
	private String cost;
	private String assignment;
	private String delivDate;
	/**
	 * Line key matched by getListItemById; cart rows keep 0 here. Its setter is spelled setlistId.
	 */
	private int listId;
	/**
	 * A line counts as approved while checked; lines start unchecked.
	 */
	private boolean checked = false;

	public boolean isChecked() {
		return checked;
	}
	/**
	 * Approval state lives on the shared object, so setting it through one screen's reference is
	 * seen by every later lookup that returns the same line.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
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
	public String getShoppingCart() {
		return shoppingCart;
	}
	public void setShoppingCart(String shoppingCart) {
		this.shoppingCart = shoppingCart;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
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
	 * Appends four cart rows with ids 1 to 4 and never clears the list first.
	 */
	public static void getItems() {
		// The dollar text is the sum of the cart's line values, e.g. 1,400.00 for cart 1 is 400
		// plus 1000 from its two lines. It is hard-coded, so editing a line does not change it.
		ShoppingCartItemDetails item_details = new ShoppingCartItemDetails();
		item_details.setId(1);
		item_details.setShoppingCart("1000003476");
		// Header dates are month/day/year text, while the lines' delivery dates use a
		// day/month-name/year form such as 02/Jan/2013; nothing here parses either.
		item_details.setDate("02/01/2013");
		item_details.setRequester("Alex Morgan");
		item_details.setDollar("1,400.00");
		item_details.setNote("Batteries and a monitor for the new desk.");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new ShoppingCartItemDetails();
		item_details.setId(2);
		item_details.setShoppingCart("1000003481");
		item_details.setDate("02/05/2013");
		item_details.setRequester("Robin Hayes");
		item_details.setDollar("1,500.00");
		item_details.setNote("Mice and keyboards for the training room.");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new ShoppingCartItemDetails();
		item_details.setId(3);
		item_details.setShoppingCart("1000003495");
		item_details.setDate("02/11/2013");
		item_details.setRequester("Dana Brooks");
		item_details.setDollar("150.00");
		item_details.setNote("Office supplies for the quarter.");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new ShoppingCartItemDetails();
		item_details.setId(4);
		item_details.setShoppingCart("1000003502");
		item_details.setDate("02/23/2013");
		item_details.setRequester("Chris Ellis");
		item_details.setDollar("1,800.00");
		item_details.setNote("Furnishing for the meeting room.");
		item_details.setImageNumber(1);
		results.add(item_details);
	}

	/**
	 * Appends the two line rows that belong to cart id 1 to 4; any other id adds nothing. The
	 * list is never cleared here, and each line starts unchecked.
	 */
	public static void getItems(int id) {
		ShoppingCartItemDetails item_details;
		// Cart ids map to line ids as 1 to 5 and 6, 2 to 7 and 8, 3 to 10 and 11, and 4 to 12 and
		// 13. listId 9 is never assigned, so getListItemById(9) returns null.
		switch (id) {
		case 1: {
			item_details = new ShoppingCartItemDetails();
			// listIds are unique across all carts, so getListItemById finds a line without its
			// cart.
			item_details.setlistId(5);
			item_details.setDescription("Alkaline Batteries");
			// Line numbers restart at 10 and 20 for every cart, so line is not a key; listId is.
			item_details.setLine("10");
			item_details.setQty("2");
			// Value is quantity times unit price, written out as text: 2 packs at 200 USD give 400
			// USD.
			item_details.setValue("400 USD");
			item_details.setProduct("324325");
			item_details.setCategory("Batteries");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("02/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/L 341200");
			// Lines of carts loaded earlier are kept, so opening several carts in turn leaves all
			// their lines in the one shared list.
			ShoppingCartDetailScreenList.add(item_details);

			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(6);
			item_details.setDescription("LCD Monitor");
			item_details.setLine("20");
			item_details.setQty("1");
			item_details.setValue("1000 USD");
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
		// Cart 2: 5 at 100 USD (500) plus 5 at 200 USD (1000) match its 1,500.00 header.
		case 2: {
			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(7);
			item_details.setDescription("Wireless Mouse");
			item_details.setLine("10");
			item_details.setQty("5");
			item_details.setValue("500 USD");
			item_details.setProduct("342232");
			item_details.setCategory("Computer");
			item_details.setUom("PAK");
			item_details.setUnitPrice("100 USD");
			item_details.setDelivDate("10/Jan/2013");
			item_details.setCost("Cost Center 1001");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details);

			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(8);
			item_details.setDescription("Keyboard");
			item_details.setLine("20");
			item_details.setQty("5");
			item_details.setValue("1000 USD");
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
		// Cart 3: 50 at 2 USD (100) plus 50 at 1 USD (50) match its 150.00 header.
		case 3: {
			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(10);
			item_details.setDescription("Note Books");
			item_details.setLine("10");
			item_details.setQty("50");
			item_details.setValue("100 USD");
			item_details.setProduct("342132");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("2 USD");
			item_details.setDelivDate("11/Jan/2013");
			item_details.setCost("Cost Center 1003");
			item_details.setAssignment("G/W 341201");
			ShoppingCartDetailScreenList.add(item_details);

			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(11);
			item_details.setDescription("Pencils");
			item_details.setLine("20");
			item_details.setQty("50");
			item_details.setValue("50 USD");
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
		// Cart 4: 5 at 200 USD (1000) plus 4 at 200 USD (800) match its 1,800.00 header.
		case 4: {
			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(12);
			item_details.setDescription("Chairs");
			item_details.setLine("10");
			item_details.setQty("5");
			item_details.setValue("1000 USD");
			item_details.setProduct("234353");
			item_details.setCategory("Office Things");
			item_details.setUom("PAK");
			item_details.setUnitPrice("200 USD");
			item_details.setDelivDate("23/Jan/2013");
			item_details.setCost("Cost Center 1004");
			item_details.setAssignment("G/W 341222");
			ShoppingCartDetailScreenList.add(item_details);

			item_details = new ShoppingCartItemDetails();
			item_details.setlistId(13);
			item_details.setDescription("Artificial Flowers");
			item_details.setLine("20");
			item_details.setQty("4");
			item_details.setValue("800 USD");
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
	 * Linear search that returns the first cart with this id, or null when none matches.
	 */
	public static ShoppingCartItemDetails getItemById(int id) {
		// Stops at the first match, so after getItems() has run twice the original row is returned
		// rather than its duplicate. The result is the stored object itself, so changes to it
		// change the list entry.
		for (ShoppingCartItemDetails item : results) {
			if (item.getId() == id) {
				return item;
			}
		}
		// Also reached when getItems() has not run yet and results is empty.
		return null;
	}

	/**
	 * Linear search over the line rows by listId; returns the first match, or null.
	 */
	public static ShoppingCartItemDetails getListItemById(int id) {
		// Only lines added by earlier getItems(int) calls are searched; asking for a line of a
		// cart whose lines were never loaded returns null.
		for (ShoppingCartItemDetails item : ShoppingCartDetailScreenList) {
			if (item.getListId() == id) {
				return item;
			}
		}
		return null;
	}
}
