/*
 * Checks a user's credentials against the server and, when they are valid, sets up the session and
 * opens the home screen. checkLoginValidation shows a progress dialog the user cannot close,
 * encrypts the user id and password, adds a device description and posts them. On success it
 * copies the user, session, role, location and designation values into the global utility fields
 * and saves them. It then compares the server's app version with the local one: a match starts
 * HomeActivity and finishes the login screen, while a mismatch shows an alert the user cannot
 * cancel and stays on the screen. Other outcomes dismiss the dialog and show a message, or show
 * nothing when parsing fails.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.common.HomeActivity;
import com.samsung.zascorporation.security.ZasCorporationSecurity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginValidation {
	
	ProgressDialog mProgressDialog;
	private Activity mActivity;
	
	public UserLoginValidation(Activity activity){
		this.mActivity = activity;
	}
	
	public void checkLoginValidation(final long user_id, final String password){
		
		 mProgressDialog = ProgressDialog.show(mActivity, "Please wait", "Validating ...");
	   	 mProgressDialog.setCanceledOnTouchOutside(false);
	   	 mProgressDialog.setCancelable(false);
		
		/*---------- for encrypt & decrypt business logic ----------*/
		ZasCorporationSecurity sharifPharmaSecurityObj = new ZasCorporationSecurity();
		
		// creating request data
		JSONObject json = new JSONObject();
		try {
			// Both credentials are encrypted and turned into a string before being put, so they
			// reach the server in that encoded form rather than as raw values.
			json.put("user_id", sharifPharmaSecurityObj.byteToString(sharifPharmaSecurityObj.encryptData(String.valueOf(user_id))));
			json.put("password", sharifPharmaSecurityObj.byteToString(sharifPharmaSecurityObj.encryptData(password)));
			// Device details are read from the global utility fields, so those fields must already
			// be filled in before login.
			json.put("device_info", "IMEI=" + ZasCorporationUtils.deviceIMEI + " " + "Manufacture=" + ZasCorporationUtils.deviceManufacturer + " " + "Model=" + ZasCorporationUtils.deviceModel);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String URL = "http://field-sales.example/app/api/check_user_authentication.php";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							mProgressDialog.dismiss();
							
							int success = response.getInt("success");

	                        if (success == 1) {
	                        		// The globals are set one at a time. A missing key such as
	                        		// role_id throws after USER_ID, PASSWORD, USER_NAME and
	                        		// SESSION_ID have already been replaced. The catch only
	                        		// dismisses the dialog and prints the trace, leaving the user
	                        		// on this screen with no message.
	                        		ZasCorporationUtils.USER_ID = user_id;
	                        		ZasCorporationUtils.PASSWORD = password;
	                        		ZasCorporationUtils.USER_NAME = response.getString("name");
	                        		ZasCorporationUtils.SESSION_ID = response.getLong("session_id");
	                        		ZasCorporationUtils.ROLE_ID = response.getInt("role_id");
	                        		ZasCorporationUtils.LOCATION_ID = response.getInt("location_id");
	                        		ZasCorporationUtils.ROLE_NAME = response.getString("role_name");
	                        		ZasCorporationUtils.DESIGNATION_NAME = response.getString("designation_name");
	                        		String app_version = response.getString("app_version");
	                        		// Login info is saved before the version check, so the session
	                        		// is stored even when the update alert blocks entry.
	                        		ZasCorporationUtils.saveLoginInfo(mActivity);
	                        		
	                        		// The comparison ignores case only, so for example "1.2" and
	                        		// "1.2.0" count as different versions and trigger the alert.
	                        		if(app_version.equalsIgnoreCase(ZasCorporationUtils.APP_VERSION)) {
	                        			Toast.makeText(mActivity, "Successfully Logged-In", Toast.LENGTH_LONG).show();
	                        			Intent homeIntent = new Intent(mActivity, HomeActivity.class);
		    	                        mActivity.startActivity(homeIntent);
		    	                        mActivity.finish();
	                        		}
	                        		else {
	                        			// The alert cannot be dismissed by back or by an outside
	                        			// touch. OK closes only the alert, leaving this activity
	                        			// open for another attempt.
	                        			new AlertDialog.Builder(mActivity)
		        					    .setIcon(android.R.drawable.ic_dialog_alert)
		        					    .setCancelable(false)
		        					    .setTitle("App Update Required!")
		        					    .setMessage("Seems like you are using older version of the app.\n" + "Your Version: " + ZasCorporationUtils.APP_VERSION 
		        					    		         + "\n" + "Current Version: " + app_version)
		        					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									        public void onClick(DialogInterface dialog, int which) {
									            dialog.dismiss();
									        } 
		        					    }).show();
	                        		}
	                        } 
	                        else {
	                        		Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_LONG).show();
	                        }

	                        /*---------- for text testing ----------*/
							System.out.println("response: "+response.toString());
						} catch (JSONException e) {
							mProgressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						Toast.makeText(mActivity, "Server error. Please try again later.", Toast.LENGTH_LONG).show();
						/*---------- for text testing ----------*/
						System.out.println("error: "+error.toString());
					}
				});
		
		// Adding request to request queue
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		// The request is not tagged, so repeated calls are all sent. Zero retries send a timeout
		// straight to the error listener.
		ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
		ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		
	}

}
