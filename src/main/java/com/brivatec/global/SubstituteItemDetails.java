package com.brivatec.global;

import java.util.ArrayList;

/**
 * Substitute record. The static results list holds the demo substitutes for the whole process.
 */
public class SubstituteItemDetails {
	public static ArrayList<SubstituteItemDetails> results = new ArrayList<SubstituteItemDetails>();
	private int id;
	private String name;
	private String dates;
	private String designation;
	private String phone;
	private String email;
	/**
	 * 1-based index into the screens' six substitute images.
	 */
	private int imageNumber;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDates() {
		return dates;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	public String getDesignation() {
		return designation;
	}
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	public String getphone() {
		return phone;
	}
	public void setphone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getImageNumber() {
		return imageNumber;
	}
	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	/**
	 * Appends the four demo substitutes with ids 1 to 4 and never clears the list first.
	 */
	public static void getItems() {
		SubstituteItemDetails item_details = new SubstituteItemDetails();
		item_details.setId(1);
		item_details.setName("Sam Rivera");
		item_details.setDates("From 02/19/2013 - 04/03/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000001");
		item_details.setEmail("sam.rivera@mail.example");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new SubstituteItemDetails();
		item_details.setId(2);
		item_details.setName("Jo Parker");
		item_details.setDates("From 01/23/2013 - 02/15/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000002");
		item_details.setEmail("jo.parker@mail.example");
		item_details.setImageNumber(2);
		results.add(item_details);

		item_details = new SubstituteItemDetails();
		item_details.setId(3);
		item_details.setName("Lee Carter");
		item_details.setDates("From 01/01/2013 - 01/02/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000003");
		item_details.setEmail("lee.carter@mail.example");
		item_details.setImageNumber(3);
		results.add(item_details);

		item_details = new SubstituteItemDetails();
		item_details.setId(4);
		item_details.setName("Max Turner");
		item_details.setDates("From 01/10/2013 - 01/20/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000004");
		item_details.setEmail("max.turner@mail.example");
		item_details.setImageNumber(4);
		results.add(item_details);
	}

	/**
	 * Linear search that returns the first substitute with this id, or null when none matches.
	 */
	public static SubstituteItemDetails getItemById(int id) {
		for (SubstituteItemDetails item : results) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Puts updateItem in place of the entry with the same id.
	 */
	public static void upDateItem(SubstituteItemDetails updateItem) {
		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).getId() == updateItem.getId()) {
				results.set(i, updateItem);
			}
		}
	}

	/**
	 * Loads the demo substitutes first when the list is empty, so the new entry joins them. The
	 * new id is size + 1.
	 */
	public static void addItem(SubstituteItemDetails addItem) {
		if (results.size() <= 0) {
			getItems();
		}
		addItem.setId(results.size() + 1);
		results.add(addItem);
	}
}
