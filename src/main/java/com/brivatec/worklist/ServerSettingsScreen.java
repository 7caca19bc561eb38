/*
 * Collects server address, port, domain and two sets of credentials, saves them in a
 * SessionManager session, then runs a chain of Model setup calls on a worker thread. Each step
 * reports its title and message to a shared progress dialog through a UI-thread Handler. When the
 * chain ends, updateResultsInUi either opens TabBarActivity or deletes the session and shows the
 * failing message. A segmented toggle switches between "Manual" and "SSO2" mode, which decides
 * whether the SUP password field is shown and required.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.GlobalBO;
import com.brivatec.global.SessionManager;
import com.brivatec.odata.Model;
import com.brivatec.segmented.SegmentedRadioGroup;

public class ServerSettingsScreen extends Activity implements RadioGroup.OnCheckedChangeListener {
	
	private static EditText supHostAddress;
	private static EditText Port;
	private static EditText domain;
	private static EditText SUPUserName;
	private static EditText NWPassword;
	private static EditText SUPPassword;
	private static EditText NWUserName;
	/**
	 * Static so the static nested Progress class can reach it; it is created in initApplication
	 * before the worker starts, and every Progress run relies on that.
	 */
	private static ProgressDialog dialog;
	/**
	 * Created in onCreate on the main thread, so runnables the worker posts to it run on the UI
	 * thread's looper and may touch views.
	 */
	private static Handler handler;
	private static TextView sup_logon_credentials;
	private Model mModel;
	SegmentedRadioGroup segmentText;
	/**
	 * Either "Manual" or "SSO2", changed only by onCheckedChanged; it picks the validation branch
	 * below and is stored in the session.
	 */
	private String securityConfiguration = "Manual";
	SessionManager session;
	/**
	 * Written by the worker thread in initApplication and read on the UI thread by
	 * updateResultsInUi once the worker posts it.
	 */
	String returnMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.server_settings);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		supHostAddress = (EditText)findViewById(R.id.sup_host_address);
		Port = (EditText)findViewById(R.id.MBS_port);
		domain = (EditText)findViewById(R.id.domain);
		SUPUserName = (EditText)findViewById(R.id.sup_user_name);
		NWPassword = (EditText)findViewById(R.id.gateway_activation_code);
		SUPPassword = (EditText)findViewById(R.id.sup_activation_code);
		NWUserName = (EditText)findViewById(R.id.gateway_user_name);
		sup_logon_credentials = (TextView)findViewById(R.id.sup_logon_credentials);
		session = new SessionManager(getApplicationContext());
		handler = new Handler();
		mModel = new Model(getApplicationContext());
		
		segmentText = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		
		Button activateButton = (Button) findViewById(R.id.activate_and_log_on);
		activateButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
				// Manual mode requires all seven fields, including the SUP password; any empty
				// field gives a toast and nothing is saved.
				if(securityConfiguration.equals("Manual") == true) {
					if (NWUserName.getText().length() != 0 && NWPassword.getText().length() != 0 && supHostAddress.getText().length() !=0 && Port.getText().length() != 0 && domain.getText().length() != 0 && SUPUserName.getText().length() != 0 && SUPPassword.getText().length() != 0) {
						if (isInternetOn()) 
							{
								// The session is written before initialisation starts, so the
								// Model calls that follow can read these values; on failure
								// updateResultsInUi deletes it again.
								session.createLoginSession(supHostAddress.getText().toString().trim(), Integer.parseInt(Port.getText().toString().trim()), domain.getText().toString().trim(), SUPUserName.getText().toString().trim(), SUPPassword.getText().toString().trim(), NWUserName.getText().toString().trim(), NWPassword.getText().toString().trim(), securityConfiguration);
								initApplication(findViewById(R.layout.server_settings));
							}
						
						else
						{
							new AlertDialog.Builder(ServerSettingsScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {
							    }
							}).create().show();	
						}
					}
					else {
						Toast.makeText(getBaseContext(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// SSO2 hides the SUP password field, so it is left out of the check and an
					// empty string is stored in its place.
					if (NWUserName.getText().length() != 0 && NWPassword.getText().length() != 0 && supHostAddress.getText().length() !=0 && Port.getText().length() != 0 && domain.getText().length() != 0 && SUPUserName.getText().length() != 0) {
						if (isInternetOn()) 
							{
								session.createLoginSession(supHostAddress.getText().toString().trim(), Integer.parseInt(Port.getText().toString().trim()), domain.getText().toString().trim(), SUPUserName.getText().toString().trim(), "", NWUserName.getText().toString().trim(), NWPassword.getText().toString().trim(), securityConfiguration);
								initApplication(findViewById(R.layout.server_settings));
							}
						
						else
						{
							new AlertDialog.Builder(ServerSettingsScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {
							    }
							}).create().show();	
						}
					}
					else {
						Toast.makeText(getBaseContext(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the segmented group drives the mode; events from any other RadioGroup are ignored.
        if (group == segmentText) {
            if (checkedId == R.id.button_one) {
            	securityConfiguration = "Manual";
            	SUPPassword.setVisibility(EditText.VISIBLE);
            	SUPUserName.setHint("SUP User Name");
            	// The user name is cleared on each switch because the same field holds a user name
            	// in Manual mode and a security configuration in SSO2 mode.
            	SUPUserName.setText("");
            	sup_logon_credentials.setText("SUP Logon Credentials");
            }
            else if (checkedId == R.id.button_two) {
            	securityConfiguration = "SSO2";
            	SUPPassword.setVisibility(EditText.GONE);
            	SUPUserName.setHint("Security Configuration");
            	SUPUserName.setText("");
            	sup_logon_credentials.setText("Security Configuration");
            }
        }
	}
	
	/**
	 * Posted by the worker as its last UI message, so it runs after the dialog has been dismissed;
	 * a failure removes the stored session so the next attempt starts from empty settings.
	 */
	private Runnable updateResultsInUi = new Runnable() 
	{
	    @Override
	    public void run() 
	    {
	    	if(returnMsg == "success")
	    	{
	    		Intent i = new Intent(ServerSettingsScreen.this, TabBarActivity.class);
				startActivity(i);
	    	}
	    	
	    	else
	    	{
	    		session.Delete();
	    		new AlertDialog.Builder(ServerSettingsScreen.this).setTitle("Error !").setMessage(returnMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }
				}).create().show();	
	    	}
	    }
	};
	
	/**
	 * Runs the initialisation steps on a background thread, reporting
	 * progress in a dialog.
	 */
	public void initApplication(View view) {
		// show progress dialog
		dialog = ProgressDialog.show(this,
				"SDM Initialisation",
				"Init SDM Objects");

		// thread for long running task
	
		new Thread(new Runnable() {
			public void run() {
		
				// Each later step runs only while returnMsg is still "success"; the first failure
				// posts its error text to the dialog and every step after it is skipped, leaving
				// that step's message as the result.
				returnMsg = "success";
				
				// Gives the worker its own looper, which the Handler built on Looper.myLooper()
				// near the end of run needs.
				Looper.prepare();
				
				handler.post(new Progress(true, "SDM Initialisation", "Initialising SDM Objects"));
				
				returnMsg = mModel.initialiseSDMObjects();
				
				if (returnMsg != "success") {
					handler.post(new Progress(true, "SDM Initialisation", "Initialising SDM Error"));
				}
				
				if(returnMsg == "success")
				{
					handler.post(new Progress(true, "SUP Registration", "Registering Device"));
					
					returnMsg = mModel.registerDevice();
					
					if (returnMsg != "success") {
						handler.post(new Progress(true, "SUP Registration", "Registration Error"));
					}
				}
				
				if(returnMsg == "success")
				{
					handler.post(new Progress(true, "SUP URL Retrieval", "Retrieving URLs"));
					
					returnMsg = mModel.getEndPointURLs();
					
					if (returnMsg != "success") {
						handler.post(new Progress(true, "SUP URL Retrieval", "SUP URL Error"));
					}
				}
				
				
				if(returnMsg == "success")
				{
					handler.post(new Progress(true, "Gateway", "Calling Service Document"));
					returnMsg = mModel.getServiceDoc();
					
					if (returnMsg != "success") {
						handler.post(new Progress(true, "Gateway", "Service Document Error"));
					}
				}
				
				if(returnMsg == "success")
				{
					handler.post(new Progress(true, "Gateway", "Calling MetaData Document"));
					returnMsg = mModel.getMetaDataDocument();
					
					if (returnMsg != "success") {
						handler.post(new Progress(true, "Gateway", "MetaData Document Error"));
					}
				}
				
				if(returnMsg == "success")
				{
					handler.post(new Progress(true, "Gateway", "Fetching Work List"));	
							
					returnMsg = mModel.getWorkListCount("UserListCollection?");
					// The count is copied into GlobalBO after the call whatever it returned.
					GlobalBO.set_workListCount(mModel.GetCount());
					
					if (returnMsg != "success") {
						handler.post(new Progress(true, "Gateway", "Error in fetching Work List"));
					}
				}

				// Posted to the same handler just before updateResultsInUi, so the dialog is
				// closed before the next screen or the error dialog appears.
				handler.post(new Progress(false, "SUP Registration", "Complete"));
			
				handler.post(updateResultsInUi);
				
				// Ends this thread's loop once the messages already queued on it have run.
				new Handler(Looper.myLooper()).post(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				});
				
				// Blocks until the quit runnable posted above runs, after which the thread ends.
				Looper.loop();
			}
		}).start();
	}

	/**
	 * This function checks the Internet Connection
	 *
	 */
	public final boolean isInternetOn()
	{
		// Returns true only when the mobile or the Wi‑Fi network reports CONNECTED; other network
		// types are not consulted.
		ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		 
		  if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
		        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
		 
		         // if connected with internet
		 
		          return true;
		          
		  } else 
		  return false;

	}
	
	
	/**
	 * A UI-thread task for the shared static dialog: with isUpdate true it replaces the title and
	 * message, and with false it dismisses the dialog.
	 */
	public static class Progress implements Runnable {
		private String mTitle;
		private String mMessage;
		private Boolean mIsUpdate;

		public Progress(Boolean isUpdate, String title, String message) {
			this.mTitle = title;
			this.mMessage = message;
			this.mIsUpdate = isUpdate;
		}

		@Override
		public void run() {
			if(mIsUpdate)
			{
				dialog.setTitle(mTitle);
				dialog.setMessage(mMessage);
			}
			
			else
			{
				dialog.dismiss();
			}
		}

	}
}
