/*
 * Supplies list rows for the worklist categories: the ListView asks getCount for the size and
 * getView for each visible row. Each row is inflated once, then recycled with its child views
 * cached in a ViewHolder tag and refilled from the ItemDetails at that position.
 */
package com.brivatec.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.worklist.R;

import java.util.ArrayList;

/**
 * Binds the worklist categories to item_details_view rows.
 */
public class ItemListBaseAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so changes made to the caller's list show up here once the
	 * list is redrawn, for example after notifyDataSetChanged.
	 */
	private ArrayList<ItemDetails> itemDetailsArrayList;

	/**
	 * Looked up with imageNumber - 1: 1 is shopping_cart, 2 po, 3 pr, 4 invoice, 5 travel.
	 */
	private Integer[] imgid = { R.drawable.shopping_cart, R.drawable.po,
			R.drawable.pr, R.drawable.invoice, R.drawable.travel };

	private LayoutInflater l_Inflater;

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsArrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	/**
	 * The row id is just the position, so ids are not stable when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.item_details_view, null);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.name);
			holder.txt_itemDescription = (TextView) convertView
					.findViewById(R.id.itemDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For example imageNumber 3 reads imgid[2], the pr drawable; an imageNumber of 0, the int
		// default, would index -1 and throw.
		holder.itemImage.setImageResource(imgid[itemDetailsArrayList
				.get(position).getImageNumber() - 1]);
		holder.txt_itemName.setText(itemDetailsArrayList.get(position).getName());
		holder.txt_itemDescription.setText(itemDetailsArrayList.get(position)
				.getItemDescription());
		return convertView;
	}

	static class ViewHolder {
		TextView txt_itemName;
		TextView txt_itemDescription;
		ImageView itemImage;
	}
}
