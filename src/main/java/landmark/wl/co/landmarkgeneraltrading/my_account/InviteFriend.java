/*
 * Lets the user invite a friend by name and email, and lists the invitations already sent.
 * onCreate wires the views and immediately posts the user id under the tag "invite_friend_list" to
 * load the history. The submit button posts the friend's details under the tag
 * "post_invite_friend" only after validateData passes. Both responses arrive in onSuccessJson,
 * which routes on the tag string. A successful invite clears the form and re-requests the list, so
 * the history refreshes through the same parsing path.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.InviteFriendHistoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_InviteFriend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends BaseActivity implements VolleyJsonRespondsListener {
    final String TAG = "InviteFriend";

    /**
     * Wrappers that show the validation messages for the two edit fields; validateData sets or
     * clears their errors.
     */
    TextInputLayout txt_friend_name, txt_friend_email_id;
    EditText et_friend_name, et_friend_email_id;
    TextView upload_btn;
    LoadingDialog loadingDialog;
    ImageView img_home, img_search, img_location;
    TextView tv_error;

    //******* Recyclerview *******//
    RecyclerView rv_list;
    private LinearLayoutManager lLayout;
    /**
     * Data behind the history adapter; getAllInviteFriendData swaps in a new list on each list
     * response, while getAllFolderData1 appends to whichever list is current.
     */
    ArrayList<Model_InviteFriend> arr_listfolder_detail = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend);
        loadingDialog = new LoadingDialog(InviteFriend.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow is handled by onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_friend_name = (TextInputLayout) findViewById(R.id.txt_friend_name);
        txt_friend_email_id = (TextInputLayout) findViewById(R.id.txt_friend_email_id);
        et_friend_name = (EditText) findViewById(R.id.et_friend_name);
        et_friend_email_id = (EditText) findViewById(R.id.et_friend_email_id);
        upload_btn = (TextView) findViewById(R.id.upload_btn);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_search = (ImageView) findViewById(R.id.img_search);
        // Both icons are hidden here, so the click handlers below only take effect if something
        // makes them visible again.
        img_search.setVisibility(View.INVISIBLE);
        img_location.setVisibility(View.INVISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(InviteFriend.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(InviteFriend.this);
            }
        });

        lLayout = new LinearLayoutManager(this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView)findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        // This second setLayoutManager replaces the one set two lines up, so lLayout is the
        // manager in effect.
        rv_list.setLayoutManager(lLayout);

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields are non-empty after trimming; the email's
                // format is not checked here.
                if (validateData()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", Prefs.getInstance().user_id);
                    params.put("friend_name",et_friend_name.getText().toString().trim());
                    params.put("friend_email",et_friend_email_id.getText().toString().trim());
                    params.put("action", "post_invite_friend");
                    // The tag given here must match a case in onSuccessJson, because that string
                    // is how the response is routed back.
                    new PostVolleyJsonRequest(InviteFriend.this, InviteFriend.this, "post_invite_friend",
                            "https://www.coupons.example/iphone_apis/members/post_invite_friend", params);
                }
            }
        });

        // The dialog is shown before the first list request and dismissed in either onSuccessJson
        // or onFailureJson.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getInstance().user_id);
        new PostVolleyJsonRequest(InviteFriend.this, InviteFriend.this, "invite_friend_list",
                "https://www.coupons.example/iphone_apis/members/invite_friend", params);
    }

    private boolean validateData() {
        boolean status = true;

        // A name that is blank after trimming, for example "   ", fails validation and shows an
        // error.
        if (et_friend_name.getText().toString().trim() == null || et_friend_name.getText().toString().trim().length() == 0) {
            status = false;
            txt_friend_name.setError("Please enter name");
        } else {
            // Clears any earlier error once the field is filled. Both fields are checked on every
            // call, so both messages can appear at once.
            txt_friend_name.setErrorEnabled(false);
        }

        if (et_friend_email_id.getText().toString().trim() == null || et_friend_email_id.getText().toString().trim().length() == 0) {
            status = false;
            txt_friend_email_id.setError("Please enter Email");
        } else {
           txt_friend_email_id.setErrorEnabled(false);
        }
        return status;
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        // Dismissed for every tag before any parsing, so a parse failure below still hides the
        // dialog.
        loadingDialog.dismiss();
        switch (tag) {
            case "invite_friend_list":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v("InviteFriend", "onSuccessJson = " + response);
                    // "success" is compared as text, ignoring case; any other value falls to the
                    // error branch, and a missing key throws into the catch below.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllInviteFriendData(jsonObject);

                    } else {
                        // An alert appears only if the response carries an "error" key; otherwise
                        // a failed response leaves the screen unchanged.
                        if (jsonObject.has("error")) {
                            Common.getInstance().showAlert(this, jsonObject.getString("error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "post_invite_friend":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v("InviteFriend", "onSuccessJson = " + response);
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        Toast.makeText(InviteFriend.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        et_friend_name.setText("");
                        et_friend_email_id.setText("");
                        // Re-fetches the list with the same tag, so the response re-enters the
                        // first case and the new invite appears in the rebuilt list.
                        loadingDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", Prefs.getInstance().user_id);
                        new PostVolleyJsonRequest(InviteFriend.this, InviteFriend.this, "invite_friend_list",
                                "https://www.coupons.example/iphone_apis/members/invite_friend", params);
                    } else {
                        // getString throws if "error" is absent; the catch below only prints the
                        // stack trace.
                        Common.getInstance().showAlert(InviteFriend.this, jsonObject.getString("error"));
                    }

                } catch (Exception e) {e.printStackTrace();}
                break;
        }
    }

    /**
     * Builds the history rows from the "res" array. Each row gets a 1-based running number as
     * text: the first item gets "1", the third gets "3". A new adapter is set on every call. If an
     * item lacks a key, the JSONException ends the loop before the adapter is set, so the
     * RecyclerView keeps its previous adapter while the field holds the partial list.
     */
    public void getAllInviteFriendData(JSONObject jsonObject) {
        int count = 0;
        try {
            arr_listfolder_detail = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                Log.i("chhhhh", " " + jObj);

                Model_InviteFriend model_folder_detail = new Model_InviteFriend((++count) + "", jObj.getString("reffer_id"),
                        jObj.getString("reffer_user"), jObj.getString("reffer_name"), jObj.getString("receive_date"));
                arr_listfolder_detail.add(model_folder_detail);
            }
            InviteFriendHistoryAdapter adapter = new InviteFriendHistoryAdapter(InviteFriend.this, arr_listfolder_detail);
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {

        }
    }

    /**
     * Appends five models, each built from "1", to the current list without clearing it, then sets
     * a fresh adapter; calling it twice yields ten rows.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            Model_InviteFriend model_folder_detail = new Model_InviteFriend("1");
            arr_listfolder_detail.add(model_folder_detail);
        }
        InviteFriendHistoryAdapter adapter = new InviteFriendHistoryAdapter(InviteFriend.this, arr_listfolder_detail);
        rv_list.setAdapter(adapter);
    }

    @Override
    public void onFailureJson(int responseCode, String responsePhrase) {
        loadingDialog.dismiss();
    }

    /**
     * Every menu item, not only the up arrow, finishes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
