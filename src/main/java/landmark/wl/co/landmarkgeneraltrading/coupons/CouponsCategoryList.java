/*
 * Lists coupon categories in a two-column grid. onCreate sets up the toolbar and the search and
 * map buttons, takes the heading from the "page_heading" intent extra, then shows the loading
 * dialog and builds a POST request tagged "coupon_category" with parent_id fixed at "0".
 * onSuccessJson closes the dialog. When "success" is "true", it hands the response to
 * getAllCouponCategoryData, which maps each "res" entry to a Model_CategoryDetails and attaches a
 * new CouponCategoryAdapter over arr_listcoupon_category. onFailureJson only closes the dialog.
 */
package landmark.wl.co.landmarkgeneraltrading.coupons;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import landmark.wl.co.landmarkgeneraltrading.adapter.CouponCategoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CategoryDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsCategoryList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "CouponsList";
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    /**
     * Replaced by a new list on each successful parse; the placeholder method appends to whichever
     * list is current.
     */
    ArrayList<Model_CategoryDetails> arr_listcoupon_category = new ArrayList<>();
    RecyclerView rv_list;
    TextView tv_error;
    public TextView tv_page_heading;
    private GridLayoutManager lLayout;
    /**
     * Heading text taken from the launching intent; it stays "" when the intent carries no extras.
     */
    String page_heading = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_category_list);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_search.setVisibility(View.VISIBLE);

        tv_page_heading = findViewById(R.id.tv_page_heading);
        lLayout = new GridLayoutManager(CouponsCategoryList.this, 2);
        rv_list = findViewById(R.id.rv_list);
        tv_error = findViewById(R.id.tv_error);
        // Replaced by the setLayoutManager(lLayout) call that follows, so the categories lay out
        // two per row.
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(CouponsCategoryList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(CouponsCategoryList.this);
            }
        });

        // The request below is made whether or not extras exist; only the heading depends on them.
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            // Bundle.getString returns null when the key is absent, and the "" + concatenation
            // then shows the literal text "null" as the heading.
            page_heading = bn.getString("page_heading");
            tv_page_heading.setText("" + page_heading);
        }
        loadingDialog.show();
        Map<String, String> param = new HashMap<>();
        // The only parameter sent; each returned entry carries its own parent_id and
        // total_subcategories fields.
        param.put("parent_id", "0");
        // The tag "coupon_category" must match the case in onSuccessJson; responses with other
        // tags are ignored.
        PostVolleyJsonRequest coupon_category = new PostVolleyJsonRequest(CouponsCategoryList.this, this, "coupon_category", "https://www.coupons.example/iphone_apis/category/category_listing", param);
    }

    @Override
    public void onSuccessJson(String Json, String TAG_JSON) {
        // Closed before parsing, so a malformed body or an unknown tag still clears the dialog.
        loadingDialog.dismiss();
        switch (TAG_JSON) {
            case "coupon_category":
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    Log.v("CouponsList", "onSuccessJson = " + Json);
                    // A missing "success" key throws here; the catch only prints the trace and the
                    // list is left as it was.
                    String status = jsonObject.getString("success");
                    // Case-insensitive check; a non-true status with an "error" key shows that
                    // message in an alert, and otherwise nothing visible happens.
                    if (status.equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllCouponCategoryData(jsonObject);
                    } else if (jsonObject.has("error")) {
                        Common.getInstance().showAlert(CouponsCategoryList.this, jsonObject.getString("error"));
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
     * Rebuilds the category list and attaches a new adapter. A JSONException from any entry aborts
     * before setAdapter, dropping the entries parsed so far and leaving the previous adapter in
     * place. An empty "res" array produces an empty grid.
     */
    public void getAllCouponCategoryData(JSONObject jsonObject) {
        try {
            arr_listcoupon_category = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                Log.i("chhhhh", " " + c);
                // Eighteen fields come from the entry; the last two image paths come from the
                // top-level response and are identical for every category. The argument order must
                // match the Model_CategoryDetails constructor.
                Model_CategoryDetails ldetails = new Model_CategoryDetails(
                        c.getString("category_id"),
                        c.getString("category_name"),
                        c.getString("friendly_url"),
                        c.getString("category_image_app"),
                        c.getString("category_description"),
                        c.getString("parent_id"),
                        c.getString("is_menu"),
                        c.getString("is_footer"),
                        c.getString("is_featured"),
                        c.getString("is_fixed"),
                        c.getString("is_hot"),
                        c.getString("sort_order"),
                        c.getString("status"),
                        c.getString("meta_title"),
                        c.getString("meta_keywords"),
                        c.getString("meta_description"),
                        c.getString("category_alt"),
                        c.getString("total_subcategories"),

                        jsonObject.getString("category_image_path"),
                        jsonObject.getString("category_no_image_path")
                );
                arr_listcoupon_category.add(ldetails);
            }

            CouponCategoryAdapter adapter = new CouponCategoryAdapter(CouponsCategoryList.this, arr_listcoupon_category);
            rv_list.setAdapter(adapter);
        } catch (JSONException e) {
        }
    }

    // Fills the list with placeholder entries.
    public void getAllFolderData1() {

        // Appends five placeholder items built from "1" without clearing, so repeated calls keep
        // growing the list.
        for (int i = 0; i < 5; i++) {
            arr_listcoupon_category.add(new Model_CategoryDetails("1"));
        }
        // Closes the loading dialog before the placeholder adapter is attached.
        loadingDialog.cancel();
        CouponCategoryAdapter adapter = new CouponCategoryAdapter(CouponsCategoryList.this, arr_listcoupon_category);
        rv_list.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, finishes the screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
