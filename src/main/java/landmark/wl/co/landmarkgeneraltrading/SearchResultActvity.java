/*
 * Runs a coupon search from filters passed in the launching intent and shows the matches in a
 * RecyclerView. The filters are posted under the tag "normal_search". When the reply reports
 * success, one Model_CouponDetails is built per result and handed to a new CouponAdapter. The
 * location icon forwards the same filters, plus a heading, a source marker and the stored user id,
 * to MapActivity.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
 * Extends AppCompatActivity directly, unlike the two screens above, which extend BaseActivity.
 */
public class SearchResultActvity extends AppCompatActivity implements VolleyJsonRespondsListener {

    LoadingDialog loadingDialog;
    ImageView img_home, img_search, img_location;
    RecyclerView rv_search_data;

    /**
     * Filters received from the launching intent and kept so the map button can forward the same
     * search; all start as empty strings.
     */
    String category_id = "", brand_id = "", state_id = "", city_id = "", keyword2 = "", distance = "", latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_result);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        // Only the search icon is hidden; the location icon stays visible and opens the map.
        img_search.setVisibility(View.INVISIBLE);

        rv_search_data = (RecyclerView) findViewById(R.id.rv_search_data);
        rv_search_data.setLayoutManager(new LinearLayoutManager(this));

        // The search runs only when extras exist. getString with a default turns a missing or null
        // value into "", so no request parameter is null. The user_id extra is not read here.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category_id = extras.getString("category_id", "");
            brand_id = extras.getString("brand_id", "");
            state_id = extras.getString("state_id", "");
            city_id = extras.getString("city_id", "");
            keyword2 = extras.getString("keyword2", "");
            distance = extras.getString("distance", "");
            latitude = extras.getString("latitude", "");
            longitude = extras.getString("longitude", "");

            searchCouponData(category_id, brand_id, state_id, city_id, keyword2, distance, latitude, longitude);
        }

        // Sends the same eight filters to MapActivity, plus page_heading "Map", pagefrom
        // "SearchActivity" and the user id from Prefs.
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category_id", category_id);
                bundle.putString("brand_id", brand_id);
                bundle.putString("state_id", state_id);
                bundle.putString("city_id", city_id);
                bundle.putString("keyword2", keyword2);
                bundle.putString("distance", distance);
                bundle.putString("latitude", latitude);
                bundle.putString("longitude", longitude);
                bundle.putString("page_heading", "Map");
                bundle.putString("pagefrom", "SearchActivity");
                bundle.putString("user_id", Prefs.getInstance().user_id);

                Intent mii = new Intent(SearchResultActvity.this, MapActivity.class);
                mii.putExtras(bundle);
                mii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mii);
            }
        });
    }

    /**
     * Shows the dialog, then posts the eight filters under the tag "normal_search"; whichever
     * callback arrives dismisses the dialog.
     */
    public void searchCouponData(String category_id, String brand_id, String state_id, String city_id, String keyword2, String distance, String latitude, String longitude) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", category_id);
        params.put("brand_id", brand_id);
        params.put("state_id", state_id);
        params.put("city_id", city_id);
        params.put("keyword2", keyword2);
        params.put("distance", distance);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        new PostVolleyJsonRequest(SearchResultActvity.this, SearchResultActvity.this, "normal_search", "https://www.coupon-service.example/iphone_apis/coupon", params);
        Log.v("SearchResultActivity", "searchCouponData params = " + params);
    }

    @Override
    public void onSuccessJson(String response, String key) {
        // The dialog is dismissed before parsing, so a bad response still leaves the screen
        // usable.
        loadingDialog.dismiss();
        Log.v("SearchResultActivity", "onSuccessJson jsonObject > " + key + " --" + response);
        switch (key) {
            case "normal_search": {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String success = jsonObj.getString("success");
                    // A success string of "true" in any case shows the list and fills it; any
                    // other value hides the list and shows the server's error text.
                    if (success.equalsIgnoreCase("true")) {
                        rv_search_data.setVisibility(View.VISIBLE);
                        getAllCouponListData(jsonObj);
                    } else {
                        rv_search_data.setVisibility(View.GONE);
                        Common.getInstance().showAlert(SearchResultActvity.this, jsonObj.getString("error"));
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, so the list keeps whatever visibility and
                    // adapter it already had.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // Only the dialog is closed; the list keeps its previous contents and no message is shown.
        loadingDialog.dismiss();
    }

    /**
     * Builds one Model_CouponDetails per element of the res array, then installs the full list at
     * once. Most values come from each element, but the four image-path values come from the
     * top-level response, so every coupon shares them. A missing key throws JSONException, which
     * is printed and leaves the previous adapter in place. For example, if the third element lacks
     * coupon_code, nothing from that response is shown.
     */
    public void getAllCouponListData(JSONObject jsonObj) {
        try {
            ArrayList<Model_CouponDetails> mCoupon = new ArrayList<>();
            mCoupon.clear();
            JSONArray jsonArr = jsonObj.getJSONArray("res");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                Log.i("chhhhh", " " + jsonObject);
                // The argument order must match the Model_CouponDetails constructor exactly, since
                // every value is passed as a positional string.
                mCoupon.add(new Model_CouponDetails(jsonObject.getString("coupon_id"), jsonObject.getString("user_id"),
                        jsonObject.getString("order_id"), jsonObject.getString("category_id"),
                        jsonObject.getString("category_links"), jsonObject.getString("coupon_name"),
                        jsonObject.getString("friendly_url"), jsonObject.getString("coupon_alt"),
                        jsonObject.getString("coupon_code"), jsonObject.getString("coupon_offer"),
                        jsonObject.getString("coupon_logo"), jsonObject.getString("coupon_video"),
                        jsonObject.getString("video_image"), jsonObject.getString("retailer_logo_app"),
                        jsonObject.getString("coupon_description"), jsonObject.getString("retailer_name"),
                        jsonObject.getString("coupon_start_date"), jsonObject.getString("coupon_end_date"),
                        jsonObject.getString("website"), jsonObject.getString("direction"),
                        jsonObject.getString("brand_id"), jsonObject.getString("is_featured"),
                        jsonObject.getString("is_gift"), jsonObject.getString("status"),
                        jsonObject.getString("del_status"), jsonObject.getString("is_approve"),
                        jsonObject.getString("xls_type"), jsonObject.getString("coupon_added_date"),
                        jsonObject.getString("coupon_updated_date"), jsonObject.getString("file_type"),
                        jsonObject.getString("latitude"), jsonObject.getString("longitude"),
                        jsonObject.getString("country"), jsonObject.getString("state"),
                        jsonObject.getString("city"), jsonObject.getString("image_folder_name"),
                        jsonObj.getString("coupon_image_path"), jsonObj.getString("coupon_no_image_path"),
                        jsonObj.getString("category_image_path"), jsonObj.getString("category_no_image_path"),
                        jsonObject.getString("coupon_logo_app")));
            }
            // A new adapter replaces the old one on each successful search rather than updating
            // it.
            CouponAdapter mAdapter = new CouponAdapter(SearchResultActvity.this, mCoupon);
            rv_search_data.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the toolbar's up button, just closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
