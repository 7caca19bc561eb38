/*
 * Feeds purchase order header rows to a ListView: getView inflates demo_po_list_detail once per
 * recycled row, caches its image and two text views in a ViewHolder tag, then fills them from the
 * POItemDetails at that position.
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

/**
 * Binds POItemDetails header rows to demo_po_list_detail views.
 */
public class POItemListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * The caller's list is held by reference; the adapter never adds, removes or copies entries.
	 */
	private ArrayList<POItemDetails> itemDetailsArrayList;

	/**
	 * Looked up with imageNumber - 1, so item image numbers must run from 1 to 5.
	 */
	private Integer[] imgid = { R.drawable.po, R.drawable.po, R.drawable.po,
			R.drawable.po, R.drawable.po };

	public POItemListBaseAdapter(Context context, ArrayList<POItemDetails> results) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsArrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.demo_po_list_detail, null);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.txt_po = (TextView) convertView
					.findViewById(R.id.purchase_order);
			holder.txt_vendor = (TextView) convertView
					.findViewById(R.id.vendor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five slots hold the po drawable, so the number only has to be in range; it does not
		// change which picture appears.
		holder.itemImage.setImageResource(imgid[itemDetailsArrayList
				.get(position).getImageNumber() - 1]);
		// Html.fromHtml bolds only the label; the PO text follows the closing tag inside the same
		// HTML string, so the row reads Purchase Order: followed by the number, with just the
		// label bold.
		holder.txt_po.setText(Html.fromHtml("<b>"+"Purchase Order: "  + "</b>" + itemDetailsArrayList.get(position).getPO()));
		holder.txt_vendor.setText(Html.fromHtml("<b>"+"Vendor: "  + "</b>" + itemDetailsArrayList.get(position).getVendor()));
		return convertView;
	}

	static class ViewHolder {
		TextView txt_po;
		TextView txt_vendor;
		ImageView itemImage;
	}
}
