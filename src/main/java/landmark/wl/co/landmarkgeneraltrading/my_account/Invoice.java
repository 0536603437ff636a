/*
 * Shows the invoice for one order. The order id and the name of the calling screen come in through
 * intent extras. When extras are present, it posts the user and order ids under the tag "invoice".
 * It then fills the text views from the "ordmaster" and "admin_res" objects of the response. The
 * "page" extra controls what up and back do: "make_payment" also opens MainActivity, and every
 * other value simply finishes.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.MainActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

public class Invoice extends AppCompatActivity implements VolleyJsonRespondsListener {
    final String TAG = "Invoice";
    LoadingDialog loadingDialog;
    ImageView img_home, img_search,img_location;
    TextView tv_Coupon_code, tv_coupon_name, tv_invoice_no, tv_reward_point, tv_retailer, tv_duration, tv_address, tv_email;

    /**
     * These default to empty strings, so if the intent carries no extras, page stays "" and both
     * navigation handlers take the plain finish branch.
     */
    String order_id = "", page = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice);
        loadingDialog = new LoadingDialog(Invoice.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_search = (ImageView)findViewById(R.id.img_search);

        // The location icon is forced visible; the search icon keeps whatever visibility the
        // layout gives it.
        img_location.setVisibility(View.VISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(Invoice.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(Invoice.this);
            }
        });

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_invoice_no = (TextView) findViewById(R.id.tv_invoice_no);
        tv_reward_point = (TextView) findViewById(R.id.tv_reward_point);
        tv_Coupon_code = (TextView) findViewById(R.id.tv_Coupon_code);
        tv_retailer = (TextView) findViewById(R.id.tv_retailer);
        tv_duration = (TextView) findViewById(R.id.tv_duration);


        Bundle extras = getIntent().getExtras();
        // Without extras no request is made, and the text views keep their layout contents.
        if (extras != null) {
            order_id = extras.getString("order_id");
            page = extras.getString("page");

            Log.v("OrderHistoryAdapter", "order_id = " + order_id + " and  page =" + page);

            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", Prefs.getInstance().user_id);
            params.put("order_id", order_id);
            // The tag "invoice" matches the only case handled in onSuccessJson.
            new PostVolleyJsonRequest(Invoice.this, Invoice.this, "invoice",
                    "https://www.coupons.example/iphone_apis/payment/reward_print_invoice", params);
        }
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        // Dismissed before parsing, so the dialog also closes when the response cannot be parsed.
        loadingDialog.dismiss();
        switch (tag) {
            case "invoice":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v("Invoice", "onSuccessJson = " + response);
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        // The invoice number, reward points, reward title and brand name all come
                        // from "ordmaster". The fields are filled in order, so a missing key stops
                        // at that point. For example, a missing "admin_res" leaves the address,
                        // email, coupon name and retailer unset, while the invoice number and
                        // points are already shown.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ordmaster");
                        tv_invoice_no.setText(jsonObject1.getString("invoice_number"));
                        tv_reward_point.setText(jsonObject1.getString("reward_point"));

                        JSONObject jsonObject2 = jsonObject.getJSONObject("admin_res");
                        // The parts are joined with no separator except " - " before the zip code,
                        // so address "12 Main" and city "Springfield" display as "12
                        // MainSpringfield".
                        tv_address.setText(jsonObject2.getString("address") + jsonObject2.getString("city") + jsonObject2.getString("state") + jsonObject2.getString("country") + " - " + jsonObject2.getString("zipcode"));
                        tv_email.setText(jsonObject2.getString("admin_email"));

                        tv_coupon_name.setText(jsonObject1.getString("reward_title"));
                        tv_retailer.setText(jsonObject1.getString("brand_name"));

                    } else {
                        // An alert appears only when an "error" key is present; otherwise an
                        // unsuccessful response changes nothing on screen.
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

    @Override
    public void onFailureJson(int responseCode, String responsePhrase) {
        // On failure only the dialog is dismissed, and the invoice views stay empty.
        loadingDialog.dismiss();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Coming from payment, up opens MainActivity without finishing this screen;
        // "order_history" and any other value just finish.
        if(page.equalsIgnoreCase("make_payment")){
            startActivity(new Intent(this,MainActivity.class));
        }else if(page.equalsIgnoreCase("order_history")) {
            finish();
        }else{
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes the activity; for "make_payment"
        // MainActivity is then started on top.
        super.onBackPressed();
        if(page.equalsIgnoreCase("make_payment")){
            startActivity(new Intent(this,MainActivity.class));
        }else if(page.equalsIgnoreCase("order_history")) {
            finish();
        }else{
            finish();
        }
    }
}
