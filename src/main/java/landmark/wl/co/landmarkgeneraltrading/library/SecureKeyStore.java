/*
 * Replaces the key held in Common and registers it with the server in one POST through the shared
 * Volley queue, sending the new key together with the device id. The key is generated inside
 * getParams, so it changes when Volley builds the request body, not when updateSecureKey returns.
 * Requests that PostVolleyJsonRequest builds afterwards send whichever key was stored last.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import landmark.wl.co.landmarkgeneraltrading.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureKeyStore {

    public static void updateSecureKey(final Context context){
        // Uses the application context, so any Context, not only an Activity, can start the
        // update.
        RequestQueue queue = ((MyApplication) context.getApplicationContext()).getRequestQueue();
        final String network_url = "https://www.rewards-portal.example/iphone_apis/pages/update_keys";

        final StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                network_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String success="false";
                        try {
                            JSONObject responseObject = new JSONObject(response);

                            Log.v("SecureKeyStore","SecureKeyStore response ="+response);
                            success = responseObject.getString("success");
                            if (success.equalsIgnoreCase("true")){

                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are classified but otherwise ignored
                        if (!(error instanceof NetworkError) && !(error instanceof ServerError) && !(error instanceof AuthFailureError)
                                && !(error instanceof ParseError) && !(error instanceof NoConnectionError)) {
                            boolean timedOut = error instanceof TimeoutError;
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params  = new HashMap<>();
                // A fresh 50-character key is stored before it is put in the map, so the value
                // sent and the value kept in Common are the same string.
                Common.getInstance().current_secure_key = Common.getRandomString(50);
                params.put("wl_keys", Common.current_secure_key);
                params.put("device_id", Common.getSecureID(context));

                Log.v("SecureKeyStore","SecureKeyStore params ="+params.keySet());

                return params;
            }
        };
        int socketTimeout = 0; //0 seconds
        // One retry with a 0 ms timeout and multiplier 1, the same policy as
        // PostVolleyJsonRequest.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
        // Clears the entire cache of the shared queue.
        queue.getCache().clear();
    }

}
