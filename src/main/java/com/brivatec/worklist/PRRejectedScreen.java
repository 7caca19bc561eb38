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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.Model;
import com.brivatec.odata.PRModel;

/**
 * Confirmation screen shown after a requisition is rejected, on the released screen's layout; it
 * reloads data before it navigates away.
 */
public class PRRejectedScreen extends Activity {
	
	private PRModel mPRModel;
	private Model mCountModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.demo_pr_released);
		
		Bundle bundle = getIntent().getExtras();
		String PoNumber = bundle.getString("PrNumber");
		
		mCountModel = new Model(getApplicationContext());
		mPRModel = new PRModel(getApplicationContext());
		
		TextView release_group = (TextView) findViewById(R.id.po_released);
		release_group.setText("Purchase Rquisition " + PoNumber + " has been rejected.");
		
		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInternetOn()) {
					new getCount().execute();
				}	
				else{
					new AlertDialog.Builder(PRRejectedScreen.this)
					.setTitle("Error !")
					.setMessage("No connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.create().show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (isInternetOn()) {
			new getPOs().execute();
		}	
		else{
			new AlertDialog.Builder(PRRejectedScreen.this)
			.setTitle("Error !")
			.setMessage("No connection")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			})
			.create().show();
		}
	}
	
	public final boolean isInternetOn() {
		boolean connected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
			connected = true;
		}

		else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
			connected = false;
		}

		return connected;
	}

	public class getCount extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PRRejectedScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(PRRejectedScreen.this, WorkListScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PRRejectedScreen.this,
					"Updating", "\"Work List\"", true);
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
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}
	
	public class getPOs extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PRRejectedScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(PRRejectedScreen.this, PRScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PRRejectedScreen.this,
					"Updating", "\"Purchase Rquisitions List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				mPRModel.initialiseSDMObjects();
				mPRModel.getEndPointURLs();
				mPRModel.getServiceDoc();
				mPRModel.getMetaDataDocument();
				mPRModel.getWorkListCount("PRHeaderCollection?");

				GlobalBO.set_purchaseRequisitions(mPRModel.GetPR());
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}

}
