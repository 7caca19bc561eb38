/*
 * Shows the outcome after a blocked-invoice confirmation has been posted, filling its labels from
 * the invoice, PO, vendor and item values passed in the launching Intent. The options button runs
 * getCount, which reloads the worklist count and opens WorkListScreen. The back key runs getBIs,
 * which reloads the blocked invoices and opens BIScreen. Both tasks start only after isInternetOn
 * passes, show a progress dialog while running, store their result in GlobalBO, and skip all UI
 * work once onDestroy has set destroyed.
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
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.BIModel;
import com.brivatec.odata.Model;

public class BIConfirmedScreen extends Activity {
	/**
	 * Set in onDestroy and checked first in each task's onPostExecute, so a task that finishes
	 * after the activity is gone neither dismisses its dialog, starts a screen nor shows an alert.
	 */
	private boolean destroyed;
	
	
	/**
	 * Read from the Intent extras in onCreate; a missing key leaves the value null, which is then
	 * displayed as the text null.
	 */
	String PoNumber, BINumber, Vendor, ItemNumber;
	
	
	private BIModel mBIModel;
	private Model mCountModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_confirmed_screen);
		
		
		// The caller must attach extras: getExtras returns null when none were put, and the next
		// line would then throw.
		Bundle bundle = getIntent().getExtras();
        PoNumber = bundle.getString("PoNumber");
        BINumber = bundle.getString("BINumber");
        Vendor=bundle.getString("Vendor");
        ItemNumber=bundle.getString("ItemNumber");
        
		
		mBIModel = new BIModel(getApplicationContext());
        mCountModel = new Model(getApplicationContext());
		
        
		TextView purchaseOrder = (TextView) findViewById(R.id.purchase_order);
		TextView Requisitioner = (TextView) findViewById(R.id.requisitioner);
		
		TextView PoLine = (TextView) findViewById(R.id.PoLine);
		
		TextView Description = (TextView) findViewById(R.id.description);
		
		
		
		
		purchaseOrder.setText(Html.fromHtml("Blocked Invoice: <b>"+ BINumber +"</b>"));
		Description.setText("Your Confirmation of Purchase Order "+PoNumber+" has been successfully posted to SAP. The Blocked Invoice will be resolved.");
		
		
		Requisitioner.setText(Html.fromHtml("Vendor: <b>"+Vendor+"</b>"));
		// PoNumber 4500001234 with ItemNumber 00010 displays as PO/Line: 4500001234/00010, with
		// the value part in bold through Html.fromHtml.
		PoLine.setText(Html.fromHtml("PO/Line: <b>"+PoNumber+"/"+ItemNumber+"</b>"));
		
		
		
		Button worklist =(Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is fetched only when a network reports CONNECTED; otherwise the
				// alert's empty OK handler just closes it and the screen stays.
				if(isInternetOn()){
					new getCount().execute();
				}
				else{
					
					AlertDialog.Builder builder=new AlertDialog.Builder(BIConfirmedScreen.this);
					builder.setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					}).create().show();
				}
			}
		});
	}

	/**
	 * super is not called, so back does not finish this screen; it reloads the blocked invoices
	 * and brings BIScreen to the top instead.
	 */
	@Override
	public void onBackPressed() {
		if(isInternetOn()){
			new getBIs().execute();
		}
		else{
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			}).create().show();
		}
		
	}
	
	/**
	 * Returns true only when the mobile or Wi-Fi NetworkInfo exists and is CONNECTED; every other
	 * case, including CONNECTING or both being null, ends in false.
	 */
	public final boolean isInternetOn() {
	    
	    // get Connectivity Manager object to check connection
	    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if ( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
		      (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ) {
	    	
	    	// if connected with internet
	       return true;
	       
	    } else if ( (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
		      (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) ) {
	    	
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

	public class getBIs extends AsyncTask<Void, Void, String>{
		
		/**
		 * Replaced in onPreExecute by the dialog that ProgressDialog.show displays, and that shown
		 * dialog is the one dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			
			AlertDialog.Builder builder=new AlertDialog.Builder(BIConfirmedScreen.this);
			
			// Any result other than success is an error text from doInBackground and becomes the
			// alert message.
			if(result.equalsIgnoreCase("success")){
				
				Intent i = new Intent(BIConfirmedScreen.this,
						BIScreen.class);
				// CLEAR_TOP reuses an existing BIScreen in the back stack and removes the screens
				// above it, this one included.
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
			dialog = ProgressDialog.show(BIConfirmedScreen.this, "Updating",
					"\"Blocked Invoice list List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// Stays success unless a step throws; the first exception skips the remaining steps,
			// and its message, or its toString when the message is null, becomes the result, so
			// result is never null.
			String returnMsg = "success";
			
			try {
				// The steps must run in this order: SDM setup and endpoint lookup, then the
				// service and metadata documents, then the BIHeaderCollection count. Only then is
				// GetBIs' result stored in GlobalBO.
				mBIModel.initialiseSDMObjects();
                mBIModel.getEndPointURLs();
                mBIModel.getServiceDoc();
                mBIModel.getMetaDataDocument();
                mBIModel.getWorkListCount("BIHeaderCollection?");
                GlobalBO.setBlockedInvoice(mBIModel.GetBIs());
				} catch (ExceptionInInitializerError ex) {
					returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();

				} catch (Exception e) {
					returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}

				return returnMsg;
		}
		
		
	}

	/**
	 * Mirrors getBIs but counts UserListCollection through mCountModel, stores GetCount in
	 * GlobalBO and on success opens WorkListScreen.
	 */
	public class getCount extends AsyncTask<Void, Void, String>{

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			
			AlertDialog.Builder builder=new AlertDialog.Builder(BIConfirmedScreen.this);
			
			if(result.equalsIgnoreCase("success")){
				
				Intent i = new Intent(BIConfirmedScreen.this,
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
			dialog = ProgressDialog.show(BIConfirmedScreen.this, "Updating",
					"\"Work List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {

			String returnMsg = "success";
			
			try {
				mCountModel.initialiseSDMObjects();
				
				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				mCountModel.getWorkListCount("UserListCollection?");
				GlobalBO.set_workListCount(mCountModel.GetCount());
				} catch (ExceptionInInitializerError ex) {
					returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();

				} catch (Exception e) {
					returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}

				return returnMsg;
		
		}

		}

}
