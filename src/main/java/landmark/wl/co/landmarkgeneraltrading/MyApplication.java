package landmark.wl.co.landmarkgeneraltrading;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class named in the manifest. BaseActivity keeps one in mainApplication.
 */
public class MyApplication extends Application {
    private RequestQueue requestQueue;

    /** The one request queue, started on first use, that every request of the app goes through. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
