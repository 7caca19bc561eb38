/*
 * Feeds a ListView with one row per PRItemDetails in the list given to the constructor. Each row
 * shows an icon and three bold-labelled text lines: requisition number, requisitioner and total.
 * getView inflates a row only once and caches its child views in a ViewHolder stored as the row's
 * tag. On every call, including for recycled rows, it fills those views again.
 */
package com.brivatec.global;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.worklist.R;

import java.util.ArrayList;

public class PRItemListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * Per instance, so each adapter reads only the list passed to its own constructor.
	 */
	private ArrayList<PRItemDetails> itemDetailsArrayList;

	/**
	 * Every entry is the same drawable, so any image number from 1 to 5 shows the same icon; 0 or
	 * anything above 5 makes the lookup in getView throw ArrayIndexOutOfBoundsException.
	 */
	private Integer[] imgid = {R.drawable.pr, R.drawable.pr, R.drawable.pr,
			R.drawable.pr, R.drawable.pr };

	public PRItemListBaseAdapter(Context context, ArrayList<PRItemDetails> results) {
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
	 * The position doubles as the row id, so ids shift whenever the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.demo_pr_list_detail, null);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.txt_po = (TextView) convertView
					.findViewById(R.id.purchase_order);
		
			holder.txt_vendor = (TextView) convertView
					.findViewById(R.id.requisitioner);
			holder.txt_total_value= (TextView) convertView
					.findViewById(R.id.total_value);
			
		
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image numbers are 1-based: an imageNumber of 1 reads imgid[0].
		holder.itemImage.setImageResource(imgid[itemDetailsArrayList
				.get(position).getImageNumber() - 1]);
		
		
		holder.txt_po.setText(Html.fromHtml("<b>"+"Purchase Requisition: "  + "</b>" + itemDetailsArrayList.get(position).getPO()));
		holder.txt_vendor.setText(Html.fromHtml("<b>"+"Requisioner: "  + "</b>" + itemDetailsArrayList.get(position).getVendor()));
		holder.txt_total_value.setText(Html.fromHtml("<b>"+"Total : "  + "</b>" + itemDetailsArrayList.get(position).getTotalValue()));
		return convertView;
	}

	static class ViewHolder {
		TextView txt_po;
		TextView txt_vendor;
		TextView txt_total_value;
		ImageView itemImage;
	}
}
