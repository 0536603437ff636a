package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.os.Bundle;

import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.SecureKeyStore;

/**
 * Launcher screen. It restores the stored user into Prefs, sends a fresh wl_keys value so that
 * later requests carry it, then opens MainActivity, which serves guests and signed-in members
 * alike, and closes itself.
 */
public class SplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Prefs.getInstance().loadPrefs(this);
        SecureKeyStore.updateSecureKey(this);

        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
