/*
 * Lets the user search for a substitute by first and last name and open a match's details.
 * Pressing the keyboard's search action checks the text and the connection, then starts
 * SearchNewSubstitute. That task runs the OData query off the main thread and stores the matches
 * in GlobalBO. On "success", onPostExecute reads the list back and passes it to
 * getNewSubstitutesList, whose rows copy their fields into extras for NewSubstituteDetails when
 * tapped. The destroyed flag, set in onDestroy, stops a late search result from touching dialogs.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.SubstitutesBO;
import com.brivatec.global.SessionManager;
import com.brivatec.odata.SubstituteModel;

import java.util.ArrayList;

public class NewSubstitutes extends ListActivity {
    /**
     * Read first in onPostExecute, so a search that finishes after onDestroy returns without
     * dismissing its dialog or building an alert for a window that is gone.
     */
    private boolean destroyed;

    private ArrayList<SubstitutesBO> _newSubstitutes;
    String search;
    EditText edittext;

    private LayoutInflater mInflater;
    private SubstituteModel mSubstituteModel;
    private SubstitutesBO _newSubstituteBL;
    private String substitutesName = null, substitutesUserName = null, positionCompany = null, phone = null,
            email = null;

    SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_substitutes);

        // Created once per activity and reused by every SearchNewSubstitute run on its worker
        // thread.
        mSubstituteModel = new SubstituteModel(this.getApplicationContext());
        edittext = (EditText) findViewById(R.id.editbox_search);

        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is handled here; any other action returns false so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = edittext.getText().toString();
                    str = str.trim();
                    int countBlank = 0;
                    // This check uses the untrimmed text, so input of only spaces passes it. It
                    // trims to an empty string with no whitespace and gets the format dialog, not
                    // the empty-search toast.
                    if (edittext.length() != 0) {
                        for (int i = 0; i < str.length(); i++) {
                            if (Character.isWhitespace(str.charAt(i))) {
                                countBlank++;

                            }
                        }

                        // Exactly one whitespace character is required after trimming. "Mary Ann"
                        // counts 1 and searches, while "Mary" counts 0 and "Mary Ann Lee" counts
                        // 2, and both of those show the format help.
                        if (countBlank == 1) {
                            if (isInternetOn() == true) {

                                // The keyboard is hidden before the task starts, so it does not
                                // cover the progress dialog or the result list.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                                new SearchNewSubstitute().execute();

                                return true;
                            } else {
                                // Without a mobile or Wi-Fi connection no task is started, and the
                                // OK button only closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewSubstitutes.this);
                                builder.setTitle("Error !").setMessage("No connection")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            	
                                            }
                                        })
                                        .create().show();
                                return true;
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewSubstitutes.this);
                            builder.setTitle("Search Formats")
                                    .setMessage("*F_name* *L_name*,*F_Name L_Name*,F_name L_Name etc.. ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create()
                                    .show();
                            return true;
                        }

                    } else if (edittext.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Empty search data", Toast.LENGTH_SHORT).show();

                    }
                    // Every search action, including the empty case, is reported as handled.
                    return true;
                }
                return false;
            }
        });
        session = new SessionManager(this.getApplicationContext());
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list adapter with one over the given list, so positions in getView and in the
     * click handler index into that same list.
     */
    public void getNewSubstitutesList(final ArrayList<SubstitutesBO> _newSubstitutes) {

        setListAdapter(new ArrayAdapter<SubstitutesBO>(this, R.layout.activity_new_substitutes, _newSubstitutes) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View bar = convertView;
                // A recycled row is reused. A new one is inflated from new_substitute_list only
                // when convertView is null, and both text fields are overwritten below either way.
                if (convertView == null) {

                    bar = mInflater.inflate(R.layout.new_substitute_list, null);
                }

                TextView substituteName = (TextView) bar.findViewById(R.id.new_name);
                TextView newPosition = (TextView) bar.findViewById(R.id.new_position);

                // The service value may be a real null or the text "null", and both show as a
                // single space. A position "Manager" shows as " Manager".
                if (_newSubstitutes.get(position).getPosition() != null
                        && !_newSubstitutes.get(position).getPosition().equals("null"))
                    newPosition.setText(" " + _newSubstitutes.get(position).getPosition());
                else
                    newPosition.setText(" ");

                substituteName.setTextColor(Color.BLACK);
                // Prefixing "" turns a null name into the text "null" instead of passing null to
                // setText.
                substituteName.setText("" + _newSubstitutes.get(position).getSubstituteName());

                // A new listener is attached on every getView call, so a recycled row always opens
                // the substitute now at its position.
                bar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                    	// The tapped row's values go into the activity's fields and are then sent
                    	// as extras. positionCompany is copied without the null check used for the
                    	// row text.
                    	substitutesName = _newSubstitutes.get(position).getSubstituteName();
                    	substitutesUserName = _newSubstitutes.get(position).getSubstituteUserName();
                    	positionCompany = _newSubstitutes.get(position).getPosition();
						// Phone and email follow the same rule as the row's position: null or
						// "null" becomes " ".
						if (_newSubstitutes.get(position).getPhone() != null	&& !_newSubstitutes.get(position).getPhone().equals("null")) {
							phone = _newSubstitutes.get(position).getPhone();
						} else {
							phone = " ";
						}
						if (_newSubstitutes.get(position).getEmail() != null	&& !_newSubstitutes.get(position).getEmail()	.equals("null")) {
							email = _newSubstitutes.get(position).getEmail();
						} else {
				
							email = " ";
						}

                        Intent i = new Intent(NewSubstitutes.this,
                                NewSubstituteDetails.class);
                        i.putExtra("substitutesName", substitutesName);
                        i.putExtra("substitutesUserName", substitutesUserName);
                        i.putExtra("positionCompany", positionCompany);
                        i.putExtra("phone", phone);
                        i.putExtra("email", email);
                        startActivity(i);
                    }
                });
                return bar;
            }
        });
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED. Every other case,
     * including a missing NetworkInfo or a CONNECTING state, ends in false.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device does not have, hence the
        // null checks before each getState call.
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            // if connected with internet
            return true;

        } else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {

            return false;
        }

        return false;
    }

    /**
     * Back sends the user to the home screen through an ACTION_MAIN/CATEGORY_HOME intent instead
     * of calling super, so Back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Runs one search. onPreExecute shows a progress dialog on the main thread, and doInBackground
     * queries the service and returns "success" or an error text. onPostExecute turns that string
     * into either the result list or an error alert.
     */
    protected class SearchNewSubstitute extends AsyncTask<Void, Void, String> {
        /**
         * This dialog is replaced in onPreExecute by the one ProgressDialog.show returns, and only
         * that shown dialog is dismissed later.
         */
        ProgressDialog dialog = new ProgressDialog(NewSubstitutes.this.getBaseContext());

        @Override
        protected void onPreExecute() {

            dialog = ProgressDialog.show(NewSubstitutes.this, "Loading", "\"Data based on the employee name\"", true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (destroyed) {
                return;
            }
            dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(NewSubstitutes.this);

            System.out.println("===Result: " + result);
            // The comparison is called on the literal, so a null result from an exception without
            // a message does not match and falls through to the error alert.
            if ("success".equalsIgnoreCase(result)) {

                // The list is read from GlobalBO, where doInBackground stored it just before
                // returning "success".
                getNewSubstitutesList(GlobalBO.getSubstitutesList());
            } else {
                builder.setTitle("ERROR !").setMessage(result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	
                            }
                        })
                        .create().show();

            }

        }

        @Override
        protected String doInBackground(Void... params) {


            // The text is read from the field again on the worker thread, so it is the field's
            // value when the task runs, not at the key press.
            String Name =edittext.getText().toString().trim();
            String substr=" ";
            // The name is split at the first whitespace, so "Mary Ann" gives fname "Mary" and lname
            // "Ann".
            int sep = -1;
            for (int i = 0; i < Name.length() && sep < 0; i++) {
                if (Character.isWhitespace(Name.charAt(i))) {
                    sep = i;
                }
            }
            // With no whitespace the task returns the format hint. onPostExecute shows it as an
            // error because it is not "success".
            if (sep < 0) {
                return "*F_name* *L_name*,*F_Name L_Name*,F_name L_Name etc.. ";
            }
            String fname = Name.substring(0, sep);
            // substr is one character long, so lname starts just after the separator. For "Mary
            // Ann", sep is 4 and this is substring(5), "Ann".
            String lname = Name.substring(sep + substr.length());
            System.out.println("Name: "+fname+lname);

            // quotes are doubled so the names stay inside the OData string literal
            fname = fname.replace("'", "''");
            lname = lname.replace("'", "''");

            String returnMsg = "success";
            try {
                // The four set-up calls run in this fixed order before the query, and an exception
                // from any of them ends the task with its message.
                mSubstituteModel.initialiseSDMObjects();

                mSubstituteModel.getEndPointURLs();

                mSubstituteModel.getServiceDoc();

                mSubstituteModel.getMetaDataDocument();

                // The filter is an exact equality on SubstituteName, with %20 as the encoded
                // space. Input "O'Neil Ann" gives SubstituteName eq 'O''Neil Ann'.
                mSubstituteModel.getWorkListCount("SubstitutionCollection?$filter=SubstituteName%20eq%20'"+fname+"%20"+lname+"'");

                // The matches are stored in GlobalBO rather than returned, and onPostExecute reads
                // them back on the main thread.
                GlobalBO.setSubstitutesList(mSubstituteModel.GetSubstitutes());

            } catch (ExceptionInInitializerError ex) {
                // ExceptionInInitializerError is an Error, not an Exception, so it needs its own
                // catch. A null getMessage here or below becomes the task's result.
                returnMsg = ex.getMessage();
            } catch (Exception e) {
                returnMsg = e.getMessage();
            }

            return returnMsg;
        }
    }
}
