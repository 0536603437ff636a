/*
 * Shows the signed-in user's order history in a list and lets the user filter it by order number
 * and a from/to date range. onCreate wires the views and sends an unfiltered request carrying only
 * the user id. The filter button sends the same request with the order number and both date texts
 * added. Replies come back to onSuccessJson under the tag "orders_history", and
 * getAllOrderHistoryData turns them into model rows for OrderHistoryAdapter. The two nested dialog
 * fragments share the static date TextViews with the activity: they read them to preset the picker
 * and write them when a date is chosen.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.OrderHistoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Model_OrderHistoryDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own VolleyJsonRespondsListener, so both the startup request and the filter request
 * report back through onSuccessJson or onFailureJson.
 */
public class OrderHistory extends BaseActivity implements VolleyJsonRespondsListener{

    final String TAG="OrderHistory";


    RecyclerView rv_list;
    LinearLayout ll_end_date;
    TextView tv_error;
    ImageView img_home,img_location,img_search;
    /**
     * Static so the nested static date fragments can reach them; they hold the views from the most
     * recent onCreate, and their text is both the picker's preset and the from_date/to_date values
     * sent to the server.
     */
    static TextView tv_date,tv_date2;
    RelativeLayout ll_date,ll_date2;
    /**
     * The layout manager the list ends up using; onCreate sets another one first and then replaces
     * it with this.
     */
    private LinearLayoutManager lLayout;

    LoadingDialog loadingDialog;
    /**
     * Holds the rows behind the current adapter; a successful reply replaces it with a new list
     * rather than clearing it.
     */
    ArrayList<Model_OrderHistoryDetails> arr_order_history_detail =new ArrayList<Model_OrderHistoryDetails>();
    TextView upload_btn;
    EditText et_order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_history);
        loadingDialog = new LoadingDialog(this);

        //custom action bar start
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);

        et_order_no=(EditText)findViewById(R.id.et_order_no);
        ll_date=(RelativeLayout)findViewById(R.id.ll_date);
        tv_date=(TextView) findViewById(R.id.tv_date);
        ll_end_date=(LinearLayout)findViewById(R.id.ll_end_date);
        ll_date2=(RelativeLayout)findViewById(R.id.ll_date2);
        tv_date2=(TextView) findViewById(R.id.tv_date2);
        upload_btn=(TextView)findViewById(R.id.upload_btn);

        img_home=(ImageView)findViewById(R.id.img_home);
        img_location=(ImageView)findViewById(R.id.img_location);
        img_search=(ImageView)findViewById(R.id.img_search);

        // INVISIBLE views take no taps, so the search and map listeners below do nothing on this
        // screen until the icons are made visible.
        img_search.setVisibility(View.INVISIBLE);
        img_location.setVisibility(View.INVISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(OrderHistory.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(OrderHistory.this);
            }
        });

        lLayout = new LinearLayoutManager(OrderHistory.this);
        rv_list=(RecyclerView)findViewById(R.id.rv_list);
        tv_error=(TextView)findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(true);
        // This second call replaces the manager set two lines above.
        rv_list.setLayoutManager(lLayout);

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment is made on every tap; it takes its starting date from tv_date
                // when its dialog is built.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        ll_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new SelectDateFragment2();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        // Sends the filter request. Unset fields go as empty text, and the dates go as shown in
        // tv_date and tv_date2, which the date fragments write in year-month-day form without zero
        // padding.
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until the reply (onSuccessJson or onFailureJson) dismisses it.
                loadingDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Prefs.getInstance().user_id);
                params.put("order_no",""+et_order_no.getText().toString());
                params.put("from_date",""+tv_date.getText().toString());
                params.put("to_date",""+tv_date2.getText().toString());
                // The tag must match the case in onSuccessJson, or the reply is ignored there and
                // only the loading dialog is dismissed.
                PostVolleyJsonRequest volley_pushlist=new PostVolleyJsonRequest(OrderHistory.this, OrderHistory.this, "orders_history", "https://www.shop.example/iphone_apis/members/orders_history", params);


            }
        });

        // Startup load: only user_id is sent, so the reply is the unfiltered history.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Prefs.getInstance().user_id);
        PostVolleyJsonRequest volley_pushlist=new PostVolleyJsonRequest(OrderHistory.this, OrderHistory.this, "orders_history", "https://www.shop.example/iphone_apis/members/orders_history", params);
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        // Dismissed before parsing, so the dialog closes even when parsing fails or the reply
        // carries an error.
        loadingDialog.dismiss();
        JSONObject jsonObject = null;
        switch (tag) {
            case "orders_history": {
                try {
                    jsonObject = new JSONObject(response);
                    Log.v(TAG,"onSuccessJson = "+response);
                    // "success" must be present and equal to "true" in any letter case. Otherwise
                    // an "error" text, if present, is shown as an alert, and the list keeps its
                    // previous rows. A missing "success" key throws and falls to the catch below.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                        getAllOrderHistoryData(jsonObject);

                    }else if (jsonObject.has("error")){
                        Common.getInstance().showAlert(OrderHistory.this,jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed; the screen stays as it was.
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onFailureJson(int responseCode, String message) {
        // A network failure only closes the dialog; the user gets no message and the list is
        // unchanged.
        loadingDialog.dismiss();
    }

    /**
     * Rebuilds the whole list from the reply's "res" array and binds a fresh adapter. Every row
     * must carry all the keys read below. One missing key makes getString throw, the empty catch
     * swallows it, and no adapter is set. The list then keeps showing the previous adapter, while
     * arr_order_history_detail already points at the new partial list.
     */
    public void getAllOrderHistoryData(JSONObject jsonObject){
        try {
            arr_order_history_detail = new ArrayList<Model_OrderHistoryDetails>();
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                Log.i("chhhhh"," "+ jsonobject);
                // The first field is a 1-based position taken from the loop index, so the third
                // row gets "3"; every other field is copied as text from the row object.
                Model_OrderHistoryDetails folderDetail = new Model_OrderHistoryDetails((i+1)+"",jsonobject.getString("order_id"),
                        jsonobject.getString("invoice_number"),  jsonobject.getString("order_type"),jsonobject.getString("order_date"),
                        jsonobject.getString("user_id"), jsonobject.getString("email"),  jsonobject.getString("first_name"),jsonobject.getString("last_name"),
                        jsonobject.getString("mobile_number"),  jsonobject.getString("company_name"),jsonobject.getString("address"),
                        jsonobject.getString("package_id"),jsonobject.getString("package_name"),  jsonobject.getString("duration"),jsonobject.getString("pkg_start_date"),
                        jsonobject.getString("pkg_end_date"),  jsonobject.getString("amount"),jsonobject.getString("currency_symbol"),
                        jsonobject.getString("gst_value"),jsonobject.getString("gst_amount"),jsonobject.getString("num_coupon_post"),
                        jsonobject.getString("reward_point"),jsonobject.getString("reward_title"),jsonobject.getString("reward_id"),jsonobject.getString("pay_status"),
                        jsonobject.getString("payment_method"),jsonobject.getString("payment_ref_number"),jsonobject.getString("payment_ref_details"),  jsonobject.getString("status"),
                        jsonobject.getString("brand_name"),jsonobject.getString("app_id"),jsonobject.getString("app_type"), jsonobject.getString("name")
                        );
                arr_order_history_detail.add(folderDetail);
            }

            // A new adapter is built for each reply rather than updating the old one.
            OrderHistoryAdapter lAdapter = new OrderHistoryAdapter(OrderHistory.this,arr_order_history_detail);
            rv_list.setAdapter(lAdapter);
            } catch (JSONException e) {
        }
    }

    /**
     * Appends five models made from "1" to the current list without clearing it, then binds a new
     * adapter over the whole list. Nothing in this class calls it.
     */
    public void getAllFolderData1(){

        for (int i = 0; i < 5; i++) {
            Model_OrderHistoryDetails folderDetail = new Model_OrderHistoryDetails("1");
            arr_order_history_detail.add(folderDetail);
        }
        OrderHistoryAdapter lAdapter = new OrderHistoryAdapter(OrderHistory.this,arr_order_history_detail);
        rv_list.setAdapter(lAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, which includes the Up arrow enabled in onCreate.
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Date picker for the start date. It presets itself from tv_date, does not allow dates after
     * today, and writes the chosen date back to tv_date.
     */
    public static class SelectDateFragment extends DialogFragment   implements DatePickerDialog.OnDateSetListener  {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            int year, month, day;
            DatePickerDialog datePickerDialog;
            // Reads the activity's static view directly, so it needs OrderHistory's onCreate to
            // have run first.
            String old_selected_date = tv_date.getText().toString();
            // Blank text means no date has been picked yet, so the picker opens on today.
            if (old_selected_date.trim() == null
                    || old_selected_date.trim().length() == 0) {

                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                 datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            }else{
                Log.v("SelectDateFragment", "old_selected_date  >>>>" + old_selected_date);
                // Expects exactly the "year-month-day" text written by populateSetDate. Any other
                // non-blank text makes the split or parseInt throw.
                String[] parts2 = old_selected_date.split("-");
                year = Integer.parseInt(parts2[0]);
                month = Integer.parseInt(parts2[1]);
                day = Integer.parseInt(parts2[2]);
                Log.v("SelectDateFragment", "selected_date111  >>>>" + year + "-" + month + " -" + day);
                 // The stored month is 1-based and the picker's is 0-based: stored "…-3-…" opens
                 // the picker on month index 2.
                 datePickerDialog = new DatePickerDialog(getActivity(), this, year, month-1, day);
            }

            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Stops the picker from moving past the present moment; populateSetDate repeats the
            // check on the date the user picked.
            datePicker.setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        /**
         * Rebuilds both the picked date and today as text, parses them back, and compares the
         * results. Both parse to midnight, so picking today compares equal and is accepted.
         */
        public void populateSetDate(int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            int date1_year = c.get(Calendar.YEAR);
            int date1_month = c.get(Calendar.MONTH);
            int date1_day = c.get(Calendar.DAY_OF_MONTH);


            // Adds 1 to the 0-based month, so picker month index 2 and day 5 give "Y-3-5" without
            // zero padding.
            String selected_date = year + "-" + (month + 1) + "-" + day;
            String current_date = date1_year + "-" + (date1_month + 1) + "-" + date1_day;

            Date date1 = null;
            Date date2 = null;
            // The pattern parses the unpadded text because two-letter fields also take a single
            // digit.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date1 = sdf.parse(selected_date);
                date2 = sdf.parse(current_date);
                Log.v("SelectDateFragment", "Date1-- BirthDate =" + date1);
                Log.v("SelectDateFragment", "Date1-- CurrentDate =" + date2);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.v("SelectDateFragment", "Date1  >>>>" + date2.compareTo(date1));
            // A result of 0 or below means today or earlier: the date is written to tv_date. A
            // later date only raises a toast and leaves the text unchanged.
            if (date1.compareTo(date2) <= 0) {

                tv_date.setText(new StringBuilder().append(year).append("-")
                        .append(month + 1).append("-").append(day));

            } else {

                Toast.makeText(getActivity(),
                        "Future date can not possible... ",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Same behaviour as SelectDateFragment, but for the end date: it reads and writes tv_date2.
     */
    public static class SelectDateFragment2 extends DialogFragment   implements DatePickerDialog.OnDateSetListener  {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            int year, month, day;
            DatePickerDialog datePickerDialog;
            // Blank text opens the picker on today. Otherwise the text must be the
            // "year-month-day" form written below.
            String old_selected_date = tv_date2.getText().toString();
            if (old_selected_date.trim() == null
                    || old_selected_date.trim().length() == 0) {

                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            }else{
                Log.v("SelectDateFragment", "old_selected_date  >>>>" + old_selected_date);
                String[] parts2 = old_selected_date.split("-");
                year = Integer.parseInt(parts2[0]);
                month = Integer.parseInt(parts2[1]);
                day = Integer.parseInt(parts2[2]);
                Log.v("SelectDateFragment", "selected_date111  >>>>" + year + "-" + month + " -" + day);
                // Converts the stored 1-based month back to the picker's 0-based month.
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month-1, day);
            }

            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            int date1_year = c.get(Calendar.YEAR);
            int date1_month = c.get(Calendar.MONTH);
            int date1_day = c.get(Calendar.DAY_OF_MONTH);


            String selected_date = year + "-" + (month + 1) + "-" + day;
            String current_date = date1_year + "-" + (date1_month + 1) + "-" + date1_day;

            Date date1 = null;
            Date date2 = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date1 = sdf.parse(selected_date);
                date2 = sdf.parse(current_date);
                Log.v("SelectDateFragment", "Date1-- BirthDate =" + date1);
                Log.v("SelectDateFragment", "Date1-- CurrentDate =" + date2);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.v("SelectDateFragment", "Date1  >>>>" + date2.compareTo(date1));
            // Today or earlier is written to tv_date2; a later date gives a toast and no change.
            if (date1.compareTo(date2) <= 0) {

                tv_date2.setText(new StringBuilder().append(year).append("-")
                        .append(month + 1).append("-").append(day));

            } else {

                Toast.makeText(getActivity(),
                        "Future date can not possible... ",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
