/*
 * Shows the details of one coupon, fetched by the coupon_id in the launching intent. onCreate
 * binds the views and hides the coupon-code panel, the copy button and the redeem button. It then
 * attaches the click handlers and posts a "coupon_list" request. onSuccessJson fills the text
 * views and stores the media and contact fields, and the click handlers read those fields later,
 * so a tap before the reply arrives sees their empty-string defaults. Revealing or copying the
 * code, calling, redeeming, sharing and saving a preference all require a non-empty Prefs user_id
 * and otherwise show a login alert. The media image and website taps do not check login.
 */
package landmark.wl.co.landmarkgeneraltrading.coupons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;

import org.json.JSONObject;

public class SelectedCouponDetails extends BaseActivity implements VolleyJsonRespondsListener {

    final String TAG = "SelectedCouponDetails";

    ImageView img_search, img_home, img_location;
    public ImageView img_coupon, img_retailer, imgPlay;
    LoadingDialog loadingDialog;
    TextView tv_retailer_name, tv_coupon_name, tv_coupon_offer, tv_coupon_description, tv_s_date, tv_e_date, tv_redeem_now, tv_copy, tv_view_coupon, tv_coupon_code, tv_website;
    /**
     * Every field starts as "" so length checks and string joins in the click handlers work before
     * the reply arrives; onSuccessJson overwrites all of them except media_type and page_heading.
     */
    String urlcal = "", retailer_mobile_number = "", photo_path = "", photo = "", video_image = "", media_type = "", dir = "", file_type = "", coupon_video = "", page_heading = "";
    String coupon_id = "";
    LinearLayout ll_share, ll_add_prefrence, ll_coupan, ll_web;
    /**
     * Tracks whether the code panel is open; only the tv_view_coupon handler flips it.
     */
    Boolean is_couponCodeVisible = false;
    MaterialRippleLayout iv_call_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details);
        loadingDialog = new LoadingDialog(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_search = (ImageView) findViewById(R.id.img_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showSearchPage(SelectedCouponDetails.this);
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance().showMapPage(SelectedCouponDetails.this);
            }
        });
        img_retailer = (ImageView) findViewById(R.id.img_retailer);
        img_coupon = (ImageView) findViewById(R.id.img_coupon);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        iv_call_btn = (MaterialRippleLayout) findViewById(R.id.iv_call_btn);
        tv_retailer_name = (TextView) findViewById(R.id.tv_retailer_name);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_coupon_offer = (TextView) findViewById(R.id.tv_coupon_offer);
        tv_coupon_description = (TextView) findViewById(R.id.tv_coupon_description);
        tv_s_date = (TextView) findViewById(R.id.tv_s_date);
        tv_e_date = (TextView) findViewById(R.id.tv_e_date);
        tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);

        ll_web = (LinearLayout) findViewById(R.id.ll_web);
        tv_website = (TextView) findViewById(R.id.tv_website);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_add_prefrence = (LinearLayout) findViewById(R.id.ll_add_prefrence);
        ll_coupan = (LinearLayout) findViewById(R.id.ll_coupan);
        tv_copy = (TextView) findViewById(R.id.tv_copy);

        tv_view_coupon = (TextView) findViewById(R.id.tv_view_coupon);

        // The code and its copy button stay hidden until a logged-in user taps tv_view_coupon.
        ll_coupan.setVisibility(View.GONE);
        tv_copy.setVisibility(View.GONE);

        tv_redeem_now = (TextView) findViewById(R.id.tv_redeem_now);
        tv_redeem_now.setVisibility(View.GONE);

        // Picks the viewer from file_type and coupon_video. A "Video" type opens
        // VideoWebViewActivity with coupon_video. Any other type opens BannerSliderSingle as an
        // image, using coupon_video if it is non-empty and photo otherwise. The folder path is
        // sent as photo_path + dir and the file name separately; for example, photo_path "p/", dir
        // "d/" and photo "a.jpg" become photo_path "p/d/" and imageName "a.jpg".
        img_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "media_type = " + media_type);
                if (file_type.equalsIgnoreCase("Video")) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(SelectedCouponDetails.this, VideoWebViewActivity.class);
                    bundle.putString("photo_path", photo_path + dir);
                    bundle.putString("imageName", coupon_video);
                    bundle.putString("media_type", file_type);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    if (coupon_video.length() > 0) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(SelectedCouponDetails.this, BannerSliderSingle.class);
                        bundle.putString("photo_path", photo_path + dir);
                        bundle.putString("imageName", coupon_video);
                        bundle.putString("media_type", "Image");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(SelectedCouponDetails.this, BannerSliderSingle.class);
                        bundle.putString("photo_path", photo_path + dir);
                        bundle.putString("imageName", photo);
                        bundle.putString("media_type", "Image");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });

        tv_view_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the code panel and its copy button together, keeping
                // is_couponCodeVisible in step with what is shown.
                if (Prefs.getInstance().user_id.length() > 0) {
                    if (is_couponCodeVisible) {
                        ll_coupan.setVisibility(View.GONE);
                        tv_copy.setVisibility(View.GONE);
                        is_couponCodeVisible = false;
                    } else {
                        ll_coupan.setVisibility(View.VISIBLE);
                        tv_copy.setVisibility(View.VISIBLE);
                        is_couponCodeVisible = true;
                    }
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });

        iv_call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Prefs.getInstance().user_id.length() > 0) {
                    // retailer_mobile_number is "" until a reply arrives and also when the reply
                    // holds an empty number; both cases show the toast.
                    if (retailer_mobile_number.equals("")) {
                        Toast.makeText(SelectedCouponDetails.this, "Mobile number not registered !", Toast.LENGTH_LONG).show();
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + retailer_mobile_number));
                        startActivity(intent);
                    }
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });
        tv_redeem_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Prefs.getInstance().user_id.length() > 0) {
                    Bundle bundle = new Bundle();
                    // MakePayment is started with an empty bundle, so it gets no coupon data from
                    // this screen.
                    Intent intent = new Intent(SelectedCouponDetails.this, MakePayment.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (Prefs.getInstance().user_id.length() > 0) {
                    // Below Honeycomb, the older text ClipboardManager takes a plain string; from
                    // Honeycomb on, the text is wrapped in a ClipData. Both paths copy whatever
                    // tv_coupon_code currently shows.
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText("" + tv_coupon_code.getText().toString());
                        Toast.makeText(SelectedCouponDetails.this, "code copied.", Toast.LENGTH_LONG).show();
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("text label", "" + tv_coupon_code.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(SelectedCouponDetails.this, "Coupon code copied.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInstance().user_id.length() > 0) {
                    Common.getInstance().shareIt(SelectedCouponDetails.this);
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });
        ll_add_prefrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInstance().user_id.length() > 0) {
                    // Sends the coupon id under the key "coupon_id" to the "coupon/add_preference"
                    // endpoint through the shared http parser.
                    Common.getInstance().httpParser.reqAddPrefrence(SelectedCouponDetails.this, "coupon_id", coupon_id, "coupon/add_preference");
                } else {
                    Common.getInstance().showAlertLogIn(SelectedCouponDetails.this);
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras no request is sent and every field keeps its empty default.
        if (extras != null) {
            coupon_id = extras.getString("coupon_id");
            loadingDialog.show();
            Map<String, String> param = new HashMap<String, String>();
            param.put("coupon_id", coupon_id);
            new PostVolleyJsonRequest(this, SelectedCouponDetails.this, "coupon_list", "https://api.example/iphone_apis/coupon/details", param);
        }

        tv_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!urlcal.startsWith("http://") && !urlcal.startsWith("https://")) {
                    urlcal = "http://" + urlcal;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlcal));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Opens a MediaMetadataRetriever on the path, grabs one frame as a Bitmap and returns it, or
     * null if none is decoded. Any exception is printed and rethrown as a Throwable that carries
     * the original message.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From Ice Cream Sandwich on, the overload taking a header map is used, here with an
            // empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            // The time is in microseconds, so 1 asks for the frame nearest the start;
            // OPTION_CLOSEST picks the nearest frame, which need not be a key frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Dismisses the dialog first so it closes whatever the parse outcome. Fields are filled in
     * order, so a missing key stops the updates part-way and leaves the earlier ones applied.
     */
    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();
        switch (type) {
            case "coupon_list":
                try {
                    JSONObject res = new JSONObject(response);
                    Log.v(TAG, "onSuccessJson = " + response);

                    if (res.getString("success").equalsIgnoreCase("true")) {
                        // Coupon fields come from the nested "res" object, but coupon_image_path
                        // is read from the top level of the reply.
                        JSONObject result = res.getJSONObject("res");
                        tv_retailer_name.setText(result.getString("retailer_name"));
                        tv_coupon_name.setText(result.getString("coupon_name"));
                        tv_coupon_offer.setText(result.getString("coupon_offer"));
                        tv_coupon_description.setText(result.getString("coupon_description"));
                        tv_s_date.setText(result.getString("coupon_start_date"));
                        tv_e_date.setText(result.getString("coupon_end_date"));
                        tv_coupon_code.setText(result.getString("coupon_code"));
                        // The website row is shown only for a non-empty value, which also becomes
                        // urlcal for the website tap.
                        if (result.getString("website").length() > 0) {
                            ll_web.setVisibility(View.VISIBLE);
                            tv_website.setText(result.getString("website"));
                            urlcal = result.getString("website");
                        } else {
                            ll_web.setVisibility(View.GONE);
                        }
                        // Every image URL below is photo_path + dir + a file name; for example
                        // "p/" + "d/" + "logo.png" gives "p/d/logo.png".
                        photo_path = res.getString("coupon_image_path");
                        dir = result.getString("image_folder_name");
                        photo = result.getString("coupon_logo_app");
                        video_image = result.getString("video_image");
                        file_type = result.getString("file_type");
                        coupon_video = result.getString("coupon_video");
                        retailer_mobile_number = result.getString("retailer_mobile_number");

                        String retailer_logo_app = result.getString("retailer_logo_app");

                        // With no coupon_video, the play icon is hidden and the coupon logo is
                        // loaded, but only when photo is non-empty. When coupon_video is set,
                        // file_type decides: "Image" loads coupon_video itself as the picture, and
                        // "Video" shows the play icon and loads the video_image thumbnail. Any
                        // other type loads nothing.
                        if (coupon_video.length() == 0) {
                            imgPlay.setVisibility(View.INVISIBLE);
                            if (photo != null && !photo.isEmpty()) {
                                if (photo.length() > 0) {
                                    Picasso.with(SelectedCouponDetails.this).load(photo_path + dir + photo).placeholder(R.drawable.no_image).into(img_coupon);
                                } else {
                                    img_coupon.setBackgroundResource(R.drawable.no_image);
                                }
                            }
                        } else {
                            // Glide is used here with fitCenter, while the other branches load
                            // through Picasso.
                            if (file_type.equalsIgnoreCase("Image")) {
                                imgPlay.setVisibility(View.INVISIBLE);
                                Log.v("CouponAdapter", "coupon image=" + photo_path + dir + video_image + coupon_video);
                                Glide.with(SelectedCouponDetails.this)
                                        .load(photo_path + dir + coupon_video)
                                        .apply(new RequestOptions().placeholder(R.drawable.no_image).fitCenter()).into(img_coupon);
                            } else if (file_type.equalsIgnoreCase("Video")) {
                                imgPlay.setVisibility(View.VISIBLE);
                                if (video_image != null && !video_image.isEmpty() && video_image.length() > 0) {
                                    Picasso.with(SelectedCouponDetails.this).load(photo_path + dir + video_image).placeholder(R.drawable.no_image).into(img_coupon);
                                }
                            }
                        }

                        // The retailer logo uses the same photo_path + dir base as the coupon
                        // images; when the name is empty, the no_image drawable is set as the
                        // background instead.
                        if (retailer_logo_app.length() > 0) {
                            Log.v(TAG, "retailer image=" + photo_path + retailer_logo_app);
                            Picasso.with(SelectedCouponDetails.this).load(photo_path + dir + retailer_logo_app).placeholder(R.drawable.no_image).into(img_retailer);
                        } else {
                            img_retailer.setBackgroundResource(R.drawable.no_image);
                        }
                        Log.v(TAG, "retailer image=" + photo_path + retailer_logo_app);
                    } else {
                        // An unsuccessful reply shows an alert only when it includes an "error"
                        // key.
                        if (res.has("error")) Common.getInstance().showAlert(this, res.getString("error"));
                    }
                }
                catch (Exception e) {
                    // JSON errors are only printed, and the views keep whatever was set before the
                    // failing key.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * On a failed request, only the dialog is closed; the views and stored fields keep their
     * defaults.
     */
    @Override
    public void onFailureJson(int STATUS, String response) {
        loadingDialog.dismiss();
    }

    /**
     * Any options item, including the toolbar up arrow, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
