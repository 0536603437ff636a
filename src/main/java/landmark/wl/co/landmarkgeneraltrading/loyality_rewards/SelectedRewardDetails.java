/*
 * Screen for one reward. It reads "reward_id" from its extras, posts it tagged "coupon_list", and
 * on success fills the title, description and image from the "res" object of the reply. Tapping
 * the image opens a video or image viewer with the stored image path and name. "View coupon"
 * reveals the hidden coupon block, and "redeem now" opens MakePayment with the same reward_id.
 * retriveVideoFrameFromVideo is a standalone static helper that grabs one frame from a video path.
 */
package landmark.wl.co.landmarkgeneraltrading.loyality_rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.BannerSliderSingle;
import landmark.wl.co.landmarkgeneraltrading.BaseActivity;
import landmark.wl.co.landmarkgeneraltrading.MakePayment;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.VideoWebViewActivity;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

public class SelectedRewardDetails extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "SelectedRewardDetails";
    LoadingDialog loadingDialog;
    public ImageView imgPlay, img_coupon, img_retailer;
    ImageView img_search, img_location, img_home;
    /**
     * These fields are static, so they are shared by every instance of this screen.
     */
    public static String folderType = "", folder_name = "";
    public static String item_id = "";
    public static String uid = "";
    String rate = "";

    LinearLayout ll_share, ll_add_prefrence, ll_coupan;

    TextView tv_retailer_name, tv_coupon_name, tv_coupon_offer, tv_s_date, tv_e_date, tv_coupon_code, tv_coupon_description, tv_redeem_now, tv_view_coupon, tv_website;

    /**
     * photo_path and photo stay "" until a successful reply sets them, so tapping the image before
     * then passes empty strings on.
     */
    String photo_path = "", photo = "", media_type = "", page_heading = "", reward_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details);
        loadingDialog = new LoadingDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        img_retailer = (ImageView) findViewById(R.id.img_retailer);
        img_coupon = (ImageView) findViewById(R.id.img_coupon);

        tv_retailer_name = (TextView) findViewById(R.id.tv_retailer_name);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_coupon_offer = (TextView) findViewById(R.id.tv_coupon_offer);
        tv_coupon_description = (TextView) findViewById(R.id.tv_coupon_description);
        tv_s_date = (TextView) findViewById(R.id.tv_s_date);
        tv_e_date = (TextView) findViewById(R.id.tv_e_date);
        tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);
        tv_website = (TextView) findViewById(R.id.tv_website);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_add_prefrence = (LinearLayout) findViewById(R.id.ll_add_prefrence);
        ll_coupan = (LinearLayout) findViewById(R.id.ll_coupan);
        tv_view_coupon = (TextView) findViewById(R.id.tv_view_coupon);

        // The coupon block starts hidden; tv_view_coupon shows it, and nothing here hides it
        // again.
        ll_coupan.setVisibility(View.GONE);
        tv_redeem_now = (TextView) findViewById(R.id.tv_redeem_now);

        img_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Log.v(TAG, "media_type = " + media_type);

                    // Only a media_type of "video", in any case, opens the web-view player;
                    // anything else, including the initial "", opens the single-image viewer.
                    if (media_type.equalsIgnoreCase("video")) {

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(SelectedRewardDetails.this, VideoWebViewActivity.class);

                        bundle.putString("photo_path", photo_path);
                        bundle.putString("imageName", photo);
                        bundle.putString("media_type", media_type);
                        intent.putExtras(bundle);
                        // Both viewer intents carry FLAG_ACTIVITY_NEW_TASK; the redeem intent
                        // below does not.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(SelectedRewardDetails.this, BannerSliderSingle.class);

                        bundle.putString("photo_path", photo_path);
                        bundle.putString("imageName", photo);
                        // The image branch always sends "image", whatever media_type holds.
                        bundle.putString("media_type", "image");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

            }
        });

        tv_view_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_coupan.setVisibility(View.VISIBLE);
            }
        });

        tv_redeem_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes on reward_id as read in onCreate; it stays "" if the screen was started
                // without extras.
                bundle.putString("reward_id", reward_id);
                Intent intent = new Intent(SelectedRewardDetails.this, MakePayment.class);

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ll_add_prefrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString gives null when the key is missing, and that null then goes into the
            // request map and on to MakePayment.
            reward_id = extras.getString("reward_id");

            loadingDialog.show();

            Map<String, String> params = new HashMap<>();
            params.put("reward_id", reward_id);

            String network_url = "https://www.rewards-portal.example/iphone_apis/reward/details";
            // The tag must match the case label in onSuccessJson.
            new PostVolleyJsonRequest(SelectedRewardDetails.this, SelectedRewardDetails.this, "coupon_list", network_url, params);
        }

    }

    @Override
    public void onSuccessJson(String response, String type) {
        // The dialog is dismissed first, so it closes even if parsing fails below.
        loadingDialog.dismiss();
        switch (type) {
            case "coupon_list":
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);
                    String success = responseObject.getString("success");
                    if (success.equalsIgnoreCase("true")) {

                        // Here "res" is a single object, not the array that the list screen reads.
                        JSONObject res = responseObject.getJSONObject("res");

                        tv_retailer_name.setText(res.getString("reward_title"));

                        tv_coupon_description.setText(res.getString("reward_description"));

                        // The image URL is the top-level path joined directly to the file name, so
                        // "img/r/" and "a.png" give "img/r/a.png"; the path must therefore end
                        // with its own separator.
                        photo_path = responseObject.getString("reward_image_path");
                        photo = res.getString("reward_image");

                        // An empty file name skips loading and leaves img_coupon as laid out;
                        // otherwise no_image shows while Picasso loads the picture.
                        if (photo.length() > 0) {
                            Log.v(TAG, "coupon image="+(photo_path + photo));
                            Picasso.with(SelectedRewardDetails.this).load((photo_path + photo)).placeholder(R.drawable.no_image).into(img_coupon);
                        }
                    } else {
                        // A failed reply without an "error" key leaves the detail fields unfilled,
                        // with only the dialog closed.
                        if (responseObject.has("error")) {
                            String error = responseObject.getString("error");
                            Common.getInstance().showAlert(SelectedRewardDetails.this, error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureJson(int statuscode, String message) {
        loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        finish();

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Opens the path with an empty header map on API 14 and later, where that overload exists, and
     * takes the frame closest to 1 microsecond, since getFrameAtTime counts in microseconds. The
     * result can be null when no frame is found.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);

            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as a Throwable whose text is the fixed prefix with the
            // cause's message appended directly.
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            // release runs on success and failure alike, freeing the retriever's native resources.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

}
