/*
 * Keeps user strings in public fields and mirrors them to the private SharedPreferences file
 * "myPrefs", with one key per field. loadPrefs copies the stored values into the fields, savePrefs
 * writes the fields back, and removePrefs blanks the stored values. All three act on whichever
 * Prefs object they are called on, usually the shared one from getInstance.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public String user_id, user_name, user_type, first_name, mobile_no, DeviceID, password;

    final String PREF_NAME = "myPrefs";
    final String PREF_USER_ID = "user_id";
    final String PREF_USER_TYPE = "user_type";
    final String PREF_USER_PASSWORD = "password";
    final String PREF_USER_FirstName = "first_name";
    final String PREF_USER_NAME = "user_name";
    final String PREF_USER_MOBILE = "mobile_no";
    final String PREF_DEVICE_ID = "DeviceID";

    SharedPreferences.Editor editor;

    // static variable single_instance of type Singleton
    static Prefs _instance = new Prefs();

    // static method to get the instance of Singleton class
    public static Prefs getInstance() {
        return _instance;
    }

    public Prefs() {
        this.user_id = "";
        this.user_name = "";
        this.user_type = "";
        this.first_name = "";
        this.mobile_no = "";
        this.DeviceID = "";
        this.password = "";
    }

    public void loadPrefs(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Each field's current value is the default, so a key missing from the file leaves that
        // field unchanged instead of blanking it.
        this.user_id = settings.getString(PREF_USER_ID, this.user_id);
        this.user_type = settings.getString(PREF_USER_TYPE, this.user_type);
        this.password = settings.getString(PREF_USER_PASSWORD, this.password);
        this.first_name = settings.getString(PREF_USER_FirstName, this.first_name);
        this.user_name = settings.getString(PREF_USER_NAME, this.user_name);
        this.mobile_no = settings.getString(PREF_USER_MOBILE, this.mobile_no);
        this.DeviceID = settings.getString(PREF_DEVICE_ID, this.DeviceID);
    }

    double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // Reads a double kept as its 64-bit pattern in a long; when the key is absent the default
        // round-trips, so 2.5 comes back as 2.5. A key stored with another type makes getLong
        // throw ClassCastException.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public boolean savePrefs(Context mContext) {
        editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_USER_ID, this.user_id);
        editor.putString(PREF_USER_TYPE, this.user_type);
        editor.putString(PREF_USER_PASSWORD, this.password);
        editor.putString(PREF_USER_FirstName, this.first_name);
        editor.putString(PREF_USER_NAME, this.user_name);
        editor.putString(PREF_USER_MOBILE, this.mobile_no);
        editor.putString(PREF_DEVICE_ID, this.DeviceID);
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    public boolean removePrefs(Context mContext) {
        editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // The keys are set to "" rather than removed, and this object's fields keep their values;
        // a later loadPrefs then reads "" into each field.
        editor.putString(PREF_USER_ID, "");
        editor.putString(PREF_USER_TYPE, "");
        editor.putString(PREF_USER_PASSWORD, "");
        editor.putString(PREF_USER_FirstName, "");
        editor.putString(PREF_USER_NAME, "");
        editor.putString(PREF_USER_MOBILE, "");
        editor.putString(PREF_DEVICE_ID, "");
        return editor.commit();
    }
}
