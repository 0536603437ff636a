/*
 * Shows a list of the places for coupons that match a search. onCreate reads the filters from the
 * intent extras, sets the heading and posts the filters tagged "map_search". onSuccessJson then
 * replaces the contents of places with the reply's "res" array and refreshes placesAdapter. The
 * same places list backs both the adapter's rows and the click handler, so a tapped position reads
 * the object drawn in that row.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the places of the coupons that match the search extras, requested from the same "coupon"
 * path as SearchResultActvity. Empty filters (Common.showMapPage, pagefrom "All") ask for every
 * coupon. Tapping a place hands its latitude and longitude to the device's map app.
 */
public class MapActivity extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "MapActivity";
    LoadingDialog loadingDialog;
    TextView tv_page_heading;
    ListView lv_places;
    /**
     * placesAdapter holds this same list object, so editing it and calling notifyDataSetChanged is
     * enough to update the screen.
     */
    ArrayList<JSONObject> places = new ArrayList<>();
    ArrayAdapter<JSONObject> placesAdapter;

    /**
     * Each filter defaults to an empty string and is sent even when empty, so the request always
     * carries all eight keys.
     */
    String category_id = "", brand_id = "", state_id = "", city_id = "", keyword2 = "", distance = "", latitude = "", longitude = "", pagefrom = "", page_heading = "Map";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);
        lv_places = (ListView) findViewById(R.id.lv_places);

        // getView inflates row_map_place itself, so the layout id passed to the super constructor
        // never draws a row.
        placesAdapter = new ArrayAdapter<JSONObject>(this, R.layout.row_map_place, places) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; a new one is inflated only when convertView
                // is null.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_map_place, parent, false);
                // optString returns "" for a missing key, so a place without a city shows a blank
                // field instead of failing.
                JSONObject place = getItem(position);
                ((TextView) row.findViewById(R.id.tv_retailer_name)).setText(place.optString("retailer_name"));
                ((TextView) row.findViewById(R.id.tv_coupon_name)).setText(place.optString("coupon_name"));
                ((TextView) row.findViewById(R.id.tv_city)).setText(place.optString("city"));
                return row;
            }
        };
        lv_places.setAdapter(placesAdapter);

        lv_places.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes places directly because the list has no header rows and no
                // filter.
                JSONObject place = places.get(position);
                String lat = place.optString("latitude");
                String lng = place.optString("longitude");
                // With latitude 1.5 and longitude 2.5 this builds geo:1.5,2.5?q=1.5,2.5(Name). The
                // point serves as both the centre and the query, and the encoded retailer name
                // becomes the pin label.
                Uri geo = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(place.optString("retailer_name")) + ")");
                // If no installed app handles geo URIs, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, geo));
            }
        });

        // Extras are read before the request is built, so the request always uses them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default "" applies only when a key is absent, not when it is present with
            // another value.
            category_id = extras.getString("category_id", "");
            brand_id = extras.getString("brand_id", "");
            state_id = extras.getString("state_id", "");
            city_id = extras.getString("city_id", "");
            keyword2 = extras.getString("keyword2", "");
            distance = extras.getString("distance", "");
            latitude = extras.getString("latitude", "");
            longitude = extras.getString("longitude", "");
            pagefrom = extras.getString("pagefrom", "");
            // "Map" is the fallback when the extras lack a heading; with no extras at all, the
            // field's initial value gives the same result.
            page_heading = extras.getString("page_heading", "Map");
        }
        tv_page_heading.setText(page_heading);
        Log.v(TAG, "pagefrom = " + pagefrom);

        // Both onSuccessJson and onFailureJson dismiss this dialog.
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
        // "map_search" has to match the case label in onSuccessJson.
        new PostVolleyJsonRequest(this, this, "map_search", Common.BASE_URL + "coupon", params);
    }

    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();
        switch (type) {
            case "map_search":
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray res = jsonObj.getJSONArray("res");
                        // Clearing before refilling makes a second reply replace the rows rather
                        // than add to them. An empty "res" leaves the list empty.
                        places.clear();
                        for (int i = 0; i < res.length(); i++) {
                            places.add(res.getJSONObject(i));
                        }
                        placesAdapter.notifyDataSetChanged();
                    } else {
                        // If "error" is missing as well, getString throws and the catch only
                        // prints the trace.
                        Common.getInstance().showAlert(this, jsonObj.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
