package landmark.wl.co.landmarkgeneraltrading;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a video in a WebView. The folder ("photo_path") and the file name ("imageName") come as
 * separate extras and are joined into one address; "media_type" is only logged.
 */
public class VideoWebViewActivity extends AppCompatActivity {
    final String TAG = "VideoWebViewActivity";
    String photo_path = "", imageName = "", media_type = "";
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the page inside this WebView instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            photo_path = mBundle.getString("photo_path");
            imageName = mBundle.getString("imageName");
            media_type = mBundle.getString("media_type");
            Log.v(TAG, "media_type = " + media_type + " video = " + photo_path + imageName);
            webView.loadUrl(photo_path + imageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen is left.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
