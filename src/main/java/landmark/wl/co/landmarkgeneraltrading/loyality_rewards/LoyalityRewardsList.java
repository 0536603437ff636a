/*
 * Screen listing rewards. When started with extras it shows the heading, opens a loading dialog
 * and posts an empty parameter map tagged "reward". onSuccessJson turns the "res" array of the
 * reply into Model_CouponDetails rows for the RecyclerView, or shows the reply's "error" text.
 * Without extras no request is sent and the list stays empty, and a failure only closes the
 * dialog.
 */
package landmark.wl.co.landmarkgeneraltrading.loyality_rewards;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.LoyalityRewardsAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CouponDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyalityRewardsList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "LoyalityRewardsList";
    LoadingDialog loadingDialog;
    TextView tv_error;
    ImageView img_home, img_search, img_location;
    public TextView tv_page_heading;
    RecyclerView rv_list;

    ArrayList<Model_CouponDetails> arr_listcoupon_detail = new ArrayList<>();
    private LinearLayoutManager lLayout;
    String page_heading = "", category_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);
        loadingDialog = new LoadingDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        img_search.setVisibility(View.VISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(LoyalityRewardsList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(LoyalityRewardsList.this);
            }
        });


        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);

        lLayout = new LinearLayoutManager(LoyalityRewardsList.this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);

        tv_error = (TextView) findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(LoyalityRewardsList.this));
        rv_list.setHasFixedSize(true);
        // This replaces the layout manager set two lines above; lLayout is the one the list keeps.
        rv_list.setLayoutManager(lLayout);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page_heading = extras.getString("page_heading");
            // The default "0" applies only when the key is absent from the extras.
            category_id = extras.getString("category_id", "0");

            // If "page_heading" is missing, getString gives null and the concatenation shows the
            // text "null".
            tv_page_heading.setText(page_heading + "");
            loadingDialog.show();

            Map<String, String> params = new HashMap<>();

            String network_url = "https://www.rewards-portal.example/iphone_apis/reward";

            // The empty map still carries device_id and wl_keys, which PostVolleyJsonRequest adds
            // before sending.
            new PostVolleyJsonRequest(LoyalityRewardsList.this, LoyalityRewardsList.this, "reward", network_url, params);
        }
    }

    @Override
    public void onSuccessJson(String response, String type) {
        // The dialog is dismissed before parsing, so it closes even when the reply is malformed.
        loadingDialog.dismiss();
        // The case label must match the tag passed to PostVolleyJsonRequest; any other tag is
        // ignored.
        switch (type) {
            case "reward":
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.v("LoyalityRewardsList", "onSuccessJson = " + response);
                    String success = responseObject.getString("success");
                    // equalsIgnoreCase accepts "TRUE" as well, and getString reads a JSON boolean
                    // true as "true".
                    if (success.equalsIgnoreCase("true")) {

                        rv_list.setVisibility(View.VISIBLE);
                        getAllLoyalityRewardsData(responseObject);

                    } else if (responseObject.has("error")) {
                        String error = responseObject.getString("error");
                        Common.getInstance().showAlert(LoyalityRewardsList.this, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureJson(int statuscode, String message) {
        loadingDialog.dismiss();
    }

    public void getAllLoyalityRewardsData(JSONObject responseObject) {
        try {
            // A new list is made for each reply, so reloading replaces the rows instead of
            // appending duplicates.
            arr_listcoupon_detail = new ArrayList<>();

            JSONArray res = responseObject.getJSONArray("res");
            for (int i = 0; i < res.length(); i++) {
                JSONObject json = res.getJSONObject(i);
                Log.i("chhhhh", " "+json);
                // Each element must supply all twelve keys read from it, while the two image paths
                // come from the top level and are the same for every row. A missing key throws,
                // the empty catch skips the adapter update, and the rows parsed so far stay in the
                // list but are not shown.
                Model_CouponDetails modelCoupon = new Model_CouponDetails(
                        json.getString("reward_id"),
                        json.getString("reward_title"),
                        json.getString("voucher_number"),
                        json.getString("reward_point"),
                        json.getString("reward_amount"),
                        json.getString("friendly_url"),
                        json.getString("brand_id"),
                        json.getString("reward_description"),
                        json.getString("reward_image"),
                        json.getString("posted_date"),
                        json.getString("status"),
                        json.getString("brand_name"),
                        responseObject.getString("reward_image_path"),
                        responseObject.getString("no_image_path")

                );
                arr_listcoupon_detail.add(modelCoupon);
            }

            // For a "res" array of three objects this builds three models and a new adapter
            // showing three rows.
            LoyalityRewardsAdapter adapter = new LoyalityRewardsAdapter(LoyalityRewardsList.this, arr_listcoupon_detail);
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {

        }
    }

    /**
     * Appends five models, each built from "1", to the current list, cancels the dialog and shows
     * them through a new adapter.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            Model_CouponDetails modelCoupon = new Model_CouponDetails("1");
            arr_listcoupon_detail.add(modelCoupon);
        }
        loadingDialog.cancel();
        LoyalityRewardsAdapter adapter = new LoyalityRewardsAdapter(LoyalityRewardsList.this, arr_listcoupon_detail);
        rv_list.setAdapter(adapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item, including the Up arrow, closes the screen.
        finish();

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
