/*
 * Full-screen viewer for one banner item. It joins the photo_path and imageName extras into a URL
 * and then either plays it in the VideoView or loads it into the ImageView with Glide, hiding the
 * other view.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BannerSliderSingle extends AppCompatActivity {
    final String TAG = "BannerSlider";
    String photo_path = "", imageName = "", media_type = "";
    ImageView img_folder;
    VideoView simpleVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_slider_single);
        img_folder = findViewById(R.id.img_folder);
        simpleVideoView = findViewById(R.id.simpleVideoView);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            photo_path = mBundle.getString("photo_path");
            imageName = mBundle.getString("imageName");
            media_type = mBundle.getString("media_type");
            Log.i("BannerSlider", "photo_path =" + photo_path);
            Log.i("BannerSlider", "imageName =" + imageName);
            // With no imageName, neither view is loaded. Otherwise media_type must be present,
            // since equalsIgnoreCase is called on it.
            if (imageName != null && !imageName.isEmpty() && imageName.length() > 0) {
                // Only "video", in any case, picks the VideoView; every other value is treated as
                // an image.
                if (media_type.equalsIgnoreCase("video")) {
                    Log.v(TAG, "item video=" + photo_path + imageName);
                    simpleVideoView.setVisibility(View.VISIBLE);
                    img_folder.setVisibility(View.GONE);
                    // photo_path is joined directly to imageName, so it must end with its own
                    // separator: a base ending in "/" plus "a.mp4" gives a usable address.
                    Uri video = Uri.parse(photo_path + imageName);
                    simpleVideoView.setVideoURI(video);
                    simpleVideoView.start();
                } else {
                    simpleVideoView.setVisibility(View.GONE);
                    img_folder.setVisibility(View.VISIBLE);
                    Log.v(TAG, "item image=" + photo_path + imageName);
                    // The launcher icon shows until the image loads, and fitCenter scales the
                    // image to fit inside the view without cropping.
                    Glide.with(this).load(photo_path + imageName).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher1).fitCenter()).into(img_folder);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
