/*
 * Shows the signed-in user's notifications as a scrolling list. onCreate builds the toolbar and
 * list, shows a loading dialog and posts the stored user_id tagged "notification". onSuccessJson
 * or onFailureJson then closes the dialog. On a "true" success flag, getAllNotificationData builds
 * a Model_Notification from each "res" entry, adds the two top-level image paths to each, and sets
 * a new NotificationAdapter. Up and back both finish the activity.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.NotificationAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_Notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifcationList extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "NotifcationList";
    RecyclerView rv_list;
    TextView tv_error;
    ImageView img_home, img_search, img_location;
    LoadingDialog loadingDialog;
    private LinearLayoutManager lLayout;
    ArrayList<Model_Notification> arr_listfolder_detail = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);

        loadingDialog = new LoadingDialog(NotifcationList.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_search = (ImageView) findViewById(R.id.img_search);
        // Both icons are made INVISIBLE, so they keep their space in the layout but receive no
        // taps, and the listeners attached below do not fire while they stay hidden.
        img_search.setVisibility(View.INVISIBLE);
        img_location.setVisibility(View.INVISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(NotifcationList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(NotifcationList.this);
            }
        });

        lLayout = new LinearLayoutManager(NotifcationList.this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);
        rv_list.setLayoutManager(new LinearLayoutManager(NotifcationList.this));
        rv_list.setHasFixedSize(true);
        // This replaces the manager set two lines up, so lLayout is the one in use.
        rv_list.setLayoutManager(lLayout);
        // The dialog stays up until the reply (onSuccessJson or onFailureJson) dismisses it.
        loadingDialog.show();


        Map<String, String> params = new HashMap<String, String>();
        // The stored user_id is the only parameter posted.
        params.put("user_id", Prefs.getInstance().user_id);

        // The "notification" tag comes back as request_type and must match the case label in
        // onSuccessJson, and this activity is the reply listener.
        PostVolleyJsonRequest postVolleyJsonRequest = new PostVolleyJsonRequest(NotifcationList.this, NotifcationList.this, "notification", "https://www.shop.example/iphone_apis/members/notification", params);


    }
    @Override
    public void onSuccessJson(String response, String request_type) {

        // Closing the dialog first means it goes away whatever the parse outcome.
        loadingDialog.dismiss();
        // Only the "notification" tag is handled, and other tags get just the dismiss.
        switch (request_type){
            case "notification":
                JSONObject object ;
                try {

                    object = new JSONObject(response);
                    Log.v(TAG,"onSuccessJson = "+ response);
                    // Case-insensitive text comparison, so "TRUE" also counts as success.
                    if (object.getString("success").equalsIgnoreCase("true")) {

                        rv_list.setVisibility(View.VISIBLE);

                        getAllNotificationData(object);

                    } else if (object.has("error")) {
                        // A non-true flag with no "error" key shows nothing at all.
                        Common.getInstance().showAlert(NotifcationList.this, object.getString("error"));
                    }
                }catch (Exception e){
                    // Bad JSON or a missing "success" key lands here, and the list is left
                    // unchanged.
                    e.printStackTrace();
                }

                break;


        }


    }
    @Override
    public void onFailureJson(int errorcode, String message) {
        // Only closes the dialog; the error code and message are not used.
        loadingDialog.dismiss();
    }



    /**
     * Rebuilds the list from scratch, so entries from an earlier reply or from getAllFolderData1
     * are dropped.
     */
    public void getAllNotificationData(JSONObject object) {

        try {

            arr_listfolder_detail=new ArrayList<>();
            JSONArray response_array = object.getJSONArray("res");

            for (int i = 0; i < response_array.length(); i++) {
                JSONObject notificationJson = response_array.getJSONObject(i);

                Log.i("chhhhh", " " + notificationJson);

                // Every key here must be present, because getString throws on a missing one, which
                // ends the loop before the adapter is set. The two image paths come from the outer
                // reply object and are the same for every item.
                Model_Notification listFolder = new Model_Notification(notificationJson.getString("coupon_id"),notificationJson.getString("order_id"),notificationJson.getString("category_id"),
                        notificationJson.getString("coupon_name"),notificationJson.getString("coupon_code"),
                        notificationJson.getString("coupon_logo_app"),notificationJson.getString("retailer_logo_app"),
                        notificationJson.getString("retailer_name"),notificationJson.getString("coupon_added_date"),notificationJson.getString("date_added"),
                        notificationJson.getString("matter_id"), notificationJson.getString("notification_id"), notificationJson.getString("brand"), notificationJson.getString("brand_name"),
                        notificationJson.getString("image_folder_name"), object.getString("coupon_image_path"),object.getString("coupon_no_image_path"));
                arr_listfolder_detail.add(listFolder);


            }


            // A new adapter is built over the freshly filled list on every successful reply.
            NotificationAdapter adapter = new NotificationAdapter(NotifcationList.this, arr_listfolder_detail);
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {

        }

    }

    // Fills the list with placeholder entries.
    public void getAllFolderData1() {

        // Appends five entries to the current list instead of replacing it, so repeated calls keep
        // growing it.
        for (int i = 0; i < 5; i++) {
            Model_Notification listFolder = new Model_Notification("1");

            arr_listfolder_detail.add(listFolder);
        }

        NotificationAdapter adapter = new NotificationAdapter(NotifcationList.this, arr_listfolder_detail);
        rv_list.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so any menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


}
