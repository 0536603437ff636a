/*
 * Shows the signed-in user's saved deals as a scrolling list. onCreate builds the toolbar and
 * list, shows a loading dialog and posts the stored user_id tagged "my_preference". The reply
 * arrives in onSuccessJson or onFailureJson, and both close the dialog. On a "true" success flag,
 * getMyCouponsData turns each entry of the reply's "res" array into a Model_CouponDetails and puts
 * the list behind a new CouponAdapter. The toolbar up item and the back key both close the screen.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.CouponAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CouponDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request listener, so the reply to the request sent in onCreate comes back to
 * this same instance.
 */
public class MyCouponsList extends BaseActivity implements VolleyJsonRespondsListener {

    public TextView tv_page_heading;
    final String TAG = "MyCouponsList";
    RecyclerView rv_list;
    TextView tv_error;
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    RelativeLayout rl_folder;
    private LinearLayoutManager lLayout;
    /**
     * getMyCouponsData replaces this with a new list on every parse, while getAllFolderData1
     * appends to whatever it already holds.
     */
    ArrayList<Model_CouponDetails> arr_listfolder_detail = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);

        loadingDialog = new LoadingDialog(MyCouponsList.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);
        // The search icon is made visible here, while the location icon keeps whatever visibility
        // the layout gives it.
        img_search.setVisibility(View.VISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(MyCouponsList.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(MyCouponsList.this);
            }
        });

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);
        lLayout = new LinearLayoutManager(MyCouponsList.this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);
        rv_list.setLayoutManager(new LinearLayoutManager(MyCouponsList.this));
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // remeasuring itself.
        rv_list.setHasFixedSize(true);
        // This second setLayoutManager call replaces the one two lines up, so lLayout is the
        // manager in use.
        rv_list.setLayoutManager(lLayout);
        tv_page_heading.setText("My Deals");
        // The dialog stays up until the reply (onSuccessJson or onFailureJson) dismisses it.
        loadingDialog.show();


        Map<String, String> params = new HashMap<String, String>();
        // The user_id kept in Prefs is the only form parameter sent.
        params.put("user_id", Prefs.getInstance().user_id);

        // This activity is passed both as context and as reply listener, and the "my_preference"
        // tag comes back as request_type, so it must match the case label in onSuccessJson.
        PostVolleyJsonRequest postVolleyJsonRequest = new PostVolleyJsonRequest(MyCouponsList.this, MyCouponsList.this, "my_preference", "https://www.shop.example/iphone_apis/members/my_preference", params);


    }

    @Override
    public void onSuccessJson(String response, String request_type) {

        // Dismissed before any parsing, so the dialog closes whether or not the reply parses.
        loadingDialog.dismiss();
        // Only the "my_preference" tag is handled, and any other request_type gets just the
        // dismiss above.
        switch (request_type) {
            case "my_preference":
                JSONObject object;
                try {

                    object = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    // The flag is compared as text and ignores case, so "true" and "TRUE" both
                    // pass.
                    if (object.getString("success").equalsIgnoreCase("true")) {

                        rv_list.setVisibility(View.VISIBLE);

                        getMyCouponsData(object);

                    } else if (object.has("error")) {
                        // When the flag is not true and there is no "error" key, nothing is shown
                        // to the user.
                        Common.getInstance().showAlert(MyCouponsList.this, object.getString("error"));
                    }
                } catch (Exception e) {
                    // Catching Exception also covers a reply that isn't JSON and a missing
                    // "success" key, and in those cases the list is left as it was.
                    e.printStackTrace();
                }

                break;


        }


    }

    @Override
    public void onFailureJson(int errorcode, String message) {
        // Only closes the dialog; the error code and message are not shown.
        loadingDialog.dismiss();
    }


    /**
     * Expects "res" to be an array of objects holding every key read below, plus
     * "coupon_image_path" and "coupon_no_image_path" at the top level, which are copied into each
     * item.
     */
    public void getMyCouponsData(JSONObject object) {

        try {

            arr_listfolder_detail = new ArrayList<>();
            JSONArray response_array = object.getJSONArray("res");

            for (int i = 0; i < response_array.length(); i++) {
                JSONObject couponJson = response_array.getJSONObject(i);

                Log.i("chhhhh", " " + couponJson);
                // getString throws JSONException on any missing key, so one incomplete entry ends
                // the loop and no adapter is set, even for the entries already parsed.
                Model_CouponDetails listFolder = new Model_CouponDetails(couponJson.getString("coupon_id"), couponJson.getString("user_id"), couponJson.getString("order_id"), couponJson.getString("category_id"), couponJson.getString("category_links"),
                        couponJson.getString("coupon_name"), couponJson.getString("friendly_url"), couponJson.getString("coupon_alt"), couponJson.getString("coupon_code"),
                        couponJson.getString("coupon_offer"), couponJson.getString("coupon_logo"), couponJson.getString("coupon_video"),
                        couponJson.getString("retailer_logo"), couponJson.getString("coupon_description"), couponJson.getString("retailer_name"), couponJson.getString("coupon_start_date"),
                        couponJson.getString("coupon_end_date"), couponJson.getString("website"), couponJson.getString("direction"), couponJson.getString("brand_id"),
                        couponJson.getString("is_featured"), couponJson.getString("is_gift"), couponJson.getString("status"), couponJson.getString("del_status"),
                        couponJson.getString("is_approve"), couponJson.getString("xls_type"), couponJson.getString("coupon_added_date"), couponJson.getString("coupon_updated_date"), couponJson.getString("image_folder_name"),
                        couponJson.getString("preference_id"), object.getString("coupon_image_path"), object.getString("coupon_no_image_path"));
                arr_listfolder_detail.add(listFolder);
            }


            // A fresh adapter is created for each reply instead of updating an existing one.
            CouponAdapter adapter = new CouponAdapter(MyCouponsList.this, arr_listfolder_detail);
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {
        }
    }

    // Fills the list with placeholder entries.
    public void getAllFolderData1() {

        // Adds five entries to what the list already holds, so calling this twice shows ten.
        for (int i = 0; i < 5; i++) {
            Model_CouponDetails listFolder = new Model_CouponDetails("1");
            arr_listfolder_detail.add(listFolder);
        }

        CouponAdapter adapter = new CouponAdapter(MyCouponsList.this, arr_listfolder_detail);
        rv_list.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so any menu item, not just the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
