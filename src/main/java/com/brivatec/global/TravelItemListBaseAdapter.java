/*
 * Shows each TravelItemDetails as a list row with an icon and four bold-labeled text lines.
 * getCount and getItem read the list given to the constructor. getView inflates a row only when no
 * recycled view is passed in, keeps its child views in a ViewHolder stored as the view's tag, and
 * then fills them from the item at that position. Only the row at position 0 shows the warning
 * icon.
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

public class TravelItemListBaseAdapter extends BaseAdapter {
	/**
	 * Per instance, so each adapter reads only the list passed to its own constructor.
	 */
	private ArrayList<TravelItemDetails> itemDetailsArrayList;

	/**
	 * Indexed by an item's image number minus one, so numbers 1 to 5 pick a drawable and any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] imgid = { R.drawable.invoice, R.drawable.invoice, R.drawable.invoice,
			R.drawable.invoice, R.drawable.invoice };
	private LayoutInflater l_Inflater;

	public TravelItemListBaseAdapter(Context context,
			ArrayList<TravelItemDetails> results) {
		// Only the reference is kept, so the adapter reads whatever the caller's list holds at
		// each call.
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
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.demo_travel_list_detail,
					null);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.itemImage1 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.txt_expReport = (TextView) convertView
					.findViewById(R.id.expense_report);
			holder.txt_amount = (TextView) convertView
					.findViewById(R.id.amount);
			holder.txt_emp = (TextView) convertView
					.findViewById(R.id.employee);
			holder.txt_title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			// The tag was set when this view was first inflated, so the lookups are skipped on
			// reuse.
			holder = (ViewHolder) convertView.getTag();
		}
		// The first row additionally gets a warning icon.
		if (position == 0) {
			holder.itemImage1
			.setImageResource(R.drawable.warning);
			holder.itemImage
			.setImageResource(imgid[itemDetailsArrayList.get(position)
			                                        .getImageNumber() - 1]);
			holder.txt_expReport.setText(Html.fromHtml("<b>Expense Report: </b>"
					+ itemDetailsArrayList.get(position).getPO()));
			holder.txt_amount.setText(Html.fromHtml("<b>Amount: </b>"
					+ itemDetailsArrayList.get(position).getVendor()));
			holder.txt_emp.setText(Html.fromHtml("<b>Employee: </b>"
					+ itemDetailsArrayList.get(position).getTotalValue()));
			holder.txt_title.setText(Html.fromHtml("<b>Title: </b>"
					+ itemDetailsArrayList.get(position).getdesc()));
		} else {
			// Needed because a recycled row that last showed position 0 would otherwise keep its
			// warning icon.
			holder.itemImage1.setImageDrawable(null);
			holder.itemImage
			.setImageResource(imgid[itemDetailsArrayList.get(position)
			                                        .getImageNumber() - 1]);
			holder.txt_expReport.setText(Html.fromHtml("<b>Expense Report: </b>"
					+ itemDetailsArrayList.get(position).getPO()));
			holder.txt_amount.setText(Html.fromHtml("<b>Amount: </b>"
					+ itemDetailsArrayList.get(position).getVendor()));
			holder.txt_emp.setText(Html.fromHtml("<b>Employee: </b>"
					+ itemDetailsArrayList.get(position).getTotalValue()));
			holder.txt_title.setText(Html.fromHtml("<b>Title: </b>"
					+ itemDetailsArrayList.get(position).getdesc()));
		}




		return convertView;
	}

	/**
	 * Holds one row's child views so a reused row doesn't repeat the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView itemImage;
		ImageView itemImage1;
		TextView txt_expReport;
		TextView txt_amount;
		TextView txt_emp;
		TextView txt_title;
	}
}
