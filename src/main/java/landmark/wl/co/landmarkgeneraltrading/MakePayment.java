/*
 * Shows what redeeming a reward costs and places the payment. On creation it reads "reward_id"
 * from the intent extras and posts a "make_payment" request whose reply fills in the points, the
 * available balance and the description. Tapping upload_btn posts a "payment" request only while
 * the checkbox is ticked, and a successful reply opens Invoice with the returned order_id and
 * closes this screen. The loading dialog is shown before each request and dismissed at the start
 * of both callbacks, whatever the outcome.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.my_account.Invoice;

import org.json.JSONObject;

public class MakePayment extends AppCompatActivity implements VolleyJsonRespondsListener {
    ImageView img_home, img_location, img_search;
    final String TAG = "MakePayment";
    LoadingDialog loadingDialog;
    TextView tv_desc, tv_reward_point, tv_use_reward_points, upload_btn;
    CheckBox checkbox_terms_condition;
    /**
     * Mirrors the checkbox and starts false, so payment is refused until the box has been ticked.
     */
    Boolean isTermsChecked = false;
    /**
     * Starts empty and is replaced from the extras; without extras it stays empty, no details
     * load, and a payment request would send an empty reward_id.
     */
    String reward_id= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_payment);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_home = findViewById(R.id.img_home);
        img_location = findViewById(R.id.img_location);
        img_search = findViewById(R.id.img_search);
        img_location.setVisibility(View.VISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(MakePayment.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(MakePayment.this);
            }
        });

        checkbox_terms_condition = findViewById(R.id.checkbox_terms_condition);
        tv_reward_point = findViewById(R.id.tv_reward_point);
        tv_use_reward_points = findViewById(R.id.tv_use_reward_points);
        upload_btn = findViewById(R.id.upload_btn);
        tv_desc = findViewById(R.id.tv_desc);

        checkbox_terms_condition.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isTermsChecked = true;
                } else {
                    isTermsChecked = false;
                }
            }
        });

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // action, app_id (from Common.getSecureID) and app_type go only with the payment
                // call, not with the details request below.
                if(isTermsChecked){
                    loadingDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("reward_id", reward_id);
                    params.put("user_id", Prefs.getInstance().user_id);
                    params.put("action", "payment");
                    params.put("app_id", Common.getSecureID(MakePayment.this));
                    params.put("app_type", "android");
                    PostVolleyJsonRequest postVolleyJsonRequest = new PostVolleyJsonRequest(MakePayment.this, MakePayment.this, "payment", "https://www.api-service.example/iphone_apis/payment", params);
                }else{
                    Toast.makeText(MakePayment.this, "Please check Use Reward Points", Toast.LENGTH_LONG).show();
                }
            }
        });

        Bundle bundle = getIntent().getExtras();

        // The details request runs only when extras exist; the dialog stays up until one of the
        // callbacks dismisses it.
        if (bundle != null) {
            reward_id = bundle.getString("reward_id");
            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("reward_id", reward_id);
            params.put("user_id", Prefs.getInstance().user_id);
            PostVolleyJsonRequest postVolleyJsonRequest = new PostVolleyJsonRequest(this, this, "make_payment", "https://www.api-service.example/iphone_apis/reward/make_payment", params);
        }
    }

    @Override
    public void onSuccessJson(String result, String method) {
        // Dismissed before parsing, so a malformed reply or a caught exception still leaves the
        // screen usable.
        loadingDialog.dismiss();
        switch (method) {
            case "make_payment":
                try {
                    JSONObject json_0 = new JSONObject(result);
                    Log.v(TAG, "onSuccessJson make_payment= " + result);
                    if (json_0.getString("success").equalsIgnoreCase("true")) {
                        JSONObject json = json_0.getJSONObject("res");

                        tv_reward_point.setText(json.getString("reward_point"));
                        // The balance comes from the top level of the reply and is shown in
                        // brackets, so 250 appears as "(250)"; reward_point comes from the nested
                        // "res" object.
                        tv_use_reward_points.setText("(" + json_0.getString("total_available_reward_points") + ")");
                        tv_desc.setText(json_0.getString("pay_content"));
                    } else if (json_0.has("error")) {
                        Common.getInstance().showAlert(this, json_0.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "payment":
                try {
                    JSONObject json_0 = new JSONObject(result);
                    Log.v(TAG, "onSuccessJson payment = " + result);
                    if (json_0.getString("success").equalsIgnoreCase("true")) {

                        // order_id is read first, so a reply without it throws into the catch
                        // below and no invoice opens.
                        String order_id = json_0.getString("order_id");
                        Toast.makeText(MakePayment.this, "" + json_0.getString("message"), Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(MakePayment.this, Invoice.class);
                        bundle.putString("order_id", order_id);
                        bundle.putString("page", "make_payment");
                        Log.v(TAG,"order_id = "+order_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing after startActivity removes this screen, so Back from Invoice
                        // does not return to the payment form.
                        finish();
                    } else if (json_0.has("error")) {
                        Common.getInstance().showAlert(MakePayment.this, json_0.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failure only closes the dialog: no message is shown, and the button can be tapped again.
     */
    @Override
    public void onFailureJson(int statusCode, String message) {
        loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow enabled in onCreate closes this activity.
        if (i == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
