/*
 * Loads one content page from the backend and shows its title and its HTML body. onCreate shows
 * the loading dialog and posts an empty parameter map to BASE_URL plus the "url" extra. The reply
 * comes back through onSuccessJson or onFailureJson, and both hide the dialog first. A reply whose
 * success is not true shows its "error" text in an alert, and the page stays blank.
 */
package landmark.wl.co.landmarkgeneraltrading.my_account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

/**
 * Shows one content page. The "url" extra is a page path under Common.BASE_URL, for example
 * "pages/aboutus"; the reply's res holds the title and an HTML description.
 */
public class CMS_Pages extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "CMS_Pages";
    /**
     * This dialog is shown only when a request goes out, and either callback dismisses it.
     */
    LoadingDialog loadingDialog;
    TextView tv_page_heading, tv_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_pages);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this);

        tv_page_heading = (TextView) findViewById(R.id.tv_page_heading);
        tv_description = (TextView) findViewById(R.id.tv_description);

        Bundle extras = getIntent().getExtras();
        // With no extras, no request is sent and no dialog is shown, so the heading and the body
        // stay empty.
        if (extras != null) {
            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            // The request object is not kept. Its reply arrives through this activity's listener
            // methods, and "cms" is the type that onSuccessJson switches on.
            new PostVolleyJsonRequest(this, this, "cms", Common.BASE_URL + extras.getString("url"), params);
        }
    }

    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();
        switch (type) {
            case "cms":
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    // success is read as text and compared ignoring case.
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        JSONObject res = jsonObj.getJSONObject("res");
                        tv_page_heading.setText(res.getString("title"));
                        // The description holds HTML, so it is shown as styled text.
                        tv_description.setText(Html.fromHtml(res.getString("description")));
                    } else {
                        Common.getInstance().showAlert(this, jsonObj.getString("error"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks a key, is only printed. The dialog
                    // is already gone, so the screen keeps whatever it showed before.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int statusCode, String message) {
        // On failure the dialog is hidden but no message is shown.
        loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
