/*
 * Shows the signed-in user's reward point totals and the history of point transactions. onCreate
 * wires the views and sends one request with the user id under the tag "my_reward_points". A
 * successful reply fills the list through getAllRewardPointData and sets the earned, availed and
 * balance totals. A reply that is not a success shows its "error" text, if any. A failed request
 * only closes the loading dialog.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import landmark.wl.co.landmarkgeneraltrading.adapter.RewardPointHistoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_RewardPoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPoints extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG="RewardPoints";


    RecyclerView rv_list;
    TextView tv_error,tv_total_earned_points,tv_availed_point,tv_balance_point;
    ImageView img_home,img_location,img_search;

    private LinearLayoutManager lLayout;

    LoadingDialog loadingDialog;
    /**
     * Rows behind the current adapter; each successful reply replaces the list instead of clearing
     * it.
     */
    ArrayList<Model_RewardPoints> arr_listfolder_detail =new ArrayList<Model_RewardPoints>();

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_points);
        loadingDialog = new LoadingDialog(this);

        //custom action bar start
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);

        img_home=(ImageView)findViewById(R.id.img_home);
        img_location=(ImageView)findViewById(R.id.img_location);
        img_search=(ImageView)findViewById(R.id.img_search);

        // The location icon is made visible so its map listener can be reached; the search icon
        // keeps whatever visibility the layout gives it.
        img_location.setVisibility(View.VISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(RewardPoints.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(RewardPoints.this);
            }
        });


        tv_total_earned_points=(TextView) findViewById(R.id.tv_total_earned_points);
        tv_availed_point=(TextView) findViewById(R.id.tv_availed_point);
        tv_balance_point=(TextView) findViewById(R.id.tv_balance_point);
        lLayout = new LinearLayoutManager(RewardPoints.this);
        rv_list=(RecyclerView)findViewById(R.id.rv_list);
        tv_error=(TextView)findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);

        // The dialog stays up until the reply (onSuccessJson or onFailureJson) dismisses it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Prefs.getInstance().user_id);
        // The tag passed here is the case onSuccessJson handles; no other request is sent from
        // this screen.
        PostVolleyJsonRequest volley_pushlist=new PostVolleyJsonRequest(RewardPoints.this, RewardPoints.this, "my_reward_points", "https://www.shop.example/iphone_apis/members/my_reward_points", params);
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        // Closed first, so any outcome of parsing leaves no dialog showing.
        loadingDialog.dismiss();
        JSONObject jsonObject = null;
        switch (tag) {
            case "my_reward_points": {
                try {
                    jsonObject = new JSONObject(response);
                    Log.v(TAG,"onSuccessJson = "+response);
                    // "success" must equal "true" in any letter case. Otherwise an "error" text,
                    // if present, is alerted and the screen stays as it was.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllRewardPointData(jsonObject);
                        // The totals are set after the list. Because getAllRewardPointData
                        // swallows its own JSONException, a bad row does not stop them. A missing
                        // total key, however, throws here and skips the totals that follow it.
                        tv_total_earned_points.setText(jsonObject.getString("total_earned_points"));
                        tv_availed_point.setText(jsonObject.getString("availed_points"));
                        tv_balance_point.setText(jsonObject.getString("balance_points"));


                    }else if (jsonObject.has("error")){
                        Common.getInstance().showAlert(RewardPoints.this,jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onFailureJson(int responseCode, String message) {
        // Failure only closes the dialog; no message is shown.
        loadingDialog.dismiss();
    }

    /**
     * Builds a fresh list from the reply's "res" array and binds a new adapter. Any row missing
     * one of the keys read below aborts the loop inside the empty catch, so no adapter is set and
     * the list shows its previous contents.
     */
    public void getAllRewardPointData(JSONObject jsonObject){
        try {
            arr_listfolder_detail = new ArrayList<Model_RewardPoints>();
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                Log.i("chhhhh"," "+ jsonobject);
                // All fields are copied as text in the order the Model_RewardPoints constructor
                // takes them.
                Model_RewardPoints folderDetail = new Model_RewardPoints(jsonobject.getString("id"), jsonobject.getString("recv_date"),
                        jsonobject.getString("trans_type"),  jsonobject.getString("mem_id"),jsonobject.getString("matter_id"),
                        jsonobject.getString("mobile_no"),  jsonobject.getString("amount"),jsonobject.getString("reward_point"),
                        jsonobject.getString("currency"),  jsonobject.getString("type"),jsonobject.getString("payment_text"),
                        jsonobject.getString("status"),  jsonobject.getString("email"),
                        jsonobject.getString("name")
                        );
                arr_listfolder_detail.add(folderDetail);
            }

            RewardPointHistoryAdapter lAdapter = new RewardPointHistoryAdapter(RewardPoints.this,arr_listfolder_detail);
            rv_list.setAdapter(lAdapter);
        } catch (JSONException e) {
        }
    }

    /**
     * Adds five models made from "1" to the current list without clearing it, then rebinds.
     * Nothing in this class calls it.
     */
    public void getAllFolderData1(){

        for (int i = 0; i < 5; i++) {
            Model_RewardPoints folderDetail = new Model_RewardPoints("1");
            arr_listfolder_detail.add(folderDetail);
        }
        RewardPointHistoryAdapter lAdapter = new RewardPointHistoryAdapter(RewardPoints.this,arr_listfolder_detail);
        rv_list.setAdapter(lAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the Up arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
