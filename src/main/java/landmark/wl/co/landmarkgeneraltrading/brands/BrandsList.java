/*
 * Fetches the brand catalogue from the server and shows it as a two-column grid. onCreate sets up
 * the toolbar and the search and map buttons, shows the loading dialog, and builds a POST request
 * tagged "brand" with an empty parameter map, passing this activity as the listener. Either
 * onSuccessJson or onFailureJson closes the dialog. When "success" is "true", the response goes to
 * getAllFolderItemData, which turns each "res" entry into a Model_BrandDetails and attaches a new
 * BrandsAdapter over arr_listfolder_detail.
 */
package landmark.wl.co.landmarkgeneraltrading.brands;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.BrandsAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "BrandsList";
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    /**
     * Reassigned to a new list on each successful parse rather than cleared, so repeated responses
     * do not pile up entries; getAllFolderData1 appends to whichever list is current.
     */
    ArrayList<Model_BrandDetails> arr_listfolder_detail = new ArrayList<>();
    RecyclerView rv_list;
    TextView tv_error;
    /**
     * The heading view of this instance of the screen, set in onCreate.
     */
    public TextView tv_page_heading;
    /**
     * Two-column grid manager; it is the one the RecyclerView finally uses.
     */
    private GridLayoutManager lLayout;
    RelativeLayout rl_folder;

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
                Common.getInstance().showSearchPage(BrandsList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(BrandsList.this);
            }
        });

        tv_page_heading = findViewById(R.id.tv_page_heading);
        lLayout = new GridLayoutManager(BrandsList.this, 2);
        rv_list = findViewById(R.id.rv_list);
        tv_error = findViewById(R.id.tv_error);
        // This linear manager is replaced by the setLayoutManager(lLayout) call that follows, so
        // only the grid takes effect.
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter changes never alter the size of the RecyclerView itself,
        // so it can skip relaying out its own bounds.
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);
        tv_page_heading.setText("Our Brands");
        // Both onSuccessJson and onFailureJson dismiss this dialog, so either outcome of the
        // request closes it.
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<>();
        // The tag "brand" must match the case in onSuccessJson, which ignores any other tag; the
        // brand endpoint receives no parameters.
        PostVolleyJsonRequest coupon_list = new PostVolleyJsonRequest(BrandsList.this, this, "brand", "https://www.coupons.example/iphone_apis/brand", param);
    }

    @Override
    public void onSuccessJson(String Json, String TAG_JSON) {
        // Dismissed before any parsing, so the dialog closes even if the body is not valid JSON or
        // the tag is unknown.
        loadingDialog.dismiss();
        switch (TAG_JSON) {
            case "brand":
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    Log.v("BrandsList", "onSuccessJson = " + Json);
                    // getString throws if "success" is missing; the catch below only prints the
                    // trace, and the list's visibility is left unchanged.
                    String status = jsonObject.getString("success");
                    // The comparison ignores case, so "true" and "TRUE" both pass; any other value
                    // shows the server's "error" text if there is one, and otherwise does nothing
                    // visible.
                    if (status.equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllFolderItemData(jsonObject);
                    } else if (jsonObject.has("error")) {
                        Common.getInstance().showAlert(BrandsList.this, jsonObject.getString("error"));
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
     * Builds the brand list from the "res" array and installs a fresh adapter. A missing key in
     * any entry throws JSONException, which leaves the method before setAdapter, so the grid keeps
     * its previous adapter. An empty "res" array gives an adapter with no items.
     */
    public void getAllFolderItemData(JSONObject jsonObject) {
        try {
            arr_listfolder_detail = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                Log.i("chhhhh", " " + c);
                // Nine fields come from the entry itself; the last two come from the top-level
                // response, so every brand shares the same image path and no-image path.
                Model_BrandDetails ldetails = new Model_BrandDetails(
                        c.getString("brand_id"),
                        c.getString("brand_name"),
                        c.getString("friendly_url"),
                        c.getString("brand_url"),
                        c.getString("brand_image_app"),
                        c.getString("brand_date_added"),
                        c.getString("brand_date_updated"),
                        c.getString("sort_order"),
                        c.getString("status"),

                        jsonObject.getString("brand_image_path"),
                        jsonObject.getString("no_image_path")
                );
                arr_listfolder_detail.add(ldetails);
            }

            BrandsAdapter adapter = new BrandsAdapter(BrandsList.this, arr_listfolder_detail);
            rv_list.setAdapter(adapter);
        } catch (JSONException e) {
        }
    }

    // Fills the list with placeholder entries.
    public void getAllFolderData1() {

        // Adds five items built with the one-argument constructor without clearing the list first,
        // so two calls give ten items.
        for (int i = 0; i < 5; i++) {
            arr_listfolder_detail.add(new Model_BrandDetails("1"));
        }
        BrandsAdapter adapter = new BrandsAdapter(BrandsList.this, arr_listfolder_detail);
        rv_list.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, including the toolbar's up arrow enabled in onCreate.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
