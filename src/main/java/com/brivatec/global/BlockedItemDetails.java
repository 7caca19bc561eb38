/*
 * Serves both as a row type with many String fields and as an in-memory store of such rows, kept
 * in two static lists. getItems() fills results with two fixed rows keyed by id, and getItems(int)
 * appends fixed rows keyed by listId to ShoppingCartDetailScreenList. getItemById and
 * getListItemById then scan the matching list for the first row with that key. Because the lists
 * start empty and are static, a lookup returns null until the matching fill method has run, and
 * all callers in the process share the same rows. addItem appends further rows to results, with an
 * id taken from the list size.
 */
package com.brivatec.global;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class BlockedItemDetails {
	static Context context;
	/**
	 * id is the key that getItemById matches in results. listId is a separate key, matched only by
	 * getListItemById in ShoppingCartDetailScreenList. Rows built by getItems(int) never set id,
	 * so it stays 0 on them.
	 */
	private int id;
	private int listId;
	private String description;
	/**
	 * getItems() sets this to 1 on both of its rows. Rows from getItems(int) keep the default 0.
	 */
	private int imageNumber;
	private String qty;
	private String value;
	private String PO;
	private String line;
	private String product;
	private String category;
	private String uom;
	private String unitPrice;
	private String delivDate;
	private String cost;
	private String assignment;
	private String vendor;
	private String totalValue;
	private String dollar;
	private String date;
	private String requester;
	private String desc;
	private String pOQuantity;
	private String invoiceQuantity;
	private String confirmedQuantity;
	private String reason;
	private String pOUnit;
	private String invoiceUnit;
	
	/**
	 * Accessor names keep unusual case after get and set, and a field's getter and setter can
	 * differ in case (getpOQuantity and setPOQuantity, getTotalValue and settotalValue). Callers
	 * must use these exact spellings.
	 */
	public String getinvoiceUnit(){
		return invoiceUnit;
	}
	public void setinvoiceUnit(String invoiceUnit){
		this.invoiceUnit = invoiceUnit;
	}
	public String getpOUnit(){
		return pOUnit;
	}
	public void setpOUnit(String pOUnit){
		this.pOUnit = pOUnit;
	}
	
	public String getreason(){
		return reason;
	}
	public void setreason(String reason){
		this.reason = reason;
	}
	public String getconfirmedQuantity(){
		return confirmedQuantity;
	}
	public void setconfirmedQuantity(String confirmedQuantity){
		this.confirmedQuantity = confirmedQuantity;
	}
	public String getinvoiceQuantity(){
		return invoiceQuantity;
	}
	public void setinvoiceQuantity(String invoiceQuantity){
		this.invoiceQuantity = invoiceQuantity;
	}
	public String getpOQuantity(){
		return pOQuantity;
	}
	public void setPOQuantity(String pOQuantity){
		this.pOQuantity = pOQuantity;
	}
	public String getdesc(){
		return desc;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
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
	public String getPO() {
		return PO;
	}
	public void setPO(String pO) {
		PO = pO;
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
	 * Static and never cleared here. Each getItems() call appends its two rows again, so ids 1 and
	 * 2 can appear more than once.
	 */
	public static ArrayList<BlockedItemDetails> results = new ArrayList<BlockedItemDetails>();
	/**
	 * Also static and shared. It is filled only by getItems(int) and read only by getListItemById.
	 */
	public static ArrayList<BlockedItemDetails> ShoppingCartDetailScreenList = new ArrayList<BlockedItemDetails>();
	
	/**
	 * Appends two fixed rows with ids 1 and 2. These rows set only id, PO, vendor, totalValue,
	 * imageNumber, desc, the quantities, the units and reason; description, line, qty and the
	 * other fields stay null. After one call on an empty list, results.size() is 2, so a following
	 * addItem gives id 3.
	 */
	public static void getItems(){
		BlockedItemDetails item_details = new BlockedItemDetails();
		item_details.setId(1);
		item_details.setPO("20000125");
		item_details.setVendor("4500004232");
		item_details.settotalValue("Missing GR");
		item_details.setDesc("NEC AccuSynch");
		item_details.setPOQuantity("3");
		item_details.setinvoiceQuantity("3");
		item_details.setpOUnit("205.00 USD");
		item_details.setinvoiceUnit("205.00 USD");
		item_details.setconfirmedQuantity("0");
		item_details.setreason("Missing GR");
		item_details.setImageNumber(1);
		results.add(item_details);
		
		BlockedItemDetails item_details1 = new BlockedItemDetails();
		item_details1.setId(2);
		item_details1.setPO("20000135");
		item_details1.setVendor("4500054342");
		item_details1.settotalValue("Price Mismatch");
		item_details1.setDesc("LCD Flat Panel");
		item_details1.setPOQuantity("3");
		item_details1.setinvoiceQuantity("3");
		item_details1.setpOUnit("205.00 USD");
		item_details1.setinvoiceUnit("210.00 USD");
		item_details1.setconfirmedQuantity("0");
		item_details1.setreason("Price Mismatch");
		item_details1.setImageNumber(1);
		results.add(item_details1);
	}
	/**
	 * Ids 1 and 2 each append one row to ShoppingCartDetailScreenList (listId 5 or 7), and ids 3
	 * and 4 two rows (listIds 10 and 11, or 12 and 13). Ids outside 1 to 4 match no case, and
	 * repeating a call appends the same listIds again.
	 */
	public static void getItems(int id){
		BlockedItemDetails item_details = new BlockedItemDetails();
		switch(id){
		// Case 1 repeats the literal desc, quantity, unit and reason values of the id 1 row from
		// getItems(), and case 2 repeats those of the id 2 row. Both lists therefore hold the same
		// values in those fields.
		case 1: BlockedItemDetails item_detailss = new BlockedItemDetails();
				item_detailss.setlistId(5);
				item_detailss.setDescription("Alkaline Batteries");
				item_detailss.setLine("10");
				item_detailss.setQty("2");
				item_detailss.setValue("400 USD");
				item_detailss.setProduct("324325");
				item_detailss.setCategory("Batteries");
				item_detailss.setUom("PAK");
				item_detailss.setUnitPrice("200 USD");
				item_detailss.setDelivDate("02/Jan/2013");
				item_detailss.setCost("Cost Center 1001");
				item_detailss.setAssignment("G/L 341200");
				item_detailss.setDesc("NEC AccuSynch");
				item_detailss.setPOQuantity("3");
				item_detailss.setinvoiceQuantity("3");
				item_detailss.setpOUnit("205.00 USD");
				item_detailss.setinvoiceUnit("205.00 USD");
				item_detailss.setconfirmedQuantity("0");
				item_detailss.setreason("Missing GR");
				ShoppingCartDetailScreenList.add(item_detailss);
				break;
				
		case 2: BlockedItemDetails item_detailsss = new BlockedItemDetails();
				item_detailsss.setDescription("Wireless Mouse");
				item_detailsss.setLine("10");
				item_detailsss.setQty("5");
				item_detailsss.setValue("500 USD");
				item_detailsss.setlistId(7);
				item_detailsss.setProduct("342232");
				item_detailsss.setCategory("Computer");
				item_detailsss.setUom("PAK");
				item_detailsss.setUnitPrice("100 USD");
				item_detailsss.setDelivDate("10/Jan/2013");
				item_detailsss.setCost("Cost Center 1001");
				item_detailsss.setAssignment("G/W 341201");
				item_detailsss.setDesc("LCD Flat Panel");
				item_detailsss.setPOQuantity("3");
				item_detailsss.setinvoiceQuantity("3");
				item_detailsss.setpOUnit("205.00 USD");
				item_detailsss.setinvoiceUnit("210.00 USD");
				item_detailsss.setconfirmedQuantity("0");
				item_detailsss.setreason("Price Mismatch");
				ShoppingCartDetailScreenList.add(item_detailsss);
				break;
				
				
		// Cases 3 and 4 set only the item fields. On their rows, desc, the quantities, the units
		// and reason stay null, and their getters return null.
		case 3: BlockedItemDetails item_detailss4 = new BlockedItemDetails();
				item_detailss4.setDescription("Note Books");
				item_detailss4.setLine("10");
				item_detailss4.setQty("50");
				item_detailss4.setValue("100 USD");
				item_detailss4.setlistId(10);
				item_detailss4.setProduct("342132");
				item_detailss4.setCategory("Office Things");
				item_detailss4.setUom("PAK");
				item_detailss4.setUnitPrice("2 USD");
				item_detailss4.setDelivDate("11/Jan/2013");
				item_detailss4.setCost("Cost Center 1003");
				item_detailss4.setAssignment("G/W 341201");
				ShoppingCartDetailScreenList.add(item_detailss4);
				
				BlockedItemDetails item_detailss5 = new BlockedItemDetails();
				item_detailss5.setDescription("Pencils");
				item_detailss5.setLine("20");
				item_detailss5.setQty("50");
				item_detailss5.setValue("50 USD");
				item_detailss5.setlistId(11);
				item_detailss5.setProduct("23423");
				item_detailss5.setCategory("Office Things");
				item_detailss5.setUom("PAK");
				item_detailss5.setUnitPrice("1 USD");
				item_detailss5.setDelivDate("11/Jan/2013");
				item_detailss5.setCost("Cost Center 1003");
				item_detailss5.setAssignment("G/W 341201");
				ShoppingCartDetailScreenList.add(item_detailss5);
				break;
				
		case 4: BlockedItemDetails item_detailss2 = new BlockedItemDetails();
				item_detailss2.setDescription("Chairs");
				item_detailss2.setLine("10");
				item_detailss2.setQty("5");
				item_detailss2.setValue("1000 USD");
				item_detailss2.setlistId(12);
				item_detailss2.setProduct("234353");
				item_detailss2.setCategory("Office Things");
				item_detailss2.setUom("PAK");
				item_detailss2.setUnitPrice("200 USD");
				item_detailss2.setDelivDate("23/Jan/2013");
				item_detailss2.setCost("Cost Center 1004");
				item_detailss2.setAssignment("G/W 341222");
				ShoppingCartDetailScreenList.add(item_detailss2);
				
				BlockedItemDetails item_detailss3 = new BlockedItemDetails();
				item_detailss3.setDescription("Artificial Flowers");
				item_detailss3.setLine("20");
				item_detailss3.setQty("4");
				item_detailss3.setValue("800 USD");
				item_detailss3.setlistId(13);
				item_detailss3.setProduct("523432");
				item_detailss3.setCategory("Office Things");
				item_detailss3.setUom("PAK");
				item_detailss3.setUnitPrice("200 USD");
				item_detailss3.setDelivDate("23/Jan/2013");
				item_detailss3.setCost("Cost Center 1004");
				item_detailss3.setAssignment("G/W 341222");
				ShoppingCartDetailScreenList.add(item_detailss3);
				break;
		
	}
	}
	 
	/**
	 * Scans results in list order and returns the first row whose id matches, or null when none
	 * does. For example, after getItems(), getItemById(2) returns the LCD Flat Panel row.
	 * getItemById(3) returns null unless addItem has added a third row.
	 */
	public static BlockedItemDetails getItemById(int id){
		Iterator<BlockedItemDetails> iterator = results.iterator();
		while(iterator.hasNext()){
			BlockedItemDetails item = iterator.next();
			if(item.getId() == id){
				return item;
			}
		}
		return null;
	}
	/**
	 * Runs the same first-match scan over ShoppingCartDetailScreenList, keyed by listId. For
	 * example, after getItems(3), getListItemById(11) returns the Pencils row, while
	 * getListItemById(5) returns null until getItems(1) has run.
	 */
	public static BlockedItemDetails getListItemById(int id){
		Iterator<BlockedItemDetails> iterator = ShoppingCartDetailScreenList.iterator();
		while(iterator.hasNext()){
			BlockedItemDetails item = iterator.next();
			if(item.getListId() == id){
				return item;
			}
		}
		return null;
	}
	
	public static void upDateItem(BlockedItemDetails updateItem){
		Iterator<BlockedItemDetails> iterator = results.iterator();
		while(iterator.hasNext()){
			BlockedItemDetails item = iterator.next();
			if(item.getId() == updateItem.getId()){
			}
		}
		
	}
	/**
	 * Overwrites any id the caller set with size + 1, so after the two rows from getItems() the
	 * new row gets id 3. The id follows only the list size. If addItem runs on an empty list it
	 * takes id 1, and a later getItems() adds another id 1 that getItemById(1) never reaches,
	 * because the added row comes first. A null argument throws NullPointerException at setId.
	 */
	public static void addItem(BlockedItemDetails addItem){
		int size = results.size();
		addItem.setId(size + 1);
		results.add(addItem);
	}
	
}
