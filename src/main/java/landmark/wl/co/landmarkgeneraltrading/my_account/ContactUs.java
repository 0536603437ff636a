/*
 * Shows a contact form for name, email, mobile number and message, with a two-coloured hint text
 * above it. A tap on the send button gets through only while canSend is true. validateData then
 * checks every field, and a valid form is trimmed and posted with the user id from Prefs. The
 * reply comes back through onSuccessJson or onFailureJson, and both close the loading dialog and
 * reopen canSend. Success shows the server's message and closes the screen; a server-reported
 * error shows an alert.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ContactUs extends BaseActivity implements VolleyJsonRespondsListener{
    final String TAG = "ContactUs";
    LoadingDialog loadingDialog;
    TextInputLayout txt_user_name;

    EditText et_user_name;

    TextInputLayout txt_email_id;
    EditText et_email_id;
    TextInputLayout txt_mobile_no;
    EditText et_mobile_no;
    TextInputLayout txt_comment;
    EditText et_comment;
    TextView upload_btn;
    ImageView img_home;
    ImageView img_location;
    ImageView img_search;
    /**
     * Gate on the send button: only while true does a tap validate and send. A send closes it,
     * and every server reply or failed request sets it back to true.
     */
    public boolean canSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        loadingDialog  = new LoadingDialog(this);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String source = "Hint: Changing the email address is a sensitive procedure and it requires 2 confirmations, the first one is from the old email address to give an approval to change the email address,the second one is the confirmation of the new email address.";
        SpannableString wordtoSpan = new SpannableString(source);
        // "Hint:" occupies indexes 0 to 4, so the end index 5 colours just that word dark grey.
        // The space at index 5 is left unstyled, and indexes 6 to 242 are coloured lighter. These
        // indexes are fixed, so editing the text means updating them, and setSpan throws if an end
        // index passes the new length.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_dark)), 0, 5, 0);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_txt)), 6, 242, 0);
        TextView tv_hint= (TextView)findViewById(R.id.tv_hint);
        tv_hint.setText(wordtoSpan);
        txt_user_name = (TextInputLayout)findViewById(R.id.txt_user_name);
        txt_email_id = (TextInputLayout)findViewById(R.id.txt_email_id);
        txt_mobile_no = (TextInputLayout)findViewById(R.id.txt_mobile_no);
        txt_comment = (TextInputLayout)findViewById(R.id.txt_comment);
        et_user_name = (EditText)findViewById(R.id.et_user_name);
        et_email_id = (EditText)findViewById(R.id.et_email_id);
        et_mobile_no = (EditText)findViewById(R.id.et_mobile_no);
        et_comment = (EditText)findViewById(R.id.et_comment);
        upload_btn = (TextView)findViewById(R.id.upload_btn);
        img_home = (ImageView)findViewById(R.id.img_home);
        img_location = (ImageView)findViewById(R.id.img_location);
        img_search = (ImageView)findViewById(R.id.img_search);

        // Both toolbar icons are hidden here, although click listeners are still attached to them.
        img_search.setVisibility(View.INVISIBLE);
        img_location.setVisibility(View.INVISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(ContactUs.this );
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(ContactUs.this);
            }
        });

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSend) {
                if (validateData()) {
                    loadingDialog.show();
                    // The gate closes only after validation passes, so a form with errors leaves
                    // the button usable for another attempt.
                    canSend = false;
                    Map<String, String> params = new HashMap<>();
                    // Every value is trimmed before sending, so "  Ann " goes out as "Ann";
                    // user_id comes unchanged from Prefs.
                    params.put("first_name", et_user_name.getText().toString().trim());
                    params.put("email", et_email_id.getText().toString().trim());
                    params.put("mobile_number",et_mobile_no.getText().toString().trim());
                    params.put("user_id", Prefs.getInstance().user_id);
                    params.put("message", et_comment.getText().toString().trim());
                    params.put("action", "contactus");
                    // The tag "contactus" must match the case in onSuccessJson. Otherwise the
                    // reply falls through the switch and canSend is never reopened.
                    PostVolleyJsonRequest request = new PostVolleyJsonRequest(ContactUs.this, ContactUs.this, "contactus", "https://www.shop.example/iphone_apis/pages/contactus", params);
                }
                } else {
                    // canSend is already false in this branch and stays closed until a reply
                    // handler reopens it; the tap only shows a toast.
                    canSend = false;
                    Toast.makeText(ContactUs.this, "Already Sending....", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSuccessJson(String response, String requestType) {
        // The dialog is dismissed before parsing, so it closes even if the reply cannot be read.
        loadingDialog.dismiss();
        switch (requestType) {
            case "contactus":
                try {
                    JSONObject jsonObjectcpn = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    if (jsonObjectcpn.getString("success").equalsIgnoreCase("true")) {
                        // Both branches reopen the gate. A reply that fails to parse, or lacks the
                        // "success" key, reaches the catch instead and leaves canSend false.
                        canSend = true;
                        Toast.makeText(this,""+jsonObjectcpn.getString("message"),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        canSend = true;
                        Common.getInstance().showAlert(this, jsonObjectcpn.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Every field is examined on each call, so all errors show at once. isValid is first set by
     * the name check, and later checks can only turn it false. Example: name "Ann", mobile blank,
     * comment "Hi" gives false with the mobile error shown, and the email is still checked.
     */
    private boolean validateData() {
        boolean isValid = false;
        if (et_user_name.getText().toString().trim() == null || et_user_name.getText().toString().trim().length() == 0) {
            isValid = false;
            txt_user_name.setError("Please enter Full name");
        } else {
            txt_user_name.setErrorEnabled(false);
            isValid = true;
        }
        if (et_mobile_no.getText().toString().trim() == null || et_mobile_no.getText().toString().trim().length() == 0) {
            isValid = false;
            txt_mobile_no.setError("Please enter mobile");
        } else {
            txt_mobile_no.setErrorEnabled(false);
        }
        if (et_comment.getText().toString().trim() == null || et_comment.getText().toString().trim().length() == 0) {
            isValid = false;
            txt_comment.setError("Please enter comment");
        } else {
            txt_comment.setErrorEnabled(false);
        }
        if (et_email_id.getText().toString().trim() == null || et_email_id.getText().toString().trim().length() == 0) {
            isValid = false;
            txt_email_id.setError("Please enter email");
        } else {

            String email = et_email_id.getText().toString().trim();
            if (email.length() > 0) {
                // Format is decided by Common.checkEmail on a new Common instance. A rejected
                // address gets both a toast and a field error.
                Common common = new Common();
                if (common.checkEmail(email) == false) {
                    isValid = false;
                    Toast.makeText(this, "Please enter valid email ID. ", Toast.LENGTH_LONG).show();
                    txt_email_id.setError("Please enter valid email ID");
                } else
                    txt_email_id.setErrorEnabled(false);
            } else
                txt_email_id.setErrorEnabled(false);
        }
        return isValid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the Up arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onFailureJson(int statusCode, String message) {
        loadingDialog.dismiss();
        canSend = true;
    }

}
