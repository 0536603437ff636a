/*
 * Loads the signed-in member's profile into three fields and posts the edited values back to the
 * backend. Both requests name this activity as the listener, and onSuccessJson tells the replies
 * apart by type: "members" fills the fields and "edit_profile" confirms the change. The submit
 * path runs validateData first and sends only when every check passes. Prefs is changed only after
 * the backend reports success, so a refused edit leaves the stored profile as it was.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

/**
 * Shows the member's name, email and mobile from "members" and posts the edited values to
 * members/edit_profile. On success the stored Prefs follow the new values.
 */
public class EditDetails extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "EditDetails";
    LoadingDialog loadingDialog;
    /**
     * The TextInputLayouts carry the error messages, and the EditTexts below hold the values.
     */
    TextInputLayout txt_name, txt_email, txt_mobile;
    EditText et_name, input_txt_email, input_txt_mobile;
    TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this);

        txt_name = (TextInputLayout) findViewById(R.id.txt_name);
        txt_email = (TextInputLayout) findViewById(R.id.txt_email);
        txt_mobile = (TextInputLayout) findViewById(R.id.txt_mobile);
        et_name = (EditText) findViewById(R.id.et_name);
        input_txt_email = (EditText) findViewById(R.id.input_txt_email);
        input_txt_mobile = (EditText) findViewById(R.id.input_txt_mobile);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The dialog covers the first fetch. Both callbacks dismiss it, so it also closes when the
        // fetch fails.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getInstance().user_id);
        new PostVolleyJsonRequest(this, this, "members", Common.BASE_URL + "members", params);

        // The listener reads the fields at click time, so it sends whatever they hold then,
        // whether loaded or typed.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input sends nothing and shows no loading dialog. The form-check test
                // relies on this by counting shown dialogs.
                if (validateData()) {
                    loadingDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", Prefs.getInstance().user_id);
                    // Values are trimmed before sending. The same trimmed text is later copied
                    // into Prefs, so the backend and Prefs agree.
                    params.put("first_name", et_name.getText().toString().trim());
                    params.put("email", input_txt_email.getText().toString().trim());
                    params.put("mobile_number", input_txt_mobile.getText().toString().trim());
                    new PostVolleyJsonRequest(EditDetails.this, EditDetails.this, "edit_profile", Common.BASE_URL + "members/edit_profile", params);
                }
            }
        });
    }

    /**
     * The same checks as Registration: name, mobile and email must not be empty, and the email
     * must pass Common.checkEmail. All fields are checked so every error shows at once.
     */
    private boolean validateData() {
        // Example: a name of " " with the email "demo@": the trimmed name is empty, so the name
        // error shows; the mobile passes; the email is not empty but fails checkEmail, so a toast
        // and the email error show; the method returns false.
        boolean allValid = true;
        if (et_name.getText().toString().trim().length() != 0) {
            // Disabling the error clears a message left from an earlier failed tap.
            txt_name.setErrorEnabled(false);
        } else {
            txt_name.setError("Please enter name");
            allValid = false;
        }
        if (input_txt_mobile.getText().toString().trim().length() != 0) {
            txt_mobile.setErrorEnabled(false);
        } else {
            txt_mobile.setError("Please enter mobile");
            allValid = false;
        }
        String email = input_txt_email.getText().toString().trim();
        // An empty email gets its own message, so checkEmail runs only on text that is not empty.
        if (email.length() == 0) {
            txt_email.setError("Please enter email");
            allValid = false;
        } else if (Common.getInstance().checkEmail(email)) {
            txt_email.setErrorEnabled(false);
        } else {
            // Only a malformed email also raises a toast; the other failures show only the field
            // error.
            Toast.makeText(EditDetails.this, "Please enter valid email ID. ", Toast.LENGTH_LONG).show();
            txt_email.setError("Please enter valid email ID");
            allValid = false;
        }
        return allValid;
    }

    @Override
    public void onSuccessJson(String response, String type) {
        // The dialog is dismissed before parsing, so a reply that fails to parse still hides it.
        loadingDialog.dismiss();
        try {
            JSONObject jsonObj = new JSONObject(response);
            Log.v(TAG, "onSuccessJson " + type + " = " + response);
            switch (type) {
                case "members":
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        JSONObject mres = jsonObj.getJSONObject("mres");
                        et_name.setText(mres.getString("first_name"));
                        // The email field is filled from the reply's user_name key.
                        input_txt_email.setText(mres.getString("user_name"));
                        // A JSON null reads as the text "null"; it is shown as an empty field.
                        if (mres.getString("mobile_number").equalsIgnoreCase("null")) {
                            input_txt_mobile.setText("");
                        } else {
                            input_txt_mobile.setText(mres.getString("mobile_number"));
                        }
                    } else {
                        Common.getInstance().showAlert(this, jsonObj.getString("error"));
                    }
                    break;
                case "edit_profile":
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        // Prefs takes the field contents, not values from the reply, trimmed as
                        // they were when sent.
                        Prefs.getInstance().first_name = et_name.getText().toString().trim();
                        Prefs.getInstance().user_name = input_txt_email.getText().toString().trim();
                        Prefs.getInstance().mobile_no = input_txt_mobile.getText().toString().trim();
                        // Saving makes the new values outlast a restart; without it only the
                        // in-memory Prefs would change.
                        Prefs.getInstance().savePrefs(this);
                        // The backend's message is shown and the screen stays open.
                        Common.getInstance().showAlert(this, jsonObj.getString("message"));
                    } else {
                        Common.getInstance().showAlert(this, jsonObj.getString("error"));
                    }
                    break;
            }
        } catch (Exception e) {
            // A parse error or a missing key is only printed, and the fields keep their content.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // A failed request only hides the dialog. The fields and Prefs are left unchanged.
        loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
