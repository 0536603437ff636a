/*
 * Shows the brands in the user's brand preferences as a RecyclerView list. onCreate reuses the
 * coupon_list layout, titles it "My Brands", shows the loading dialog and posts the user id under
 * the tag "my_brand_preference". onSuccessJson routes on that tag, reveals the list on success and
 * hands the response to getMyBrandsData. getMyBrandsData turns each "res" entry into a
 * Model_BrandDetails for BrandsAdapter. Success and failure callbacks both dismiss the dialog.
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
import landmark.wl.co.landmarkgeneraltrading.adapter.BrandsAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBrandsList extends BaseActivity implements VolleyJsonRespondsListener {
    final String TAG = "MyBrandsList";

    //******* Object declaration *******//
    LoadingDialog loadingDialog;
    /**
     * Search is made visible below; the location icon keeps the layout's visibility but still gets
     * a click handler.
     */
    ImageView img_home, img_location, img_search;
    /**
     * The heading view of this instance of the screen, set in onCreate.
     */
    public TextView tv_page_heading;

    RelativeLayout rl_folder;
    TextView tv_error;

    //******* Recyclerview *******//
    RecyclerView rv_list;
    private LinearLayoutManager lLayout;
    /**
     * Data behind BrandsAdapter; replaced by getMyBrandsData on each response and appended to by
     * getAllFolderData1.
     */
    ArrayList<Model_BrandDetails> arr_listfolder_detail = new ArrayList<>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon_list layout is shared, so the heading text is set in code further down.
        setContentView(R.layout.coupon_list);
        loadingDialog = new LoadingDialog(MyBrandsList.this);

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
                Common.getInstance().showSearchPage(MyBrandsList.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(MyBrandsList.this);
            }
        });

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);

        lLayout = new LinearLayoutManager(this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        // This replaces the manager set two lines up, so lLayout is the one in effect.
        rv_list.setLayoutManager(lLayout);

        tv_page_heading.setText("My Brands");

        // The dialog stays up until onSuccessJson or onFailureJson dismisses it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getInstance().user_id);
        new PostVolleyJsonRequest(MyBrandsList.this, MyBrandsList.this, "my_brand_preference",
                "https://www.coupons.example/iphone_apis/members/my_brand_preference", params);
    }


    @Override
    public void onSuccessJson(String response, String tag) {
        loadingDialog.dismiss();
        switch (tag) {
            case "my_brand_preference":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v("MyBrandsList", "onSuccessJson = " + response);
                    // "success" is compared as text, ignoring case; a missing key or bad JSON
                    // lands in the catch, which only prints the stack trace.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        // The list is made visible only on success, so on an error the
                        // RecyclerView keeps the layout's visibility.
                        rv_list.setVisibility(View.VISIBLE);
                        getMyBrandsData(jsonObject);

                    } else {
                        // An alert appears only if the response has an "error" key.
                        if (jsonObject.has("error")) {
                            Common.getInstance().showAlert(this, jsonObject.getString("error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each call starts from a new list, so repeated responses do not stack rows. A missing key in
     * any item throws a JSONException, which is swallowed. In that case no new adapter is set and
     * the screen keeps its previous contents.
     */
    public void getMyBrandsData(JSONObject jsonObject) {
        try {
            arr_listfolder_detail = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                Log.i("chhhhh", " " + jObj);

                // Twelve values come from the array item itself. The last two, the brand image
                // path and the no-image path, are read from the top-level response, so every model
                // carries the same two path strings.
                Model_BrandDetails model_folder_detail = new Model_BrandDetails(jObj.getString("brand_id"), jObj.getString("brand_name"), jObj.getString("friendly_url"),
                        jObj.getString("brand_url"), jObj.getString("brand_image_app"), jObj.getString("brand_date_added"), jObj.getString("brand_date_updated"), jObj.getString("sort_order"),
                        jObj.getString("status"), jObj.getString("attribute_id"), jObj.getString("preference_id"), jObj.getString("is_notification"), jsonObject.getString("brand_image_path"), jsonObject.getString("no_image_path"));
                arr_listfolder_detail.add(model_folder_detail);
            }
            BrandsAdapter adapter = new BrandsAdapter(MyBrandsList.this, arr_listfolder_detail);
            // A new adapter is created on every successful parse, rather than the old one being
            // updated.
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {

        }
    }

    /**
     * Appends five models built from "1" to the current list without clearing it, then sets a
     * fresh adapter; a second call shows ten rows.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            Model_BrandDetails model_folder_detail = new Model_BrandDetails("1");
            arr_listfolder_detail.add(model_folder_detail);
        }
        BrandsAdapter adapter = new BrandsAdapter(MyBrandsList.this, arr_listfolder_detail);
        rv_list.setAdapter(adapter);
    }

    @Override
    public void onFailureJson(int responseCode, String responsePhrase) {
        // A network failure only closes the dialog, with no message and no change to the list.
        loadingDialog.dismiss();
    }

    /**
     * Any menu item, including the up arrow, finishes the screen.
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
