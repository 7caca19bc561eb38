/*
 * Supplies substitute rows: getView inflates substitute_item_details once per recycled row, caches
 * the photo and three text views in a ViewHolder tag, and fills them from the
 * SubstituteItemDetails at that position. The dates field there is already full display text.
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
 * Binds SubstituteItemDetails rows to substitute_item_details views.
 */
public class SubstitueItemListBaseAdapter extends BaseAdapter {
	/**
	 * Held by reference, so entries replaced or added in the caller's list appear after the list
	 * is redrawn.
	 */
	private ArrayList<SubstituteItemDetails> itemDetailsArrayList;

	/**
	 * Looked up with imageNumber - 1, so valid numbers run from 1 to 6.
	 */
	private Integer[] imgid = { R.drawable.p1, R.drawable.bb2, R.drawable.p2,
			R.drawable.bb5, R.drawable.bb1, R.drawable.bb4 };

	private LayoutInflater l_Inflater;

	public SubstitueItemListBaseAdapter(Context context,
			ArrayList<SubstituteItemDetails> results) {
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
	 * Positions serve as ids, so an id names a slot, not a substitute.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.substitute_item_details, null);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.substitute_name);
			holder.txt_dates = (TextView) convertView
					.findViewById(R.id.last_substitution_date_detail_screen);
			holder.txt_email = (TextView) convertView.findViewById(R.id.email);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// imageNumber 2 selects imgid[1], the bb2 drawable; a record with imageNumber 0 or above 6
		// throws here.
		holder.itemImage.setImageResource(imgid[itemDetailsArrayList
				.get(position).getImageNumber() - 1]);
		holder.txt_name.setText(itemDetailsArrayList.get(position).getName());
		// Dates are shown as stored, e.g. From 01/23/2013 - 02/15/2013; this adapter builds no
		// text of its own.
		holder.txt_dates.setText(itemDetailsArrayList.get(position).getDates());
		holder.txt_email.setText(itemDetailsArrayList.get(position).getEmail());
		return convertView;
	}

	static class ViewHolder {
		TextView txt_name;
		TextView txt_dates;
		TextView txt_email;
		ImageView itemImage;
	}
}
