/*
 * Lets a signed-in user change their password. The current, new and confirmed passwords are
 * checked locally by validateData, then posted to the server together with the user id from Prefs.
 * The same activity receives the reply as the VolleyJsonRespondsListener and matches it by the tag
 * "contactus" given to the request. On a reported success it signs out of Facebook login, clears
 * stored prefs and restarts at Login with the task cleared. On a reported failure it shows the
 * server's error text.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.Login;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

public class ChangePassword extends BaseActivity implements VolleyJsonRespondsListener  {
    final String TAG = "ChangePassword";
    TextInputLayout txt_old_password;
    EditText et_old_password;
    TextInputLayout txt_new_password;
    EditText et_new_password;
    TextInputLayout txt_con_password;
    EditText et_con_password;
    TextView upload_btn;
    LoadingDialog loadingDialog;
    ImageView img_home;
    ImageView img_location;
    ImageView img_search;

    /**
     * Updated from the new-password box on every keystroke; the request itself reads the box
     * directly.
     */
    String new_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The Up arrow is handled by onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this);
        txt_old_password = (TextInputLayout)findViewById(R.id.txt_old_password);
        txt_new_password = (TextInputLayout)findViewById(R.id.txt_new_password);
        txt_con_password = (TextInputLayout)findViewById(R.id.txt_con_password);
        et_old_password = (EditText)findViewById(R.id.et_old_password);
        et_new_password = (EditText)findViewById(R.id.et_new_password);
        et_con_password = (EditText)findViewById(R.id.et_con_password);
        upload_btn = (TextView)findViewById(R.id.upload_btn);
        img_home = (ImageView)findViewById(R.id.img_home);
        img_location = (ImageView)findViewById(R.id.img_location);
        img_search = (ImageView)findViewById(R.id.img_search);
        // Both toolbar icons are hidden on this screen, yet their click listeners are still
        // attached below.
        img_search.setVisibility(View.INVISIBLE);
        img_location.setVisibility(View.INVISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(ChangePassword.this );
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(ChangePassword.this);
            }
        });
        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                new_password=et_new_password.getText().toString();
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length()>=8){
                    int strength=editable.length();
                }
            }
        });
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the keyboard needs a focused view, and the call throws when
                // getCurrentFocus returns null. The catch returns, but the finally block still
                // runs, so validation and sending go ahead whether or not the keyboard could be
                // hidden.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    return;
                } finally {
                    // Nothing is sent, and the dialog is not shown, unless every check in
                    // validateData passes.
                    if (validateData()) {
                        loadingDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", Prefs.getInstance().user_id);
                        params.put("old_password", et_old_password.getText().toString());
                        params.put("new_password", et_new_password.getText().toString());
                        params.put("confirm_password", et_con_password.getText().toString());
                        params.put("action", "changepassword");
                        // This activity is both the context and the listener. The tag "contactus"
                        // is what onSuccessJson switches on, so changing one means changing the
                        // other. The request object is not kept.
                        PostVolleyJsonRequest request = new PostVolleyJsonRequest(ChangePassword.this, ChangePassword.this, "contactus", "https://www.shop.example/iphone_apis/members/changepassword", params);

                    }
                }
            }
        });

    }
    @Override
    public void onSuccessJson(String response, String requestType) {
        // The dialog is cancelled before parsing, so it closes even when the reply is malformed or
        // carries another tag.
        loadingDialog.cancel();
        switch (requestType) {
            case "contactus":
                try {
                    JSONObject jsonObjectcpn = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    // success is read as a string and compared ignoring case, so "true" and "TRUE"
                    // both count. A missing key throws and lands in the catch below.
                    if (jsonObjectcpn.getString("success").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(), jsonObjectcpn.getString("message"), Toast.LENGTH_SHORT).show();
                        LoginManager.getInstance().logOut();
                        Prefs.getInstance().removePrefs(this);
                        Intent intent = new Intent(this, Login.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of this task.
                        // After the password changes, Back cannot return to screens from the old
                        // session, and the user must sign in again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // The alert shows the server's "error" text. If that key is absent, the
                        // JSONException is only logged and the user sees nothing.
                        Common.getInstance().showAlert(this, jsonObjectcpn.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // A failed request only closes the dialog; no message is shown and the form keeps its
        // contents for another try.
        loadingDialog.cancel();
    }
    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time, and each passed step clears its own error. Texts are compared untrimmed. Example: old
     * "abc1", new "xyz1", confirm "xyz2" fails with "New Password not matched". Old "abc1" with
     * new and confirm both "abc1" passes the match but fails the last check with an alert.
     */
    private boolean validateData() {
        boolean isValid;
        if (et_old_password.getText().toString().length() == 0) {
            txt_old_password.setError("Please Enter Current Password");
            isValid = false;
        } else {
            txt_old_password.setError(null);
            if (et_new_password.getText().toString().length() == 0) {
                txt_new_password.setError("Please Enter New Password");
                isValid = false;
            } else {
                txt_new_password.setError(null);
                if (et_con_password.getText().toString().length() == 0) {
                    txt_con_password.setError("Please enter Confirm Password");
                    isValid = false;
                } else {
                    txt_con_password.setError(null);
                    if (!et_new_password.getText().toString().equals(et_con_password.getText().toString())) {
                        txt_con_password.setError("New Password not matched");
                        isValid = false;
                    } else {
                        txt_con_password.setError(null);
                        // Confirm already equals new at this point, so this in effect compares the
                        // new password with the old one.
                        if (et_con_password.getText().toString().equals(et_old_password.getText().toString())) {
                            Common.getInstance().showAlert(this, "New Password can not matched with Old Password");
                            isValid = false;
                        } else
                            isValid = true;
                    }
                }
            }
        }
        return isValid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }



}
