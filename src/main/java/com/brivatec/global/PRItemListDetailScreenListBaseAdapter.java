/*
 * Supplies purchase requisition line rows with the same layout and view ids as the purchase order
 * line adapter, so both screens look alike. Each row is inflated once, cached through a ViewHolder
 * tag and refilled from the PRItemDetails at its position.
 */
package com.brivatec.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatec.worklist.R;

import java.util.ArrayList;

/**
 * Binds PRItemDetails line items to demo_po_detail_screen_list_detail views.
 */
public class PRItemListDetailScreenListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	private ArrayList<PRItemDetails> itemDetailsArrayList;

	public PRItemListDetailScreenListBaseAdapter(Context context,
			ArrayList<PRItemDetails> results) {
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
			convertView = l_Inflater.inflate(
					R.layout.demo_po_detail_screen_list_detail, null);
			holder = new ViewHolder();
			// The description goes into the view whose id is po, since the layout is shared with
			// purchase order lines.
			holder.txt_desc = (TextView) convertView.findViewById(R.id.po);
			holder.txt_line = (TextView) convertView.findViewById(R.id.line);
			holder.txt_qty = (TextView) convertView.findViewById(R.id.qty);
			holder.txt_value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_desc.setText(itemDetailsArrayList.get(position)
				.getDescription());
		holder.txt_line.setText("Line"+itemDetailsArrayList.get(position)
				.getLine());
		holder.txt_qty.setText("Qty "+itemDetailsArrayList.get(position)
				.getQty()+" "+itemDetailsArrayList.get(position).getUom());
		// Whatever getValue returns is appended to the label through string concatenation, so a
		// null shows as Value null.
		holder.txt_value.setText("Value "+itemDetailsArrayList.get(position)
				.getValue());
		return convertView;
	}

	static class ViewHolder {
		TextView txt_desc;
		TextView txt_line;
		TextView txt_qty;
		TextView txt_value;
	}
}
