package landmark.wl.co.landmarkgeneraltrading;

import android.app.Application;

/**
 * The application class named in the manifest. BaseActivity keeps one in mainApplication.
 */
public class MyApplication extends Application {
}
