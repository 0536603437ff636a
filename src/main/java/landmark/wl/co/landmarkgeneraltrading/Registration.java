/*
 * Collects name, mobile, email, password and confirmation, checks them on submit, and posts them
 * as a "register" request through PostVolleyJsonRequest, with this activity as the listener. The
 * loading dialog is shown before the request and dismissed in whichever callback arrives. A
 * response whose success field reads "true" carries the new user_id, user_name and mobile_number
 * on to AccountVerification as extras. Any other answer shows the server's error text in an alert.
 * Menu selections send the user back to Login.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

/**
 * Acts as its own VolleyJsonRespondsListener, so the tag passed to PostVolleyJsonRequest is what
 * onSuccessJson switches on.
 */
public class Registration extends BaseActivity implements VolleyJsonRespondsListener {

    RelativeLayout ll_form_heading, ll_main4, ll_main5;
    TextView tv_form_heading, tv_submit;

    LoadingDialog loadingDialog;

    TextInputLayout txt_name, txt_mobile, txt_email, txt_password, txt_con_password;
    EditText et_name, input_txt_mobile, input_txt_email, input_txt_password, input_txt_con_password;

    final String TAG = "Registration";
    Handler handler = new Handler();
    /**
     * Start as empty strings and are filled only from a successful register response, just before
     * they are copied into the verification intent.
     */
    String user_id = "", user_name = "", mobile_number = "";

    View view01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Created before the click listener is set, so both the show on submit and the dismiss in
        // either callback always have an instance.
        loadingDialog = new LoadingDialog(this);
        ll_form_heading = (RelativeLayout) findViewById(R.id.ll_form_heading);
        tv_form_heading = (TextView) findViewById(R.id.tv_form_heading);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        ll_main4 = (RelativeLayout) findViewById(R.id.ll_main4);
        ll_main5 = (RelativeLayout) findViewById(R.id.ll_main5);

        txt_name = (TextInputLayout) findViewById(R.id.txt_name);
        txt_mobile = (TextInputLayout) findViewById(R.id.txt_mobile);
        txt_email = (TextInputLayout) findViewById(R.id.txt_email);
        txt_password = (TextInputLayout) findViewById(R.id.txt_password);
        txt_con_password = (TextInputLayout) findViewById(R.id.txt_con_password);

        et_name = (EditText) findViewById(R.id.et_name);
        input_txt_mobile = (EditText) findViewById(R.id.input_txt_mobile);
        input_txt_email = (EditText) findViewById(R.id.input_txt_email);
        input_txt_password = (EditText) findViewById(R.id.input_txt_password);
        input_txt_con_password = (EditText) findViewById(R.id.input_txt_con_password);
        view01 = findViewById(R.id.view01);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when any field fails; validateData has already marked every
                // failing field, so the user sees all problems at once.
                if (validateData()) {
                    loadingDialog.show();
                    // Every text value is trimmed before sending, e.g. a name typed as "  abc "
                    // goes out as "abc".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("first_name", et_name.getText().toString().trim());
                    params.put("email", input_txt_email.getText().toString().trim());
                    params.put("mobile_number", input_txt_mobile.getText().toString().trim());
                    params.put("password", input_txt_password.getText().toString().trim());
                    params.put("confirm_password", input_txt_con_password.getText().toString().trim());
                    // fcm_id and app_id both carry the same value from Common.getSecureID.
                    params.put("fcm_id", Common.getSecureID(Registration.this));
                    params.put("app_id", Common.getSecureID(Registration.this));
                    params.put("app_type", "android");
                    params.put("action", "register");

                    // The "register" tag comes back as the second argument of onSuccessJson and
                    // selects the branch that parses this response.
                    new PostVolleyJsonRequest(Registration.this, Registration.this, "register", "https://www.coupon-service.example/iphone_apis/users/register", params);
                }
            }
        });
    }

    /**
     * Runs every check in turn rather than stopping at the first failure, so all errors are shown
     * together. Each passing field has its error cleared with setErrorEnabled(false). Returns true
     * only if no check set allValid to false.
     */
    private boolean validateData() {
        boolean allValid = true;

        // A field counts as filled when its trimmed text is non-empty, so input made only of
        // spaces fails this check.
        if (et_name.getText().toString().trim() != null
                && et_name.getText().toString().trim().length() != 0) {
            txt_name.setErrorEnabled(false);
        } else {
            txt_name.setError("Please enter name");
            allValid = false;
        }
        if (input_txt_mobile.getText().toString().trim() != null
                && input_txt_mobile.getText().toString().trim().length() != 0) {
            txt_mobile.setErrorEnabled(false);
        } else {
            txt_mobile.setError("Please enter mobile");
            allValid = false;
        }
        if (input_txt_email.getText().toString().trim() != null
                && input_txt_email.getText().toString().trim().length() != 0) {
            String emailString = input_txt_email.getText().toString().trim();
            if (emailString.length() <= 0) {
                txt_email.setErrorEnabled(false);
            } else if (new Common().checkEmail(emailString)) {
                txt_email.setErrorEnabled(false);
            } else {
                Toast.makeText(Registration.this, "Please enter valid email ID. ", Toast.LENGTH_LONG).show();
                txt_email.setError("Please enter valid email ID");
                allValid = false;
            }
        } else {
            txt_email.setError("Please enter email");
            allValid = false;
        }
        if (input_txt_password.getText().toString().trim() != null
                && input_txt_password.getText().toString().trim().length() != 0) {
            txt_password.setErrorEnabled(false);
        } else {
            txt_password.setError("Please enter password");
            allValid = false;
        }
        // The confirmation must be non-empty and equal to the password; equals is case-sensitive,
        // so "Pass1" against "pass1" fails.
        if (input_txt_con_password.getText().toString().trim() != null
                && input_txt_con_password.getText().toString().trim().length() != 0) {
            String password = input_txt_password.getText().toString();
            String cpassword = input_txt_con_password.getText().toString();
            // When the password field is empty the match test is skipped, because that case has
            // already failed the password check above.
            if (cpassword.length() > 0 && password.length() > 0) {
                if (!cpassword.equals(password)) {
                    Toast.makeText(Registration.this, "Confirm password does not matched.... ", Toast.LENGTH_LONG).show();
                    txt_con_password.setError("Confirm password does not matched....");
                    allValid = false;
                } else {
                    txt_con_password.setErrorEnabled(false);
                }
            } else {
                txt_con_password.setErrorEnabled(false);
            }
        } else {
            txt_con_password.setError("Please enter confirm password");
            allValid = false;
        }
        return allValid;
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // Only the dialog is closed; no message is shown and the user can submit again.
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccessJson(String response, String request) {
        // The dialog is dismissed before parsing, so a parse error below still leaves the screen
        // usable.
        loadingDialog.dismiss();
        switch (request) {
            case "register": {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    String success = jsonObj.getString("success");
                    // success is read as a string and compared ignoring case, so "TRUE" also
                    // counts; a missing success key throws and lands in the catch.
                    if (success.equalsIgnoreCase("true")) {
                        Toast.makeText(Registration.this, "" + jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                        user_id = jsonObj.getString("user_id");
                        user_name = jsonObj.getString("user_name");
                        mobile_number = jsonObj.getString("mobile_number");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("user_id", user_id);
                        mBundle.putString("user_name", user_name);
                        mBundle.putString("mobile_number", mobile_number);

                        // This activity is not finished here, so it stays on the back stack behind
                        // AccountVerification.
                        Intent intent = new Intent(Registration.this, AccountVerification.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else {
                        Common.getInstance().showAlert(Registration.this, jsonObj.getString("error"));
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing message or user field, is only printed; no
                    // navigation or alert follows.
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this screen contributes no menu entries of its
        // own.
        return true;
    }

    /**
     * Every menu item, including the home/up button, returns to Login. CLEAR_TOP
     * removes the activities above an existing Login in the task.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(Registration.this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return super.onOptionsItemSelected(item);
    }

}
