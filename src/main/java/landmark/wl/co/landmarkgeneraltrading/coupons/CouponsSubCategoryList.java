/*
 * Shows the coupon subcategories of one parent category as a two-column grid. onCreate sets up the
 * toolbar and the search and map icons, then reads page_heading and category_id from the launching
 * intent. It shows the loading dialog and posts a request tagged "coupon_sub_category" with
 * parent_id set to that id. The reply comes back through onSuccessJson or onFailureJson, and both
 * dismiss the dialog. When the reply's success flag is true, getAllCouponCategoryData turns its
 * "res" array into Model_CategoryDetails objects and installs a new CouponSubCategoryAdapter; if
 * the intent has no extras, no request is sent and the list stays empty.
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
import landmark.wl.co.landmarkgeneraltrading.adapter.CouponSubCategoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CategoryDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsSubCategoryList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "CouponsSubCategoryList";

    RecyclerView rv_list;
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    public TextView tv_page_heading;
    TextView tv_error;
    /**
     * Backing list for the adapter; getAllCouponCategoryData replaces it with a new list on each
     * parse, while getAllFolderData1 appends to whatever list is current.
     */
    ArrayList<Model_CategoryDetails> arr_listcoupon_category = new ArrayList<Model_CategoryDetails>();
    String page_heading = "";
    String category_id = "";
    private GridLayoutManager lLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);
        loadingDialog = new LoadingDialog(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_search.setVisibility(View.VISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(CouponsSubCategoryList.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(CouponsSubCategoryList.this);
            }
        });

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);

        // Span count 2 gives two cells per row.
        lLayout = new GridLayoutManager(CouponsSubCategoryList.this, 2);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        // Set after the LinearLayoutManager, so this grid manager is the one the list actually
        // uses.
        rv_list.setLayoutManager(lLayout);

        Bundle extras = getIntent().getExtras();

        // The heading and the request depend on extras; if there are none, the screen shows only
        // the static layout.
        if (extras != null) {
            page_heading = extras.getString("page_heading");
            // Falls back to "0" when the intent carries no category_id, so parent_id is then sent
            // as "0".
            category_id = extras.getString("category_id", "0");

            tv_page_heading.setText("" + page_heading);

            loadingDialog.show();
            Map<String, String> param = new HashMap<String, String>();
            param.put("parent_id", category_id);
            // The tag "coupon_sub_category" must match the case label in onSuccessJson, or the
            // response is silently ignored; this activity is passed as the listener that receives
            // the result.
            new PostVolleyJsonRequest(this, CouponsSubCategoryList.this, "coupon_sub_category", "https://api.example/iphone_apis/category/category_listing", param);
        }
    }

    /**
     * Dismisses the dialog before parsing, so it closes even if parsing throws.
     */
    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();

        switch (type) {
            case "coupon_sub_category":
                try {
                    JSONObject res = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);

                    // The success flag is read as a string and compared case-insensitively; on any
                    // other value an alert appears only if the reply has an "error" key, and
                    // otherwise nothing changes.
                    if (res.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllCouponCategoryData(res);
                    } else {
                        if (res.has("error")) Common.getInstance().showAlert(this, res.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int STATUS, String response) {
        loadingDialog.dismiss();
    }

    /**
     * Builds one model per element of the "res" array, taking 18 fields from the element and the
     * two image base paths from the top-level reply, so every model carries the same base paths.
     * For example, a three-element array yields a three-item list and a three-row adapter. If any
     * element lacks a key, getString throws, the rest of the loop is abandoned and no adapter is
     * set.
     */
    public void getAllCouponCategoryData(JSONObject res) {
        try {
            arr_listcoupon_category = new ArrayList<Model_CategoryDetails>();

            JSONArray array = res.getJSONArray("res");

            for (int i = 0; i < array.length(); i++) {
                JSONObject response = array.getJSONObject(i);

                Log.i("chhhhh", " " + response);
                Model_CategoryDetails objModel = new Model_CategoryDetails(
                        response.getString("category_id"),
                        response.getString("category_name"),
                        response.getString("friendly_url"),
                        response.getString("category_image_app"),
                        response.getString("category_description"),
                        response.getString("parent_id"),
                        response.getString("is_menu"),
                        response.getString("is_footer"),
                        response.getString("is_featured"),
                        response.getString("is_fixed"),
                        response.getString("is_hot"),
                        response.getString("sort_order"),
                        response.getString("status"),
                        response.getString("meta_title"),
                        response.getString("meta_keywords"),
                        response.getString("meta_description"),
                        response.getString("category_alt"),
                        response.getString("total_subcategories"),
                        res.getString("category_image_path"),
                        res.getString("category_no_image_path")
                );
                arr_listcoupon_category.add(objModel);
            }

            // A fresh adapter is created over the new list instead of notifying an old one.
            CouponSubCategoryAdapter adapter = new CouponSubCategoryAdapter(CouponsSubCategoryList.this, arr_listcoupon_category);
            rv_list.setAdapter(adapter);
        } catch (JSONException e) { }
    }

    /**
     * Appends five models built only from the id "1" to the current list, cancels the loading
     * dialog and installs an adapter over the combined list.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {

            Model_CategoryDetails objModel = new Model_CategoryDetails("1");
            arr_listcoupon_category.add(objModel);
        }
        loadingDialog.cancel();
        CouponSubCategoryAdapter adapter = new CouponSubCategoryAdapter(CouponsSubCategoryList.this, arr_listcoupon_category);
        rv_list.setAdapter(adapter);
    }

    /**
     * Any options item, including the toolbar up arrow, closes this screen.
     */
    @Override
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
