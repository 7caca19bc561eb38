/*
 * Shows a confirmation that a shopping cart was approved or rejected and offers two ways to leave
 * it: the options button reloads the work-list count and returns to WorkListScreen, while the back
 * key reloads the shopping-cart list and returns to SCScreen. Both paths first call isInternetOn
 * and show a "No connection" alert instead of starting work when it is false. Each path runs an
 * AsyncTask whose doInBackground calls its model's setup methods in a fixed order, stores the
 * fetched data in GlobalBO, and returns "success" or an error text. onPostExecute turns that text
 * into navigation or an error alert. The destroyed flag set in onDestroy stops a late result from
 * acting on a finished screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.Model;
import com.brivatec.odata.SCModel;

public class SCReleasedScreen extends Activity {
    /**
     * Set only in onDestroy; both tasks check it first in onPostExecute, so a result that arrives
     * after the screen is gone shows no dialog and starts no activity.
     */
    private boolean destroyed;

    /**
     * Used only by getCount, while mSCModel is used only by getSCs; both are built with the
     * application context rather than this activity.
     */
    private Model mCountModel;
    private SCModel mSCModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_approved);
        // The launching intent must carry extras with a PoNumber entry, which is only used in the
        // message text, e.g. PoNumber 1000123 gives "Shopping Cart 1000123 has been
        // Approved/Rejected."
        Bundle extras = getIntent().getExtras();
        String PoNumber = extras.getString("PoNumber");
        mCountModel = new Model(getApplicationContext());
        mSCModel = new SCModel(getApplicationContext());
        TextView releaseGroup = (TextView) findViewById(R.id.po_released);
        releaseGroup.setText("Shopping Cart " + PoNumber + " has been Approved/Rejected.");

        Button worklist = (Button) findViewById(R.id.optionsButton);
        worklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the task starts, so an offline tap gives an
                // immediate alert instead of a network failure on the background thread.
                if (isInternetOn()) {
                    new getCount().execute();
                } else {
                    // The OK listener is empty because the dialog's button dismisses the dialog on
                    // its own.
                    new AlertDialog.Builder(SCReleasedScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes this screen by itself;
        // it leaves only when getSCs succeeds and opens SCScreen, and offline it just shows the
        // alert.
        if (isInternetOn()) {
            new getSCs().execute();
        } else {
            new AlertDialog.Builder(SCReleasedScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED; every other case
     * returns false, such as both NetworkInfo objects being null or a network that is CONNECTING,
     * so the DISCONNECTED branch leaves the result unchanged.
     */
    public final boolean isInternetOn() {
        boolean val = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            val = true;
        } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
            val = false;
        }
        return val;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public class getCount extends AsyncTask<Void, Void, String> {
        /**
         * Replaced in onPreExecute by the dialog that ProgressDialog.show returns, so
         * onPostExecute dismisses the dialog that is actually on screen.
         */
        ProgressDialog dialog = new ProgressDialog(getBaseContext());

        protected void onPostExecute(String result) {
            if (destroyed) {
                return;
            }
            super.onPostExecute(result);
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(SCReleasedScreen.this);
            // Any text other than "success", compared without regard to case, is the error message
            // from doInBackground and is shown as it is.
            if (result.equalsIgnoreCase("success")) {

                Intent i = new Intent(SCReleasedScreen.this, WorkListScreen.class);
                // CLEAR_TOP finishes the activities above an existing WorkListScreen in the task,
                // so going back to the work list does not stack another copy on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create().show();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(SCReleasedScreen.this, "Updating", "\"Work List\"", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String returnMsg = "success";
            try {
                // The setup runs on every call and in this order: SDM objects, endpoint URLs,
                // service document and metadata must all be loaded before the UserListCollection
                // query runs.
                mCountModel.initialiseSDMObjects();
                mCountModel.getEndPointURLs();
                mCountModel.getServiceDoc();
                mCountModel.getMetaDataDocument();
                mCountModel.getWorkListCount("UserListCollection?");
                // The count is read only after the query and goes to GlobalBO for the work-list
                // screen; if any earlier step throws, this line is skipped and GlobalBO keeps its
                // previous count.
                GlobalBO.set_workListCount(mCountModel.GetCount());

            } catch (ExceptionInInitializerError ex) {
                // A null message falls back to toString, e.g. a NullPointerException without a
                // message becomes "java.lang.NullPointerException", so onPostExecute always gets
                // text to compare and show.
                returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            } catch (Exception e) {
                returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return returnMsg;
        }
    }

    public class getSCs extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getBaseContext());

        protected void onPostExecute(String result) {
            if (destroyed) {
                return;
            }
            super.onPostExecute(result);
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(SCReleasedScreen.this);
            // Same result check as getCount, but success opens SCScreen, which builds its list
            // from the carts just stored in GlobalBO.
            if (result.equalsIgnoreCase("success")) {
                Intent i = new Intent(SCReleasedScreen.this, SCScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create().show();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(SCReleasedScreen.this, "Updating", "\"Shopping Carts List\"", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String returnMsg = "success";
            try {
                mSCModel.initialiseSDMObjects();
                mSCModel.getEndPointURLs();
                mSCModel.getServiceDoc();
                mSCModel.getMetaDataDocument();
                // For Shopping Cart Collection
                mSCModel.getWorkListCount("SCHeaderCollection?");
                // The carts are stored only when every step above succeeds; after a failure
                // GlobalBO keeps the previous list.
                GlobalBO.setShoppingCarts(mSCModel.GetSC());
            } catch (ExceptionInInitializerError ex) {
                returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            } catch (Exception e) {
                returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return returnMsg;
        }
    }
}
