/*
 * Feeds a list widget with one row per blocked item. getCount and getItem read the list given to
 * the constructor. getView inflates a row only when none is recycled, caches its four child views
 * in a ViewHolder stored as the row's tag, and on every call fills them from the item at that
 * position using bold HTML labels.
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

public class BlockedItemListbaseAdapter extends BaseAdapter {
	/**
	 * Per instance, so each adapter reads only the list passed to its own constructor.
	 */
	private ArrayList<BlockedItemDetails> itemDetailsArrayList;
	/**
	 * getView indexes this with getImageNumber() - 1, so image numbers must be 1 to 5: 1 reads
	 * index 0, while 0 or 6 throws an index error. All five entries name the same drawable.
	 */
	private Integer[] imgid = { R.drawable.invoice, R.drawable.invoice, R.drawable.invoice, R.drawable.invoice, R.drawable.invoice, };

	private LayoutInflater l_Inflater;

	/**
	 * Keeps the caller's list reference, so items added to it later show up at the next getCount
	 * or getView.
	 */
	public BlockedItemListbaseAdapter(Context context, ArrayList<BlockedItemDetails> results) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemDetailsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.demo_blocked_list_detail, null);
			holder = new ViewHolder();

			holder.itemImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.txt_po = (TextView) convertView.findViewById(R.id.purchase_order);
			holder.txt_vendor = (TextView) convertView.findViewById(R.id.requisitioner);
			holder.txt_total_value = (TextView) convertView.findViewById(R.id.total_value);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// All four views are set on every call, because a recycled row still shows the previous
		// item's content.
		holder.itemImage.setImageResource(imgid[itemDetailsArrayList.get(position).getImageNumber() - 1]);
		// Html.fromHtml renders the <b> label in bold; the item's value is appended unescaped, so
		// any markup in it is rendered too.
		holder.txt_po.setText(Html.fromHtml("<b>Blocked Invoice: </b>" + itemDetailsArrayList.get(position).getPO()));
		holder.txt_vendor.setText(Html.fromHtml("<b>Purchase Order: </b>" + itemDetailsArrayList.get(position).getVendor()));
		holder.txt_total_value.setText(Html.fromHtml("<b>Reason for Block: </b>" + itemDetailsArrayList.get(position).getTotalValue()));
		
		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView itemImage;
		TextView txt_po;
		TextView txt_vendor;		
		TextView txt_total_value;	
		
	}

}
