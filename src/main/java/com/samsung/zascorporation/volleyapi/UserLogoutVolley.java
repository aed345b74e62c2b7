/*
 * Asks the server to end a session and shows the result as a toast. performLogout posts the given
 * user id, password and session id as plain JSON values in a single attempt. The listeners only
 * display a message. No local login state is changed here and no dialog blocks the screen, so the
 * caller handles clearing state and navigation.
 */
package com.samsung.zascorporation.volleyapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.samsung.zascorporation.app.ZasCorporationApplication;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutVolley {
	
	ProgressDialog mProgressDialog;
	private Context context;
	
	public UserLogoutVolley(Context context){
		this.context = context;
	}
	
	public void performLogout(final long user_id, final String password, final long session_id){
		
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", user_id);
			json.put("password", password);
			// These values come from the parameters, not from the global fields that the other
			// requests read.
			json.put("session_id", session_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String URL = "http://field-sales.example/app/api/log_out.php";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							int success = response.getInt("success");

	                        if (success == 1) {
	                        		Toast.makeText(context, "Successfully Logout!", Toast.LENGTH_LONG).show();
	                        } 
	                        else {
	                        		Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
	                        }
	                        
	                        /*---------- for text testing ----------*/
							System.out.println("response: "+response.toString());
						} catch (JSONException e) {
							// A missing success or message key lands here and only prints the
							// stack trace, so the user sees no toast.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "Connection error.", Toast.LENGTH_LONG).show();
						/*---------- for text testing ----------*/
						System.out.println("error: "+error.toString());
					}
				});
		
		// Adding request to request queue
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ZasCorporationUtils.REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		// The request is neither tagged nor cancelled first, so each call sends its own logout
		// request.
		ZasCorporationApplication.getInstance().getRequestQueue().getCache().remove(URL);
		ZasCorporationApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		
	}

}
