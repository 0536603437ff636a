/*
 * Runs the shared server calls. Each public method builds a parameter map and passes it to request
 * along with a type string. request shows a loading dialog and posts through
 * PostVolleyJsonRequest, and its listener dismisses the dialog, checks "success" and passes the
 * parsed reply to onSuccess. onSuccess branches on the type. Category and brand replies refill
 * static lists in Common; state and city replies open a searchable picker that fills the given
 * EditText; rating and preference replies update Common.ratingBar1 or show the server's message.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.City_ListAdapter;
import landmark.wl.co.landmarkgeneraltrading.adapter.Country_ListAdapter;
import landmark.wl.co.landmarkgeneraltrading.model.CityModel;
import landmark.wl.co.landmarkgeneraltrading.model.CountryModel;
import landmark.wl.co.landmarkgeneraltrading.model.ModelDropDown;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests shared by several screens: the search pickers, the rating and add preference. Each
 * call gets its own listener, so calls running at the same time keep their own field and dialog.
 */
public class HttpParser {
    final String TAG = "HttpParser";

    /**
     * parent_id "0" asks for the top level only. The reply fills Common.arrayList_drop_down and
     * opens no dialog.
     */
    public void reqDropDownSpeciality(Activity activity, EditText editText, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", "0");
        request(activity, editText, "category", "category/category_listing", params);
    }

    /**
     * Sent with empty params; the reply fills Common.arr_listBrand_drop_down.
     */
    public void reqDropDownBrand(Activity activity, EditText editText, String id) {
        request(activity, editText, "brand", "brand", new HashMap<String, String>());
    }

    /**
     * Asks location/states with no params; the reply opens the SELECT STATE picker over editText.
     */
    public void load_country(Activity activity, EditText editText) {
        request(activity, editText, "states", "location/states", new HashMap<String, String>());
    }

    /**
     * stateId filters the cities. The state picker stores the picked state's id in its EditText's
     * tag.
     */
    public void load_city(Activity activity, EditText editText, String stateId) {
        Map<String, String> params = new HashMap<>();
        params.put("state_id", stateId);
        request(activity, editText, "cities", "location/cities", params);
    }

    /**
     * type "getRating" puts the saved rating on Common.ratingBar1; "postRating" saves rating.
     */
    public void reqRateTheApp(Activity activity, String rating, String path, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getInstance().user_id);
        params.put("rating", rating);
        // editText is null here, which is fine because these types never reach the picker
        // branches. Only the types "getRating" and "postRating" are acted on in onSuccess.
        request(activity, null, type, path, params);
    }

    /**
     * Posts key=id with the user_id, e.g. coupon_id to "coupon/add_preference".
     */
    public void reqAddPrefrence(Activity activity, String key, String id, String path) {
        Map<String, String> params = new HashMap<>();
        params.put(key, id);
        params.put("user_id", Prefs.getInstance().user_id);
        request(activity, null, "add_preference", path, params);
    }

    /**
     * type goes out as the request's tag. The listener's own type argument is the value onSuccess
     * branches on.
     */
    void request(final Activity activity, final EditText editText, String type, String path, Map<String, String> params) {
        // A new dialog for each call, captured by its own listener, so overlapping calls each
        // close their own dialog.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        new PostVolleyJsonRequest(activity, new VolleyJsonRespondsListener() {
            @Override
            public void onSuccessJson(String response, String type) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    Log.v(TAG, type + " onSuccessJson = " + response);
                    // A reply whose success is not "true" and that has no "error" key shows
                    // nothing at all.
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        onSuccess(activity, editText, object, type);
                    } else if (object.has("error")) {
                        Common.getInstance().showAlert(activity, object.getString("error"));
                    }
                } catch (Exception e) {
                    // Any missing key, a bad rating number or another exception thrown in
                    // onSuccess ends up here and is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureJson(int statuscode, String message) {
                loadingDialog.dismiss();
            }
        }, type, Common.BASE_URL + path, params);
    }

    void onSuccess(Activity activity, EditText editText, JSONObject object, String type) throws Exception {
        switch (type) {
            case "category":
                // A new list replaces the old one, so calling again does not duplicate rows.
                Common.arrayList_drop_down = new ArrayList<>();
                JSONArray res = object.getJSONArray("res");
                for (int i = 0; i < res.length(); i++) {
                    JSONObject row = res.getJSONObject(i);
                    // The third value of each ModelDropDown is always an empty string here.
                    Common.arrayList_drop_down.add(new ModelDropDown(row.getString("category_id"), row.getString("category_name"), ""));
                }
                break;
            case "brand":
                Common.arr_listBrand_drop_down = new ArrayList<>();
                res = object.getJSONArray("res");
                for (int i = 0; i < res.length(); i++) {
                    JSONObject row = res.getJSONObject(i);
                    // status is optional (optString gives "" when it is absent), and every brand
                    // starts unselected.
                    Common.arr_listBrand_drop_down.add(new Model_BrandDetails(row.getString("brand_id"), row.getString("brand_name"), row.optString("status"), false));
                }
                break;
            case "states":
                ArrayList<CountryModel> states = new ArrayList<>();
                res = object.getJSONArray("res");
                for (int i = 0; i < res.length(); i++) {
                    states.add(new CountryModel(res.getJSONObject(i).getString("state_id"), res.getJSONObject(i).getString("state_name")));
                }
                // The adapter gets editText as well as the list.
                showSearchList(activity, editText, "SELECT STATE", new Country_ListAdapter(activity, states, editText));
                break;
            case "cities":
                ArrayList<CityModel> cities = new ArrayList<>();
                res = object.getJSONArray("res");
                for (int i = 0; i < res.length(); i++) {
                    cities.add(new CityModel(res.getJSONObject(i).getString("city_id"), res.getJSONObject(i).getString("city_name")));
                }
                showSearchList(activity, editText, "SELECT CITY", new City_ListAdapter(activity, cities, editText));
                break;
            case "getRating":
                // For example, "3.5" sets 3.5 stars. A value that is not a number throws
                // NumberFormatException, which request's catch handles.
                Common.ratingBar1.setRating(Float.parseFloat(object.getString("rating")));
                break;
            case "postRating":
            case "add_preference":
                // Both types only toast the server's "message".
                Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Picker over Country_ListAdapter or City_ListAdapter with a filter field. The pick puts
     * the name in editText and the id in its tag.
     */
    void showSearchList(Activity activity, final EditText editText, String heading, final BaseAdapter adapter) {
        // The dialog belongs to activity, so it lives on that screen's window.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_search_list);

        TextView tv_alert_heading = (TextView) dialog.findViewById(R.id.tv_alert_heading);
        EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
        tv_alert_heading.setText(heading);

        lv_list.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // On each keystroke the adapter is cast to Filterable, so an adapter passed in here
            // has to implement it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((Filterable) adapter).getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the filtered rows, so the position matches what is on screen.
                Object item = adapter.getItem(position);
                // Any item that is not a CountryModel is cast to CityModel, so this works only
                // with the two adapters built in onSuccess.
                if (item instanceof CountryModel) {
                    editText.setText(((CountryModel) item).getCountry_name());
                    // The id goes into the tag so later code can read it, for example as the
                    // stateId for load_city.
                    editText.setTag(((CountryModel) item).getCont_id());
                } else {
                    editText.setText(((CityModel) item).getCityName());
                    editText.setTag(((CityModel) item).getId());
                }
                // The dialog closes after a single pick.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
