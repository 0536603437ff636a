/*
 * A shared helper for the app's screens. It shows plain and custom dialogs (alerts, log-out,
 * log-in, rate-the-app and radio drop-downs), starts the search, map and share screens, checks
 * e-mail text, builds random strings, reads the device id and asks for permissions. Callers reach
 * it through getInstance, which creates one object the first time and then keeps returning it, so
 * its instance fields are shared by every screen. The drop-down dialogs read the static lists
 * arrayList_drop_down and arr_listBrand_drop_down, which callers must fill before opening them.
 * The rate dialog goes through the shared httpParser.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import landmark.wl.co.landmarkgeneraltrading.Login;
import landmark.wl.co.landmarkgeneraltrading.MapActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.SearchActivity;
import landmark.wl.co.landmarkgeneraltrading.SplashScreen;
import landmark.wl.co.landmarkgeneraltrading.adapter.AllDropdownBrandListWithRadioAdapter;
import landmark.wl.co.landmarkgeneraltrading.adapter.AllDropdownListWithRadioAdapter;
import landmark.wl.co.landmarkgeneraltrading.model.ModelDropDown;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

public class Common {


    /**
     * getRandomString picks each position uniformly from this string, so a character that appears
     * more than once here is drawn more often.
     */
    private static final String ALLOWED_CHARACTERS = "01234JBNMIOP56789qwerJBNMIOPtyuiopasdfghjklzVTYxcvbnm9a8v7g4h5m6r1o2k30lzxuqwstCRFVTYUGHJBfbncm1p6DCYUi2u3ygvewq7RFVT8pouytr632MIOPllh21mxza013kmntrwQWASZXEGHKL";
    /**
     * Set by getInstance on its first call; later calls return this same object as long as nothing
     * reassigns it.
     */
    public static Common obj = null;
    /**
     * Endpoint paths are appended to this prefix, for example "category/hot_deals" in the
     * hot-deals screen.
     */
    public static final String BASE_URL = "https://www.bargainhub.example/iphone_apis/";

    public final Pattern EMAIL_ADDRESS_PATTERN =
            Pattern.compile(
                    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                            "\\@" +
                            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                            "(" +
                            "\\." +
                            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                            ")+"
            );


    public static String current_secure_key = "";


    /**
     * Returns the shared object, creating it only while obj is still null.
     */
    public static Common getInstance() {
        if (obj == null) {
            obj = new Common();
        }
        return obj;
    }

// Alert

    public void showAlert(Context mContext, String message) {
        Log.i("Common", "showAlert>> " + message);

        // The dialog is built on the given context and is not cancelable, so only the OK button
        // closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Notification");
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, close the dialog
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    /**
     * Static variant with a fixed title and the launcher icon. On API 21 and above it uses the
     * Material alert theme; below that it uses the default theme.
     */
    public static void showAlert2(Context mContext, String message) {
        Log.i("Common", "showAlert " + message);
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(mContext);
        }
        alertDialogBuilder.setTitle("Thankyou Doc");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher1);
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, close the dialog
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    /**
     * Check Email Address
     */

    public boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Builds a random string from ALLOWED_CHARACTERS
     */
    public static String getRandomString(final int sizeOfRandomString) {
        // A new Random is used on every call. A size of 0 returns "", and a negative size makes
        // the StringBuilder constructor throw.
        final Random random = new Random();
        final StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Get Secure ID
     */
    public static String getSecureID(Context mContext) {
        // Reads Settings.Secure.ANDROID_ID through the context's content resolver.
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }





    /**
     * Shared by every rate dialog opened through this instance; it sends both the read and the
     * submit requests.
     */
    public HttpParser httpParser = new HttpParser();

    public void showAlertLogOut(final Activity mActivity) {
        // A custom dialog with no title bar and a transparent window, so only the alert_logout
        // layout is visible.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_logout);

        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_logout = (TextView) dialog.findViewById(R.id.btn_logout);

        // if decline button is clicked, close the custom dialog
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // if Logout button is clicked, log out and return to the splash screen
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log-out steps in order: end the Facebook session, open the splash screen, finish
                // this activity, then clear the stored preferences.
                LoginManager.getInstance().logOut();

                Intent loginIntent = new Intent(mActivity, SplashScreen.class);
                // CLEAR_TOP removes the activities above an existing SplashScreen in the task
                // instead of stacking a new copy on top of them.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(loginIntent);
                mActivity.finish();
                Prefs.getInstance().removePrefs(mActivity);
            }
        });
        dialog.show();
    }

    public void showAlertLogIn(final Activity mActivity) {

        // Same dialog setup as the log-out prompt, using the log-in layout.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_log_in);

        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_logIn = (TextView) dialog.findViewById(R.id.btn_logIn);

        // if decline button is clicked, close the custom dialog
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // if Log In button is clicked, open the login screen
        btn_logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(mActivity, Login.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(loginIntent);
                mActivity.finish();
                // Preferences are cleared here as well, so moving to the login screen also drops
                // the saved user data.
                Prefs.getInstance().removePrefs(mActivity);


            }
        });

        dialog.show();
    }

    /**
     * Static, so it always refers to the bar of the rate dialog opened last.
     */
    static RatingBar ratingBar1;
    /**
     * Holds the last rating the user chose. If the user submits without touching the bar, the
     * value sent is "" + 0f, which is "0.0".
     */
    float ratedValue1 = 0;

    public void showRateTheApp(final Activity mActivity) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_rate_the_app);

        ratingBar1 = (RatingBar) dialog.findViewById(R.id.ratingBar1);
        // Sent when the dialog opens, with an empty value and the "getRating" tag; the submit
        // button later sends the chosen value with "postRating".
        httpParser.reqRateTheApp(mActivity, "", "members/rate_app", "getRating");

        TextView tv_submit = (TextView) dialog.findViewById(R.id.btn_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpParser.reqRateTheApp(mActivity, "" + ratedValue1, "members/rate_app", "postRating");
            }
        });

        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The value is read from the bar rather than from the rating argument; the submit
                // button sends it.
                ratedValue1 = ratingBar.getRating();
                if ((ratedValue1 < 1.0f)) {

                } else if ((ratedValue1 < 2.0f)) {

                } else if ((ratedValue1 < 3.0f)) {

                } else if ((ratedValue1 < 4.0f)) {

                } else if ((ratedValue1 < 5.0f)) {

                } else if (ratedValue1 < 5.0f) {


                }

            }
        });


        dialog.show();
    }


    public boolean isLogin() {
        // Logged in means that both the stored user name and the stored password are non-empty;
        // the user id is not checked.
        if (Prefs.getInstance().user_name.length() > 0 && Prefs.getInstance().password.length() > 0) {
            return true;
        } else {
            return false;
        }

    }

    public void showSearchPage(Activity activity) {

        Bundle mSearch = new Bundle();
        // Only the heading and the user id are passed, so the search screen opens without a query.
        mSearch.putString("page_heading", "Search");
        mSearch.putString("user_id", Prefs.getInstance().user_id);

        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtras(mSearch);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void showMapPage(Activity activity) {

        // Empty category, state, city and keyword filters together with pagefrom "All" open the
        // map without any filter.
        Bundle mSearch = new Bundle();
        mSearch.putString("user_id", Prefs.getInstance().user_id);
        mSearch.putString("category_id", "");
        mSearch.putString("state_id", "");
        mSearch.putString("city_id", "");
        mSearch.putString("keyword2", "");
        mSearch.putString("pagefrom", "All");

        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtras(mSearch);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void shareIt(Activity mAc) {
        //sharing implementation here


        ShareCompat.IntentBuilder.from(mAc)
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText("BargainHub")
                .startChooser();


    }


    /**
     * Set to the first item's id each time the category drop-down opens; changed to the clicked
     * item's id on a tap.
     */
    String dropDownIdCategory = "0";

    /**
     * Must be filled before showDropDownAlert is called; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static ArrayList<ModelDropDown> arrayList_drop_down;

    TextView tv_alert_heading;
    /**
     * This view and the heading view are reused by both drop-down methods, so they always point at
     * the dialog opened last.
     */
    ListView Gender_listview;
    LoadingDialog loadingDialog;
    boolean isSelected = false;

    /**
     * show() does not block, so the returned id is the first item's id as set before the dialog
     * appears. The user's choice reaches the caller later, through text1's text and tag.
     */
    public String showDropDownAlert(final Activity mActivity, final EditText text1, String heading) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_category);

        tv_alert_heading = (TextView) dialog.findViewById(R.id.tv_alert_heading);
        Gender_listview = (ListView) dialog.findViewById(R.id.gender_listview);

        tv_alert_heading.setText("" + heading);

        AllDropdownListWithRadioAdapter mAdapter = new AllDropdownListWithRadioAdapter(mActivity, arrayList_drop_down);
        Gender_listview.setAdapter(mAdapter);

        dropDownIdCategory = arrayList_drop_down.get(0).getId();

        Gender_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int Gender_position, long id) {

                // The title is shown in the field and the id is kept as its tag, so callers read
                // the chosen id from the tag.
                text1.setText(arrayList_drop_down.get(Gender_position).getTitle());
                dropDownIdCategory = arrayList_drop_down.get(Gender_position).getId();
                text1.setTag(arrayList_drop_down.get(Gender_position).getId());
                // Read before the loop below updates the flags, so it holds the clicked item's
                // previous state.
                isSelected = arrayList_drop_down.get(Gender_position).isSelected();


                // Only one item stays selected. With three items, tapping index 1 leaves the flags
                // as false, true, false.
                for (int k = 0; k < arrayList_drop_down.size(); k++) {

                    if (k == Gender_position) {
                        arrayList_drop_down.get(k).setSelected(true);
                    } else {
                        arrayList_drop_down.get(k).setSelected(false);
                    }
                }

                dialog.cancel();
            }
        });
        dialog.show();
        return dropDownIdCategory;
    }

    String dropDownIdBrand = "0";

    public static ArrayList<Model_BrandDetails> arr_listBrand_drop_down;

    /**
     * Same flow as showDropDownAlert, using the brand list and the brand_id and brand_name fields.
     */
    public String showDropDownAlertBrand(final Activity mActivity, final EditText text1, String heading) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_category);

        tv_alert_heading = (TextView) dialog.findViewById(R.id.tv_alert_heading);
        Gender_listview = (ListView) dialog.findViewById(R.id.gender_listview);

        tv_alert_heading.setText("" + heading);

        AllDropdownBrandListWithRadioAdapter mAdapter = new AllDropdownBrandListWithRadioAdapter(mActivity, arr_listBrand_drop_down);
        Gender_listview.setAdapter(mAdapter);

        // An empty brand list throws here, before the dialog is shown.
        dropDownIdBrand = arr_listBrand_drop_down.get(0).brand_id;

        Gender_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int Gender_position, long id) {

                text1.setText(arr_listBrand_drop_down.get(Gender_position).brand_name);
                dropDownIdBrand = arr_listBrand_drop_down.get(Gender_position).brand_id;
                text1.setTag(arr_listBrand_drop_down.get(Gender_position).brand_id);
                isSelected = arr_listBrand_drop_down.get(Gender_position).isSelected();


                for (int k = 0; k < arr_listBrand_drop_down.size(); k++) {

                    if (k == Gender_position) {
                        arr_listBrand_drop_down.get(k).setSelected(true);
                    } else {
                        arr_listBrand_drop_down.get(k).setSelected(false);
                    }
                }

                dialog.cancel();
            }
        });
        dialog.show();
        return dropDownIdBrand;
    }

    /**
     * Passed to requestPermissions; the activity's permission result callback receives this same
     * code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Checks seven permissions and collects the ones not granted. If any are missing, it requests
     * them all in one call and returns false, because the user's answer is not known yet; it
     * returns true only when all seven are granted. For example, if only location is missing, the
     * request holds just ACCESS_FINE_LOCATION.
     */
    public static boolean checkAndRequestPermissions(Context mC) {

        int mREAD_PHONE_STATE = ContextCompat.checkSelfPermission(mC, Manifest.permission.READ_PHONE_STATE);
        int mCALL_PHONE = ContextCompat.checkSelfPermission(mC, Manifest.permission.CALL_PHONE);
        int mRECORD_AUDIO = ContextCompat.checkSelfPermission(mC, Manifest.permission.RECORD_AUDIO);
        int mREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(mC, Manifest.permission.READ_EXTERNAL_STORAGE);
        int mREAD_CALL_LOG = ContextCompat.checkSelfPermission(mC, Manifest.permission.READ_CALL_LOG);
        int mPROCESS_OUTGOING_CALLS = ContextCompat.checkSelfPermission(mC, Manifest.permission.PROCESS_OUTGOING_CALLS);
        int mACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(mC, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (mREAD_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (mCALL_PHONE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (mREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (mREAD_CALL_LOG != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }

        if (mRECORD_AUDIO != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (mPROCESS_OUTGOING_CALLS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }
        if (mACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The context is cast to Activity here, so a non-activity context throws
            // ClassCastException, but only when at least one permission is missing.
            ActivityCompat.requestPermissions((Activity) mC, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }





}
