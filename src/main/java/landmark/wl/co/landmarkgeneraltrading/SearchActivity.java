/*
 * Builds a coupon search form and hands the chosen filters to SearchActivity's result screen,
 * SearchResultActvity. Category and brand options are requested from HttpParser when the screen
 * opens and shown as dialogs on tap. The state and city lists are fetched on each tap, and the
 * city request is keyed by the chosen state's tag. The distance spinner and the location callbacks
 * keep the distance and coordinate fields current. The submit button copies those values, the
 * field tags and the keyword into the result screen's extras.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.HttpParser;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.model.CityModel;
import landmark.wl.co.landmarkgeneraltrading.model.CountryModel;

/**
 * Implements LocationProvider.LocationCallback so the provider created in onCreate can deliver
 * fixes to handleNewLocation while the activity is between onResume and onPause.
 */
public class SearchActivity extends BaseActivity implements LocationProvider.LocationCallback {

    LoadingDialog loadingDialog;
    private LocationProvider mLocationProvider;
    EditText et_category, et_brand, et_key_word, et_state, et_city;
    RelativeLayout ll_category;
    TextView tv_submit;
    ImageView img_home, img_search, img_location;
    private Spinner spinner2;
    final String TAG = "SearchActivity";
    ArrayList<CountryModel> countArrayList = new ArrayList();
    ArrayList<CityModel> cityArrayList = new ArrayList();
    /**
     * Both stay 0.0 until the first fix arrives, so a search submitted before then sends "0.0" for
     * latitude and longitude.
     */
    double currentLatitude, currentLongitude;
    /**
     * Radius chosen with the spinner; it stays empty while the first entry, "Select Distance", is
     * selected.
     */
    String distance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created once here, then connected in onResume and disconnected in onPause.
        mLocationProvider = new LocationProvider(this, this);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        // The search and location icons of the shared toolbar layout are hidden on this screen.
        img_location.setVisibility(View.INVISIBLE);
        img_search.setVisibility(View.INVISIBLE);

        ll_category = (RelativeLayout) findViewById(R.id.ll_category);

        et_category = (EditText) findViewById(R.id.et_category);
        et_brand = (EditText) findViewById(R.id.et_brand);
        et_key_word = (EditText) findViewById(R.id.et_key_word);
        et_state = (EditText) findViewById(R.id.et_state);
        et_city = (EditText) findViewById(R.id.et_city);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        spinner2 = (Spinner) findViewById(R.id.spinner2);

        // Category Section
        Common.getInstance().httpParser.reqDropDownSpeciality(this, et_category, "");

        // Category options are requested up front with et_category as the target; tapping the
        // field then opens Common's dropdown dialog titled SELECT CATEGORY.
        et_category.setClickable(true);
        et_category.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Common.getInstance().showDropDownAlert(SearchActivity.this, et_category, "SELECT CATEGORY");
            }
        });
        // Brand Section
        Common.getInstance().httpParser.reqDropDownBrand(this, et_brand, "");
        // Brand works the same way, with its own request and its own dropdown dialog.
        et_brand.setClickable(true);
        et_brand.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Common.getInstance().showDropDownAlertBrand(SearchActivity.this, et_brand, "SELECT BRAND");
            }
        });

        // State Section
        et_state.setClickable(true);
        et_state.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Each tap clears countArrayList and reloads the states from HttpParser into
                // et_state.
                countArrayList.clear();
                HttpParser httpParser = Common.getInstance().httpParser;
                httpParser.load_country(SearchActivity.this, et_state);
            }
        });

        // City Section
        et_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city needs a state first. The state's tag, turned into a string with + "", is
                // the key passed to load_city; without a state only a toast appears.
                if (et_state.getText().toString().length() > 0) {
                    cityArrayList.clear();
                    HttpParser httpParser = Common.getInstance().httpParser;
                    httpParser.load_city(SearchActivity.this, et_city, et_state.getTag() + "");
                } else {
                    Toast.makeText(SearchActivity.this, "First Select State", Toast.LENGTH_LONG).show();
                }

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to a radius string in the same order as
                // addItemsOnSpinner2. For example, position 3 ("0-20") gives "20", position 7
                // ("0-50+") gives "1000", and position 0 resets the value to empty.
                switch (position) {
                    case 0: {
                        //Select Distance
                        distance = "";
                        break;
                    }
                    case 1: {
                        distance = "5";
                        break;
                    }
                    case 2: {
                        distance = "10";
                        break;
                    }
                    case 3: {
                        distance = "20";
                        break;
                    }
                    case 4: {
                        distance = "30";
                        break;
                    }
                    case 5: {
                        distance = "40";
                        break;
                    }
                    case 6: {
                        distance = "50";
                        break;
                    }
                    case 7: {
                        distance = "1000";
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // For each of the four pickers the id sent is the field's tag, not its visible
                // text; a blank field sends an empty id.
                if (et_category.getText().toString().length() > 0) {
                    mBundle.putString("category_id", et_category.getTag().toString());
                } else {
                    mBundle.putString("category_id", "");
                }
                if (et_brand.getText().toString().length() > 0) {
                    mBundle.putString("brand_id", et_brand.getTag().toString());
                } else {
                    mBundle.putString("brand_id", "");
                }

                if (et_state.getText().toString().length() > 0) {
                    mBundle.putString("state_id", et_state.getTag().toString());
                } else {
                    mBundle.putString("state_id", "");
                }

                if (et_city.getText().toString().length() > 0) {
                    mBundle.putString("city_id", et_city.getTag().toString());
                } else {
                    mBundle.putString("city_id", "");
                }

                mBundle.putString("keyword2", et_key_word.getText().toString().trim());
                mBundle.putString("distance", distance);
                // String.valueOf turns the last fix into text, e.g. 12.5 becomes "12.5".
                mBundle.putString("latitude", String.valueOf(currentLatitude));
                mBundle.putString("longitude", String.valueOf(currentLongitude));
                // The user id comes from the Prefs singleton rather than from this screen's input.
                mBundle.putString("user_id", Prefs.getInstance().user_id);

                Intent mii = new Intent(SearchActivity.this, SearchResultActvity.class);
                mii.putExtras(mBundle);
                // CLEAR_TOP removes any activities sitting above an existing result screen in the
                // task before the new search starts.
                mii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mii);

            }
        });

        addItemsOnSpinner2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connecting on every resume and disconnecting on every pause limits location updates to
        // the time the screen is in the foreground.
        mLocationProvider.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationProvider.disconnect();
    }

    @Override
    public void handleNewLocation(Location location) {
        Log.i("bbbbbbb", location.toString());
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * The list order must match the switch in the spinner listener, because that switch works on
     * positions, not labels.
     */
    public void addItemsOnSpinner2() {
        List<String> list = new ArrayList<String>();
        list.add("Select Distance");
        list.add("0-5");
        list.add("0-10");
        list.add("0-20");
        list.add("0-30");
        list.add("0-40");
        list.add("0-50");
        list.add("0-50+");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the toolbar's up button, just closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
