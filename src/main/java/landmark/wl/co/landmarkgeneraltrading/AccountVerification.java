/*
 * Lets a newly registered user verify the account by email or by a code sent to the phone. The
 * user id, name and number arrive as intent extras. The two verify buttons post that id through
 * PostVolleyJsonRequest, and the replies come back to onSuccessJson, which picks its branch by
 * tag. A mobile success shows a notice whose OK opens the code dialog. That dialog requests a code
 * at once, accepts four characters typed or filled in from a local "otp" broadcast, and posts them
 * to register_verify; success there opens Login, while "later" clears Prefs and opens
 * MainActivity.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.chaos.view.PinView;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyJsonRespondsListener so that it can be handed to PostVolleyJsonRequest as the
 * callback; the tag string given with each request selects the branch in onSuccessJson.
 */
public class AccountVerification extends BaseActivity implements VolleyJsonRespondsListener {
    final String TAG = "AccountVerification";

    TextView tv_email, tv_veryfy_email, tv_mobile, tv_veryfy_mobile, tv_later, tv_desc, resend_otp;
    /**
     * user_id, user_name and mobile_number are filled from the intent extras in onCreate. user_id
     * is what both verify buttons send, and mobile_number also appears in the code dialog's
     * message. verify_code is set from a successful verify_via_mobile reply.
     */
    String user_id = "", user_name = "", mobile_number = "", verify_code = "", email_id = "";
    LoadingDialog loadingDialog;
    /**
     * Shared by both custom dialogs: each show method replaces it, and the code dialog's back icon
     * dismisses whatever it holds at click time.
     */
    Dialog dialog;
    ImageView img_back_verify;
    /**
     * Assigned each time the code dialog is built, so the broadcast receiver always writes into
     * the pin view of the latest dialog.
     */
    PinView OtpPinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_verification);

        loadingDialog = new LoadingDialog(AccountVerification.this);
        tv_email = findViewById(R.id.tv_email);
        tv_veryfy_email = findViewById(R.id.tv_veryfy_email);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_veryfy_mobile = findViewById(R.id.tv_veryfy_mobile);
        tv_later = findViewById(R.id.tv_later);
        img_back_verify = findViewById(R.id.img_back_verify);

        img_back_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_veryfy_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries only user_id; the "verify_via_email" tag passed with it is
                // what onSuccessJson switches on when the reply arrives.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("user_id", user_id);
                PostVolleyJsonRequest postVolleyJsonRequest =
                        new PostVolleyJsonRequest(
                                AccountVerification.this,
                                AccountVerification.this,
                                "verify_via_email",
                                "https://www.shop-api.example/iphone_apis/users/verify_via_email",
                                stringStringMap
                        );
            }
        });
        tv_veryfy_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shape as the email request but with the "verify_via_mobile" tag and
                // endpoint; its success branch starts the chain that leads to the code dialog.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("user_id", user_id);
                PostVolleyJsonRequest postVolleyJsonRequest =
                        new PostVolleyJsonRequest(
                                AccountVerification.this,
                                AccountVerification.this,
                                "verify_via_mobile",
                                "https://www.shop-api.example/iphone_apis/users/verify_via_mobile",
                                stringStringMap
                        );
            }
        });
        tv_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever Prefs stores for the app is removed before this screen moves on to
                // MainActivity.
                Prefs.getInstance().removePrefs(AccountVerification.this);

                Intent intent = new Intent(AccountVerification.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });

        // Without extras the fields keep their empty defaults, and requests send an empty user_id.
        // A key missing from a present bundle yields null, and the labels then read "null" because
        // of the string concatenation.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            user_id = mBundle.getString("user_id");
            user_name = mBundle.getString("user_name");
            mobile_number = mBundle.getString("mobile_number");

            // The email label is given user_name; no email extra is read.
            tv_email.setText("" + user_name);
            tv_mobile.setText("" + mobile_number);
        }
    }

    @Override
    public void onSuccessJson(String strResult, String tagName) {
        loadingDialog.dismiss();
        // Tags other than the two cases below fall through and do nothing beyond the dismissed
        // loading dialog.
        switch (tagName) {
            case "verify_via_email":
                try {
                    // success is read as a string, so a JSON boolean true and the text "TRUE" both
                    // pass. A missing key or malformed body lands in the catch, which only prints
                    // the stack trace and leaves the screen unchanged.
                    JSONObject response = new JSONObject(strResult);
                    Log.v(TAG, "onSuccessJson = " + strResult);
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        // The dialog's email slot is filled with the reply's user_name field.
                        showAlertAccountVerify(response.getString("user_name"));
                    } else {
                        Common.getInstance().showAlert(AccountVerification.this, response.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "verify_via_mobile":
                try {
                    JSONObject response = new JSONObject(strResult);
                    Log.v(TAG, "onSuccessJson = " + strResult);
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        // The code is kept here, but the entered code is judged by the server when
                        // reqMemberVerify posts it.
                        verify_code = response.getString("verify_code");
                       // The reply's user_id, not the field, is what gets carried into showAlert
                       // and from there to every code request and the final verify.
                       showAlert(AccountVerification.this,response.getString("message"),response.getString("user_id"));
                    } else {
                        Common.getInstance().showAlert(AccountVerification.this, response.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Empty: a failed verify_via_email or verify_via_mobile call shows nothing to the user here.
     */
    @Override
    public void onFailureJson(int Code, String errorResponse) {
    }


    //RELATED TO NORMAL DIALOG
    void showAlertAccountVerify(String email) {
        // Cancelable, so Back or a tap outside closes it. The transparent window background and
        // MATCH_PARENT width let the layout's own background show at full width.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_veryfy_account_email);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_email = dialog.findViewById(R.id.tv_email);
        tv_email.setText(" " + email + " ");
        dialog.show();
    }

    //RELATED TO INTENT DIALOG
    public void showAlert(final Context context, String strMessage, final String customers_id) {
        // Not cancelable, so OK is the only way out, and OK is what opens the code dialog. context
        // only builds this AlertDialog; the follow-up dialog is always built on this activity.
        Log.i("Common", "showAlert>> " + strMessage);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notification");
        builder.setMessage(strMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showAlertForGetOTP(customers_id);
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    void showAlertForGetOTP(String customers_id) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: the back icon is the way out, and the dialog stays up while requests
        // run.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.otp_verification);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView tv_veryfy_otp = dialog.findViewById(R.id.tv_veryfy_otp);
        ImageView imgBack = dialog.findViewById(R.id.img_back);

        resend_otp = dialog.findViewById(R.id.resend_otp);
        resend_otp.setVisibility(View.VISIBLE);

        TextView tv_message = dialog.findViewById(R.id.tv_message);
        OtpPinView = dialog.findViewById(R.id.OtpPinView);
        OtpPinView.setAnimationEnable(true);
        // The verify button starts hidden, and the TextWatcher below shows it only at exactly four
        // characters.
        tv_veryfy_otp.setVisibility(View.GONE);
        tv_message.setText("Please enter the verification code " + "sent to " + mobile_number + " ");
        // A code is requested as the dialog is built, before it is shown. Opening the dialog
        // therefore sends the same request that resend does.
        reqOTPfrom_server(customers_id);

        OtpPinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly four characters shows the button: typing 1234 shows it, and deleting
                // back to 123 hides it again. Text set by the broadcast receiver passes through
                // here too.
                if (editable.length() == 4) {
                    tv_veryfy_otp.setVisibility(View.VISIBLE);
                } else {
                    tv_veryfy_otp.setVisibility(View.GONE);
                }
            }
        });
        tv_veryfy_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the pin view holds at click time is sent, which is four characters
                // because the button is only visible then.
                final String OTP = OtpPinView.getText().toString();
                reqMemberVerify(OTP, customers_id);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog field, not a local, so it closes the most recently created
                // dialog.
                dialog.dismiss();
            }
        });

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending posts the same parameters as the first request, including
                // count_send_otp of "0".
                reqOTPfrom_server(customers_id);
            }
        });

        dialog.show();
    }

    /**
     * Only gets the local "otp" broadcast between onResume and onPause. The filter already limits
     * the action to "otp" by exact match, so the case-insensitive check below adds nothing beyond
     * it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("otp")) {
                // A missing message extra, or a message shorter than 16 characters, makes the code
                // below throw inside onReceive.
                final String message = intent.getStringExtra("message");
                // the four-digit code sits at characters 12..15 of the message
                String otp = message.substring(12, 16);
                // Setting the text fires the TextWatcher, so a four-character code shows the
                // verify button without any typing.
                OtpPinView.setText(otp);
            }
        }
    };

    @Override
    public void onResume() {
        // Registered on every resume and removed on every pause, so the pair stays balanced;
        // broadcasts sent while the screen is paused are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    private void reqMemberVerify(final String OTP, final String customers_id) {
        // The loading dialog shown here is cancelled by both the success and the error listener.
        loadingDialog.show();
        final RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.shop-api.example/iphone_apis/users/register_verify",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.cancel();
                        try {
                            JSONObject root = new JSONObject(response);
                            Log.v(TAG, "reqMemberVerify response = " + response);
                            // getBoolean accepts a JSON boolean or the strings "true"/"false" in
                            // any case. A missing success, message or error key throws
                            // JSONException, which is only printed.
                            if (root.getBoolean("success")) {
                                Toast.makeText(AccountVerification.this, "" + root.getString("message"), Toast.LENGTH_LONG).show();
                                // On success this screen finishes and Login opens. On failure the
                                // server's error text is shown and the code dialog stays open for
                                // another try.
                                Intent intent = new Intent(AccountVerification.this, Login.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Common.showAlert2(AccountVerification.this, root.getString("error"));
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each branch maps a Volley error class to a user message; network, auth and
                // no-connection errors share one text.
                String str = null;
                if (error instanceof NetworkError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    str = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    str = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    str = "Connection TimeOut! Please check your internet connection.";
                }
                // The snackbar is anchored on the view with id loginlayout, looked up in this
                // activity's content.
                Snackbar.make(findViewById(R.id.loginlayout), str, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loadingDialog.cancel();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("user_id", customers_id);
                params.put("verify_code", OTP);
                // The action value repeats the endpoint's last path segment in the form body.
                params.put("action", "register_verify");
                Log.v(TAG, "reqMemberVerify params = " + params);
                return params;
            }
        };
        // With maxRetries 1, DefaultRetryPolicy allows one retry after the first attempt, so at
        // most two sends. Each retry adds timeout × multiplier to the timeout, and 0 + 0 × 1 stays
        // 0.
        int socketTimeout = 0;
        int maxRetries = 1;
        int backoffMultiplier = 1;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        // Clears the response cache of the queue returned by the application object, right after
        // this request is queued.
        requestQueue.getCache().clear();
    }

    private void reqOTPfrom_server(final String customers_id) {
        loadingDialog.show();
        final RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        // Serves both the first code and every resend. Failures here show a toast instead of the
        // snackbar used by reqMemberVerify.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.shop-api.example/iphone_apis/users/resend_otp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.cancel();
                        try {
                            JSONObject root = new JSONObject(response);
                            Log.v(TAG, "reqOTPfrom_server response = " + response);
                            // Success only reports the server's message; the code itself is not
                            // read from this reply.
                            if (root.getBoolean("success")) {
                                Toast.makeText(AccountVerification.this, "" + root.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Common.showAlert2(AccountVerification.this, root.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String str = null;
                if (error instanceof NetworkError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    str = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    str = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    str = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    str = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(AccountVerification.this, str, Toast.LENGTH_LONG).show();
                loadingDialog.cancel();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("user_id", customers_id);
                // Always "0", on a first request and on every resend alike.
                params.put("count_send_otp", "0");
                params.put("action", "resend_otp");
                Log.v(TAG, "reqOTPfrom_server params = " + params);
                return params;
            }
        };
        // Same retry setup as reqMemberVerify: at most two attempts, with the timeout staying 0.
        int socketTimeout = 0;
        int maxRetries = 1;
        int backoffMultiplier = 1;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes the screen the same way the back icon does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
