/*
 * Shows the hot-deal categories as a two-column grid. onCreate sets up the toolbar, the search and
 * map icons and the heading from the launching extras. It then shows a loading dialog and builds a
 * PostVolleyJsonRequest tagged "coupon_category", with this activity as its listener. The reply
 * comes back through onSuccessJson or onFailureJson, and each of them dismisses the dialog. When
 * "success" is "true", getAllCouponCategoryData turns the "res" array into Model_CategoryDetails
 * objects in arr_listcoupon_category and hands that list to a CouponCategoryAdapter on rv_list.
 */
package landmark.wl.co.landmarkgeneraltrading.hot_deals;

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

public class HotDealsCategoryList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "HotDealsCategoryList";

    TextView tv_error;

    RecyclerView rv_list;
    /**
     * Holds the parsed categories that the adapter shows; getAllCouponCategoryData replaces it
     * with a new list on each successful reply.
     */
    ArrayList<Model_CategoryDetails> arr_listcoupon_category = new ArrayList<Model_CategoryDetails>();

    public TextView tv_page_heading;
    String page_heading = "";

    ImageView img_home, img_search, img_location;

    private GridLayoutManager lLayout;
    LoadingDialog loadingDialog;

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

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(HotDealsCategoryList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(HotDealsCategoryList.this);
            }
        });

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);

        // Two columns, so the categories fill the grid row by row, two to a row.
        lLayout = new GridLayoutManager(HotDealsCategoryList.this, 2);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        // This grid manager is the one rv_list ends up using, because it is set after the linear
        // one.
        rv_list.setLayoutManager(lLayout);


        // The extras are optional; without them page_heading stays "" and the heading view keeps
        // its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            page_heading = bundle.getString("page_heading");
            tv_page_heading.setText("" + page_heading);
        }

        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();

        // Request the hot deals categories from the server
        HashMap<String, String> params = new HashMap<>();
        // The tag "coupon_category" is passed back as the type argument of onSuccessJson, which is
        // how the switch below picks the parser. The params map is sent empty.
        PostVolleyJsonRequest request = new PostVolleyJsonRequest(HotDealsCategoryList.this, HotDealsCategoryList.this, "coupon_category", Common.BASE_URL + "category/hot_deals", params);


    }

    @Override
    public void onSuccessJson(String response, String type) {

        // The dialog is dismissed first, so it closes even when the reply fails to parse or
        // carries an unknown type.
        loadingDialog.dismiss();

        // Only the "coupon_category" tag is handled; any other type is ignored after the dialog
        // closes.
        switch (type) {
            case "coupon_category":
                 try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);

                    // "success" is compared as text and ignores case, so "TRUE" also counts. If
                    // the key is missing, getString throws, and the catch below only prints the
                    // trace.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);

                        getAllCouponCategoryData(jsonObject);

                    } else {
                        // A failed reply without an "error" key ends silently, with no alert and
                        // no list change.
                        if (jsonObject.has("error")) {
                            Common.getInstance().showAlert(HotDealsCategoryList.this, jsonObject.getString("error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void getAllCouponCategoryData(JSONObject responseObj) {

        try {

            // A fresh list is used so that a repeated reply replaces the earlier categories
            // instead of appending to them.
            arr_listcoupon_category = new ArrayList<Model_CategoryDetails>();

            // Each element of "res" must carry every key read below. If one key is missing,
            // getString throws and the empty catch ends parsing, so no adapter is set for that
            // reply.
            JSONArray array_coupon_category = responseObj.getJSONArray("res");

            for (int i = 0; i < array_coupon_category.length(); i++) {
                {
                    JSONObject jsonObject = array_coupon_category.getJSONObject(i);
                    Log.i("chhhhh", " " + jsonObject);

                    // The two image paths are read from the top-level reply, not from the item, so
                    // every category gets the same base paths.
                    Model_CategoryDetails model_CCategoryDetails = new Model_CategoryDetails(jsonObject.getString("category_id"), jsonObject.getString("category_name"), jsonObject.getString("friendly_url"), jsonObject.getString("category_image_app"), jsonObject.getString("category_description"), jsonObject.getString("parent_id"), jsonObject.getString("is_menu"), jsonObject.getString("is_footer"), jsonObject.getString("is_featured"), jsonObject.getString("is_fixed"), jsonObject.getString("is_hot"), jsonObject.getString("sort_order"), jsonObject.getString("status"), jsonObject.getString("meta_title"), jsonObject.getString("meta_keywords"), jsonObject.getString("meta_description"), jsonObject.getString("category_alt"), jsonObject.getString("total_subcategories"), responseObj.getString("category_image_path"), responseObj.getString("category_no_image_path"));
                    arr_listcoupon_category.add(model_CCategoryDetails);
                }
            }

            // The adapter is built only after the whole array has parsed; an empty "res" gives an
            // empty grid.
            CouponCategoryAdapter mCategoryAdapter = new CouponCategoryAdapter(HotDealsCategoryList.this, arr_listcoupon_category);
            rv_list.setAdapter(mCategoryAdapter);

        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailureJson(int statusCode, String body) {
        // On failure the dialog closes and nothing else happens; no message is shown and the list
        // is left as it was.
        loadingDialog.dismiss();
    }

    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            Model_CategoryDetails model_CCategoryDetails = new Model_CategoryDetails("1");
            arr_listcoupon_category.add(model_CCategoryDetails);
        }

        loadingDialog.cancel();

        CouponCategoryAdapter mCategoryAdapter = new CouponCategoryAdapter(HotDealsCategoryList.this, arr_listcoupon_category);
        rv_list.setAdapter(mCategoryAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling, which already finishes the activity in the usual
        // case.
        finish();
    }

}
