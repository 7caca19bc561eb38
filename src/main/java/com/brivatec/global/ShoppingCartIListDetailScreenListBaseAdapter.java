/*
 * Feeds a ListView with one checkable row per ShoppingCartItemDetails, showing description, line,
 * quantity with unit, and value. Rows are inflated once and their views cached in a ViewHolder
 * kept as the row's tag, so recycled rows only get new text and a new checked state. The
 * three-argument constructor takes one listener, which is attached to the CheckBox of every row
 * when that row is created. The two-argument constructor leaves it null, so checkbox changes then
 * reach no listener.
 */
package com.brivatec.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivatec.worklist.R;

import java.util.ArrayList;

public class ShoppingCartIListDetailScreenListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * Per instance, so each adapter reads only the list passed to its own constructor.
	 */
	private ArrayList<ShoppingCartItemDetails> itemDetailsArrayList;
	private CompoundButton.OnCheckedChangeListener checkBoxListener;

	private Integer[] imgid = { R.drawable.shopping_cart, R.drawable.po,
			R.drawable.pr, R.drawable.invoice, R.drawable.travel };

	public ShoppingCartIListDetailScreenListBaseAdapter(Context context,
			ArrayList<ShoppingCartItemDetails> results) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}
	public ShoppingCartIListDetailScreenListBaseAdapter(Context context,
			ArrayList<ShoppingCartItemDetails> results, CompoundButton.OnCheckedChangeListener checkBoxListener) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
		this.checkBoxListener = checkBoxListener;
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
					R.layout.demo_shopping_cart_list_detail_screen_list_detail, null);
			
			holder = new ViewHolder();
			holder.txt_desc = (TextView) convertView
					.findViewById(R.id.shopping_cart);

			holder.txt_line = (TextView) convertView
					.findViewById(R.id.line);
			holder.txt_qty = (TextView) convertView
					.findViewById(R.id.qty);
			holder.txt_value = (TextView) convertView.findViewById(R.id.value);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			// Attached only when the row is first built, and recycled rows keep it, so the
			// listener has to identify the row from the CheckBox tag rather than from anything
			// captured here.
			holder.check.setOnCheckedChangeListener(checkBoxListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShoppingCartItemDetails boObject = itemDetailsArrayList
				.get(position);
		
		holder.txt_desc.setText(itemDetailsArrayList.get(position)
				.getDescription());
		// No separator is added, so a line value of 10 shows as Line10, while a quantity of 2 with
		// unit PAK shows as Qty 2 PAK.
		holder.txt_line.setText("Line"+itemDetailsArrayList.get(position)
				.getLine());
		holder.txt_qty.setText("Qty "+itemDetailsArrayList.get(position)
				.getQty()+" "+itemDetailsArrayList.get(position).getUom());
		holder.txt_value.setText("Value "+itemDetailsArrayList.get(position)
				.getValue());
		// The row position is stored as a String tag so that the one shared listener can tell
		// which row's box changed; it is set before setChecked, which may call that listener.
		holder.check.setTag("" + position);
		// The item's own checked flag drives the box on each bind, so a recycled row does not keep
		// the tick of the row it showed before.
		holder.check.setChecked(boObject.isChecked());
		return convertView;
	}

	static class ViewHolder {
		TextView txt_desc;
		TextView txt_line;
		TextView txt_qty;
		TextView txt_value;
		CheckBox check;
	}
}
