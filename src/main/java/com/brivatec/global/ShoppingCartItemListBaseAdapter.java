/*
 * Feeds a ListView with one row per ShoppingCartItemDetails. Each row shows an icon picked by the
 * item's image number, the cart number and requester with bold labels, the date as plain text, and
 * the amount behind a bold dollar sign. getView inflates a row layout once and caches its views in
 * a ViewHolder stored as the row's tag. On each call, including for recycled rows, it sets every
 * shown view again from the item at that position.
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

public class ShoppingCartItemListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * Per instance, so each adapter reads only the list passed to its own constructor.
	 */
	private ArrayList<ShoppingCartItemDetails> itemDetailsArrayList;

	/**
	 * Indexed with imageNumber minus 1, so image numbers run from 1 to 5: 1 gives shopping_cart
	 * and 5 gives travel, and any other number throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] imgid = { R.drawable.shopping_cart, R.drawable.po,
			R.drawable.pr, R.drawable.invoice, R.drawable.travel };

	public ShoppingCartItemListBaseAdapter(Context context,
			ArrayList<ShoppingCartItemDetails> results) {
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
					R.layout.demo_shopping_cart_list_detail, null);
			holder = new ViewHolder();
			holder.txt_shopping_cart = (TextView) convertView
					.findViewById(R.id.shopping_cart);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.txt_date = (TextView) convertView.findViewById(R.id.date);
			holder.txt_requester = (TextView) convertView
					.findViewById(R.id.requester);
			holder.txt_dollar = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemImage.setImageResource(imgid[itemDetailsArrayList
				.get(position).getImageNumber() - 1]);
		// Html.fromHtml renders the label in bold and also parses the appended value as HTML.
		holder.txt_shopping_cart.setText(Html.fromHtml("<b>"
				+ "Shopping Cart: " + "</b>"
				+ itemDetailsArrayList.get(position).getShoppingCart()));
		holder.txt_date.setText(itemDetailsArrayList.get(position)
				.getDate());
		holder.txt_requester
				.setText(Html.fromHtml("<b>"
						+ "Requester: " + "</b>"
						+ itemDetailsArrayList.get(position)
								.getRequester()));
		// For a dollar value of 400 the row reads $ 400, with only the sign in bold.
		holder.txt_dollar.setText(Html.fromHtml("<b>"
				+ "$ " + "</b>"
				+ itemDetailsArrayList.get(position).getDollar()));

		return convertView;
	}

	static class ViewHolder {
		TextView txt_shopping_cart;
		TextView txt_itemName;
		TextView txt_date;
		TextView txt_itemDescription;
		TextView txt_requester;
		TextView txt_dollar;
		TextView txt_itemPrice;
		ImageView itemImage;
	}
}
