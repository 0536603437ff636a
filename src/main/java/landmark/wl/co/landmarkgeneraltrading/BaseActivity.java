/*
 * Base for screens such as AccountVerification: it locks them to portrait and offers a helper that
 * sets the support action bar title.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity  {


    MyApplication mainApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainApplication = new MyApplication();
    }

    public void setActionBarTitle(String strTitle) {
        // Requires the activity to have a support action bar.
        getSupportActionBar().setTitle(strTitle);
    }
}
