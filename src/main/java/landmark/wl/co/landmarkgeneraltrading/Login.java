/*
 * Runs the sign-in form. The submit link runs validateData, and only when both fields pass does it
 * show the loading dialog and post the credentials tagged "login". The reply comes back through
 * onSuccessJson or onFailureJson, and each of them dismisses the dialog first. On a successful
 * reply the user fields are copied into the Prefs singleton and saved before MainActivity starts,
 * so the next screen already sees the signed-in member.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

/**
 * Sign-in form. It posts the email and password to users/login. On success the member is kept in
 * Prefs and MainActivity opens as the only screen of the task. The register link opens
 * Registration.
 */
public class Login extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "Login";
    LoadingDialog loadingDialog;
    TextInputLayout txt_email, txt_password;
    EditText input_txt_email, input_txt_password;
    TextView tv_submit, tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingDialog = new LoadingDialog(this);

        txt_email = (TextInputLayout) findViewById(R.id.txt_email);
        txt_password = (TextInputLayout) findViewById(R.id.txt_password);
        input_txt_email = (EditText) findViewById(R.id.input_txt_email);
        input_txt_password = (EditText) findViewById(R.id.input_txt_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_register = (TextView) findViewById(R.id.tv_register);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateData puts the field errors on screen itself; when it returns false
                // nothing is sent and no dialog appears.
                if (validateData()) {
                    loadingDialog.show();
                    Map<String, String> params = new HashMap<String, String>();
                    // The email is trimmed, matching the trimmed check in validateData. The
                    // password is sent exactly as typed, surrounding spaces included.
                    params.put("email", input_txt_email.getText().toString().trim());
                    params.put("password", input_txt_password.getText().toString());
                    // "login" is the type that comes back to onSuccessJson and is matched by its
                    // switch; if only one side changes, the reply is dropped without a word.
                    new PostVolleyJsonRequest(Login.this, Login.this, "login", Common.BASE_URL + "users/login", params);
                }
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, so back returns here.
                startActivity(new Intent(Login.this, Registration.class));
            }
        });
    }

    /**
     * Both fields are checked so that every bad field shows its error at once.
     */
    private boolean validateData() {
        boolean allValid = true;
        String email = input_txt_email.getText().toString().trim();
        if (email.length() == 0) {
            txt_email.setError("Please enter email");
            allValid = false;
        } else if (Common.getInstance().checkEmail(email)) {
            // Clearing the error removes a message left by an earlier attempt.
            txt_email.setErrorEnabled(false);
        } else {
            // Only an invalid address also gets a toast; an empty field shows just the field
            // error.
            Toast.makeText(Login.this, "Please enter valid email ID. ", Toast.LENGTH_LONG).show();
            txt_email.setError("Please enter valid email ID");
            allValid = false;
        }
        // A password made only of spaces counts as empty here, even though a non-blank password is
        // sent untrimmed.
        if (input_txt_password.getText().toString().trim().length() == 0) {
            txt_password.setError("Please enter password");
            allValid = false;
        } else {
            txt_password.setErrorEnabled(false);
        }
        return allValid;
    }

    @Override
    public void onSuccessJson(String response, String type) {
        // Dismissing first means every reply closes the dialog, even one that fails to parse
        // below.
        loadingDialog.dismiss();
        switch (type) {
            case "login":
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    // "success" is read as a string and compared ignoring case, so "true" and
                    // "TRUE" both pass. A missing key throws into the catch, which only prints the
                    // stack trace.
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        Prefs prefs = Prefs.getInstance();
                        // getString throws when a key is absent. Fields already assigned stay in
                        // the in-memory Prefs, but savePrefs is not reached.
                        prefs.user_id = jsonObj.getString("user_id");
                        prefs.user_name = jsonObj.getString("user_name");
                        prefs.first_name = jsonObj.getString("first_name");
                        prefs.mobile_no = jsonObj.getString("mobile_number");
                        prefs.user_type = jsonObj.getString("user_type");
                        prefs.password = input_txt_password.getText().toString();
                        // SplashScreen calls loadPrefs on launch, so the values saved here are
                        // what a restarted app sees.
                        prefs.savePrefs(this);
                        Toast.makeText(Login.this, "" + jsonObj.getString("message"), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Login.this, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity already in the
                        // task, so back from MainActivity leaves the app instead of returning to
                        // this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // The server's "error" text is shown and the form keeps its input for
                        // another try.
                        Common.getInstance().showAlert(Login.this, jsonObj.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // A failed request only closes the dialog, so the user can tap submit again.
        loadingDialog.dismiss();
    }
}
