/*
 * Shows a list of events fetched from the backend. onCreate sets up the toolbar, the search and
 * map buttons and the list, reads an optional heading from the launching intent, shows the loading
 * dialog and posts a request tagged "event". The request object calls back onSuccessJson or
 * onFailureJson, and both dismiss the dialog. A successful reply goes to getAllEventDetailsData,
 * which builds Model_EventDetails items and binds them to the RecyclerView through an
 * EventsAdapter.
 */
package landmark.wl.co.landmarkgeneraltrading.events;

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

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.EventsAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_EventDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results through the VolleyJsonRespondsListener callbacks, keyed by the type
 * string passed with each request.
 */
public class EventsList extends BaseActivity implements VolleyJsonRespondsListener {
    LoadingDialog loadingDialog;
    final String TAG = "EventsList";
    ImageView img_home, img_search, img_location;
    public TextView tv_page_heading;
    private LinearLayoutManager lLayout;
    RecyclerView rv_list;
    TextView tv_error;
    /**
     * getAllEventDetailsData replaces this list on each parsed reply, while getAllFolderData1
     * appends to whatever it already holds.
     */
    ArrayList<Model_EventDetails> arr_listcoupon_detail = new ArrayList<Model_EventDetails>();
    String page_heading = "", category_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);
        loadingDialog = new LoadingDialog(EventsList.this);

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
                Common.getInstance().showSearchPage(EventsList.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(EventsList.this);
            }
        });

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);
        lLayout = new LinearLayoutManager(EventsList.this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_error = (TextView) findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(EventsList.this));
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);

        // With no extras the heading view keeps its layout text; if extras exist but lack the key,
        // Bundle.getString returns null and the concatenation shows the text null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page_heading = extras.getString("page_heading");
            tv_page_heading.setText("" + page_heading);
        }

        // Shown before the request and dismissed in both callbacks, so a reply of either kind
        // closes it.
        loadingDialog.show();

        HashMap<String, String> mapData = new HashMap<>();
        // The "event" tag comes back as the type argument of onSuccessJson and selects the case
        // there; the empty map means no parameters are posted.
        new PostVolleyJsonRequest(this, EventsList.this, "event", "https://www.app-backend.example/iphone_apis/event", mapData);
    }

    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();

        switch (type) {
            case "event":
                try {
                    JSONObject object = new JSONObject(response);
                    Log.v("EventsList", "onSuccessJson = " + response);
                    // A missing "success" key throws and lands in the catch below; any value other
                    // than true (case ignored) takes the else branch, which shows nothing if the
                    // reply has no "error" key.
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllEventDetailsData(object);
                    } else {
                        if (object.has("error")) {
                            Common.getInstance().showAlert(this, object.getString("error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }


    public void getAllEventDetailsData(JSONObject object) {
        try {
            // Replaced rather than cleared, so a second reply does not add its events after those
            // of the first.
            arr_listcoupon_detail = new ArrayList<Model_EventDetails>();
            JSONArray jArray = object.getJSONArray("res");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Log.i("chhhhh", " " + jObject);
                // Besides its own fields, each model gets the two image path prefixes from the
                // top-level object, so all events share them. A missing key in any entry ends the
                // loop, and the adapter below is then not set, leaving the list as it was.
                Model_EventDetails eventDetail = new Model_EventDetails(jObject.getString("event_id"),jObject.getString("event_title"),jObject.getString("friendly_url"),jObject.getString("event_description"),jObject.getString("event_image"),jObject.getString("posted_date"),jObject.getString("status"),jObject.getString("total_register"),jObject.getString("show_register_button"),object.getString("event_image_path"),object.getString("event_no_image_path"));
                arr_listcoupon_detail.add(eventDetail);
            }
            EventsAdapter adapter = new EventsAdapter(EventsList.this, arr_listcoupon_detail);
            rv_list.setAdapter(adapter);

        } catch (JSONException e) {
        }
    }

    /**
     * Adds five placeholder models built from "1" to the current list, cancels the dialog and
     * binds them, with no network reply involved.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            arr_listcoupon_detail.add(new Model_EventDetails("1"));
        }
        loadingDialog.cancel();
        EventsAdapter adapter = new EventsAdapter(EventsList.this, arr_listcoupon_detail);
        rv_list.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFailureJson(int responseCode, String response) {
        loadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
