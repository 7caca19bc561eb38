/*
 * Shows the first item of a blocked invoice and lets the user send a price-mismatch email about
 * it. onCreate reads the invoice, PO and vendor from the Intent extras. The item fields come from
 * the list already stored in GlobalBO, and only index 0 is shown. The email button hands the
 * address and a generated subject to whatever mail app the user picks from a chooser. The options
 * button, when isInternetOn passes, runs getCount to reload the worklist count before opening
 * WorkListScreen; its onPostExecute does nothing once onDestroy has set destroyed.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.bo.BIItemsBO;
import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.Model;

import java.util.ArrayList;

public class BIDetailsEmailScreen extends Activity {
		/**
		 * Set in onDestroy so getCount's onPostExecute can skip the dialog and navigation after
		 * the activity is gone.
		 */
		private boolean destroyed;

	String PoNumber, BINumber, Vendor;
	/**
	 * Taken from GlobalBO in onCreate; every label below reads only element 0.
	 */
	ArrayList<BIItemsBO> productionOrdersItems;
	private Model mCountModel;


	

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.blocked_detail_email_screen);
			
			// Keeps the soft keyboard hidden when the screen opens, even though it has an email
			// field.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			Bundle bundle = getIntent().getExtras();
            PoNumber = bundle.getString("PoNumber");
            BINumber = bundle.getString("BINumber");
            Vendor=bundle.getString("Vendor");
            
            mCountModel = new Model(getApplicationContext());
            
            productionOrdersItems = new ArrayList<BIItemsBO>();
            // The list from GlobalBO must hold at least one item, since get(0) below throws on an
            // empty list.
            productionOrdersItems = GlobalBO.getBlockedInvoiceItems();
            
			TextView BINumberText = (TextView) findViewById(R.id.purchase_order);
			TextView VendorText = (TextView) findViewById(R.id.requisitioner);
			
			TextView POItem= (TextView) findViewById(R.id.products_and_services);
			
			
			BINumberText.setText(Html.fromHtml("Blocked Invoice: <b>"+BINumber+"</b>"));
			VendorText.setText(Html.fromHtml("Vendor: <b>"+Vendor+"</b>"));
			POItem.setText(Html.fromHtml("PO/Item:  <b>"+PoNumber+"<b>/"+productionOrdersItems.get(0).getItemNumber()+"</b>"));

			
			
			final Button emailButton =(Button) findViewById(R.id.email_button);
			final EditText email=(EditText) findViewById(R.id.email_input);
			
			Button worklist =(Button) findViewById(R.id.optionsButton);
			worklist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a network in the CONNECTED state starts getCount; otherwise a No
					// connection alert appears and nothing else happens.
					if(isInternetOn()){
						new getCount().execute();
					}
					else{
						new AlertDialog.Builder(BIDetailsEmailScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
					}
				}
			});
			
			emailButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Trimming means input of only spaces counts as empty and triggers the Address
					// empty alert instead of an email.
					String to = email.getText().toString().trim();
					if(to.length()==0){
						new AlertDialog.Builder(BIDetailsEmailScreen.this).setTitle("Address empty").setMessage("Enter an email address").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
					}
					else{
							// BINumber 5105600123 and PoNumber 4500001234 give the subject Price
							// Mismatch between Invoice 5105600123 and PO 4500001234; the body is
							// left empty.
							String subject = "Price Mismatch between Invoice "+BINumber+" and PO "+PoNumber;
							String message = "";

							// This local Intent shadows the email EditText inside this block; the
							// address goes in as a one-element array because EXTRA_EMAIL takes a
							// String array.
							Intent email = new Intent(Intent.ACTION_SEND);
							email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});		
							email.putExtra(Intent.EXTRA_SUBJECT, subject);
							email.putExtra(Intent.EXTRA_TEXT, message);

							//need this to prompts email client only
							email.setType("message/rfc822");

							// The chooser makes the user pick a handler even if a default is set,
							// and startActivity returns at once without waiting for the mail to be
							// sent.
							startActivity(Intent.createChooser(email, "Complete action using"));
						}
					
				}
			});
			
	        
			TextView DescText = (TextView) findViewById(R.id.description_value);
			TextView POQtyText= (TextView) findViewById(R.id.po_quantity_value);
			
			TextView InvoiceQtyText = (TextView) findViewById(R.id.invoice_quantity_value);
			TextView POUnitPriceText = (TextView) findViewById(R.id.po_unit_price_value);
			
			TextView InvoiceUnitPriceText= (TextView)findViewById(R.id.invoice_unit_price_value);
			TextView ConfirmedQtyText = (TextView) findViewById(R.id.confirmed_quantity_value);
			TextView ReasonText = (TextView) findViewById(R.id.reason_s_for_block_value);
			
			DescText.setText(productionOrdersItems.get(0).getMAKTX());
			POQtyText.setText(productionOrdersItems.get(0).getPOQty());
			
			InvoiceQtyText.setText(productionOrdersItems.get(0).getInvQty());
			// Both unit prices show the amount followed by the item's currency; e.g. 12.50 and EUR
			// display as 12.50 EUR.
			POUnitPriceText.setText(productionOrdersItems.get(0).getPOAmt()+" "+productionOrdersItems.get(0).getCurrency());
			
			
			InvoiceUnitPriceText.setText(productionOrdersItems.get(0).getInvAmt()+" "+ productionOrdersItems.get(0).getCurrency());
			ReasonText.setText(productionOrdersItems.get(0).getPREASON());
			

		}
		
		
		/**
		 * Returns true only when the mobile or Wi-Fi NetworkInfo exists and is CONNECTED; the
		 * DISCONNECTED branch and the final return both give false, so CONNECTING also counts as
		 * offline.
		 */
		public final boolean isInternetOn() {
		    
		    // get Connectivity Manager object to check connection
		    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		    if ( (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
			      (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) ) {
		    	
		    	// if connected with internet
		       return true;
		       
		    } else if ( (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED) ||
			      (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED) ) {
		    	
		    	// if not connected with internet
		       return false;
		    }
		    return false;
		 }
		
		@Override
		protected void onDestroy() {
			destroyed = true;
			super.onDestroy();
		}

		public class getCount extends AsyncTask<Void, Void, String>{

			/**
			 * Overwritten in onPreExecute by the dialog that ProgressDialog.show displays; that
			 * shown dialog is the one onPostExecute dismisses.
			 */
			ProgressDialog dialog = new ProgressDialog(getBaseContext());

			@Override
			protected void onPostExecute(String result) {
				if (destroyed) {
					return;
				}
				super.onPostExecute(result);
				dialog.dismiss();
				
				AlertDialog.Builder builder=new AlertDialog.Builder(BIDetailsEmailScreen.this);
				
				// Putting the literal first means a null result, possible when an exception has no
				// message, goes to the error branch instead of throwing.
				if("success".equalsIgnoreCase(result)){
					
					Intent i = new Intent(BIDetailsEmailScreen.this,
							WorkListScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				
				}
				else{
					builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					}).create().show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show(BIDetailsEmailScreen.this, "Updating",
						"\"Work List\"", true);
			}

			@Override
			protected String doInBackground(Void... params) {

				// Stays success unless a step throws; the first exception skips the remaining
				// steps.
				String returnMsg = "success";
				
				try {
					// The steps run in this order: SDM setup and endpoints, then the service and
					// metadata documents, then the UserListCollection count, whose GetCount value
					// is stored in GlobalBO.
					mCountModel.initialiseSDMObjects();
					
					mCountModel.getEndPointURLs();
					mCountModel.getServiceDoc();
					mCountModel.getMetaDataDocument();
					mCountModel.getWorkListCount("UserListCollection?");
					GlobalBO.set_workListCount(mCountModel.GetCount());
					} catch (ExceptionInInitializerError ex) {
						// Error is caught separately from Exception because
						// ExceptionInInitializerError does not extend Exception; getMessage may be
						// null here.
						returnMsg = ex.getMessage();

					} catch (Exception e) {
						returnMsg = e.getMessage();
					}

					return returnMsg;
			
			}

			}

}
