/*
 * Sends one form-encoded POST through the application's shared Volley queue as soon as it is
 * constructed, and reports the outcome to a VolleyJsonRespondsListener. The caller's parameter map
 * goes out with two extra entries, the device id and the current key held in Common, and these are
 * added only when Volley asks for the body. On success the listener gets the raw body and the
 * caller's type tag. On failure it gets the HTTP status and the body's "message" field, or status
 * 0 and Volley's own message when no HTTP response arrived.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import landmark.wl.co.landmarkgeneraltrading.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostVolleyJsonRequest {
    private String networkurl;
    private String type;
    private Activity act;
    private VolleyJsonRespondsListener volleyJsonRespondsListener;
    private JSONObject jsonObject = null;
    /**
     * The constructor replaces this map with its argument, and getParams later writes into it, so
     * the caller's own map gains device_id and wl_keys and must accept put.
     */
    Map<String, String> params = new HashMap<>();

    public PostVolleyJsonRequest(Activity context, VolleyJsonRespondsListener listener, String type, String networkurl, Map<String, String> params) {
        this.act = context;
        this.volleyJsonRespondsListener = listener;
        this.type = type;
        this.networkurl = networkurl;
        this.params = params;

        Log.v("PostVolleyJsonRequest", "params = " + params);

        // The request is queued here, so constructing the object is the whole call and the
        // instance need not be kept.
        requestCall();
    }

    void requestCall() {
        RequestQueue queue = ((MyApplication) act.getApplication()).getRequestQueue();
        final StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                networkurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The type tag is passed back unchanged, so one listener can tell its
                        // different requests apart.
                        volleyJsonRespondsListener.onSuccessJson(response, type);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {

                                int statusCode = response.statusCode;
                                // Decodes the body bytes with the platform default charset.
                                String responseBody = new String(response.data);
                                Log.e("response", "response" + responseBody);

                                try {
                                    jsonObject = new JSONObject(responseBody);
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                                // optString returns "" when the body has no "message" key; a
                                // body that is not JSON gives "" too.
                                String errormessage = jsonObject == null ? "" : jsonObject.optString("message");
                                volleyJsonRespondsListener.onFailureJson(statusCode, errormessage);

                            } else {
                                String errormessage = error.getMessage();
                                // Status 0 stands for a failure with no HTTP response at all, such
                                // as no connection; getMessage can be null in that case.
                                volleyJsonRespondsListener.onFailureJson(0, errormessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                params.put("device_id", Common.getSecureID(act));
                params.put("wl_keys", Common.current_secure_key);

                Log.v("requestCall", "params = " + params.keySet());

                return params;
            }
        };

        int socketTimeout = 0;
        // The arguments are timeout in ms, retry count and backoff multiplier: after a failed try
        // Volley sends once more, and the next timeout is 0 + 0 × 1 = 0 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
        // Empties the whole cache of the shared queue, not just the entries for this URL.
        queue.getCache().clear();

    }
}
