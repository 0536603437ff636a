/*
 * Shows the coupons for one category, optionally narrowed to one brand, as a single-column list.
 * onCreate reads "page_heading", "category_id" and an optional "brandId" from the intent extras.
 * Only when extras exist does it show the loading dialog and build a POST request tagged
 * "coupon_list" carrying category_id and brand_id. onSuccessJson closes the dialog. When "success"
 * is "true", getAllCouponListData maps each "res" entry to a Model_CouponDetails and attaches a
 * new CouponAdapter. Without extras, no dialog appears and no request is made.
 */
package landmark.wl.co.landmarkgeneraltrading.coupons;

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
import landmark.wl.co.landmarkgeneraltrading.adapter.CouponAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CouponDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "CouponsList";
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    /**
     * Replaced by a new list on every successful parse, so coupons from an earlier response are
     * not kept.
     */
    ArrayList<Model_CouponDetails> arr_listcoupon_detail = new ArrayList<>();
    RecyclerView rv_list;
    TextView tv_error;
    public TextView tv_page_heading;
    private LinearLayoutManager lLayout;
    /**
     * Defaults used until the extras are read; category_id falls back to "0" when the extras do
     * not supply it.
     */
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
            public void onClick(View v) {
                Common.getInstance().showSearchPage(CouponsList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(CouponsList.this);
            }
        });

        tv_page_heading = findViewById(R.id.tv_page_heading);

        // Single-column vertical manager; it replaces the one set just before it.
        lLayout = new LinearLayoutManager(CouponsList.this);
        rv_list = findViewById(R.id.rv_list);
        tv_error = findViewById(R.id.tv_error);
        // Replaced by the setLayoutManager(lLayout) call that follows.
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);
        // All the request setup sits inside this check, so a launch without extras leaves the list
        // empty and the dialog unshown.
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            page_heading = bn.getString("page_heading");
            // The two-argument getString yields "0" when no string is stored under "category_id".
            category_id = bn.getString("category_id","0");
            tv_page_heading.setText("" + page_heading);
            String brandId = "";
            // brand_id is always sent and is "" unless the caller passed "brandId". For example,
            // extras holding only category_id "12" send category_id "12" and brand_id "".
            if(bn.containsKey("brandId")){
                brandId = bn.getString("brandId");
            }

            loadingDialog.show();
            Map<String, String> param = new HashMap<>();
            param.put("category_id", category_id);
            param.put("brand_id", brandId);
            // The tag "coupon_list" must match the case in onSuccessJson; other tags fall through
            // the switch untouched.
            PostVolleyJsonRequest coupon_list = new PostVolleyJsonRequest(CouponsList.this, this, "coupon_list", "https://www.coupons.example/iphone_apis/coupon", param);

        }
    }

    @Override
    public void onSuccessJson(String Json, String TAG_JSON) {
        // Dismissed before parsing, so invalid JSON still closes the dialog.
        loadingDialog.dismiss();
        switch (TAG_JSON) {
            case "coupon_list":
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    Log.v("CouponsList", "onSuccessJson = " + Json);
                    // If "success" is absent, getString throws; the catch prints the trace and the
                    // list keeps its prior state.
                    String status = jsonObject.getString("success");
                    // Case-insensitive; a failed status shows the "error" text in an alert only
                    // when that key is present.
                    if (status.equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllCouponListData(jsonObject);
                    } else if (jsonObject.has("error")) {
                        Common.getInstance().showAlert(CouponsList.this, jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    @Override
    public void onFailureJson(int status_code, String message) {
        loadingDialog.dismiss();
    }


    /**
     * Builds the coupon list from the "res" array and attaches a new adapter. A missing key in any
     * entry throws JSONException, which is printed; setAdapter is then skipped and the previous
     * adapter stays. An empty array gives an empty list.
     */
    public void getAllCouponListData(JSONObject jsonObject) {
        try {
            arr_listcoupon_detail = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                Log.i("chhhhh", " " + c);
                // Thirty-six fields come from the entry, then four image paths from the top-level
                // response that every coupon shares, then coupon_logo_app from the entry as the
                // last argument. This order must stay aligned with the Model_CouponDetails
                // constructor.
                Model_CouponDetails ldetails = new Model_CouponDetails(
                        c.getString("coupon_id"),
                        c.getString("user_id"),
                        c.getString("order_id"),
                        c.getString("category_id"),
                        c.getString("category_links"),
                        c.getString("coupon_name"),
                        c.getString("friendly_url"),
                        c.getString("coupon_alt"),
                        c.getString("coupon_code"),
                        c.getString("coupon_offer"),
                        c.getString("coupon_logo"),
                        c.getString("coupon_video"),
                        c.getString("video_image"),
                        c.getString("retailer_logo_app"),
                        c.getString("coupon_description"),
                        c.getString("retailer_name"),
                        c.getString("coupon_start_date"),
                        c.getString("coupon_end_date"),
                        c.getString("website"),
                        c.getString("direction"),
                        c.getString("brand_id"),
                        c.getString("is_featured"),
                        c.getString("is_gift"),
                        c.getString("status"),
                        c.getString("del_status"),
                        c.getString("is_approve"),
                        c.getString("xls_type"),
                        c.getString("coupon_added_date"),
                        c.getString("coupon_updated_date"),
                        c.getString("file_type"),
                        c.getString("latitude"),
                        c.getString("longitude"),
                        c.getString("country"),
                        c.getString("state"),
                        c.getString("city"),
                        c.getString("image_folder_name"),

                        jsonObject.getString("coupon_image_path"),
                        jsonObject.getString("coupon_no_image_path"),
                        jsonObject.getString("category_image_path"),
                        jsonObject.getString("category_no_image_path"),
                        c.getString("coupon_logo_app")
                );
                arr_listcoupon_detail.add(ldetails);
            }

            // The adapter wraps the newly built list, replacing whatever adapter the RecyclerView
            // had.
            CouponAdapter adapter = new CouponAdapter(CouponsList.this, arr_listcoupon_detail);
            rv_list.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes this screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
