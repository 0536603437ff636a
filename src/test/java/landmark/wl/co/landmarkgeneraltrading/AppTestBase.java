package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/backend), signed out and with
 * the backend's seed data at the start of each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void signOut() {
        BackendServer.reset();
        System.clearProperty(BackendServer.DOWN);
        // The device id a phone has and Robolectric leaves unset; every request sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        signIn("", "", "");
        MainActivity.doubleBackToExitPressedOnce = false;
        // The user allows the location prompt MainActivity shows at start; a test that needs it refused denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Puts a member in Prefs the way Login leaves it. */
    static void signIn(String userId, String email, String password) {
        Prefs prefs = Prefs.getInstance();
        prefs.user_id = userId;
        prefs.user_name = email;
        prefs.password = password;
        prefs.first_name = "";
        prefs.mobile_no = "";
        prefs.user_type = "";
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity)).setup().get();
    }

    /** Starts the screen that the given one opened last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen opened", intent != null);
        assertTrue("opened " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the screen the app opened last is the expected one (e.g. after a reply), then starts it. */
    static <T extends Activity> T opened(Activity from, Class<T> expected) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName());
        });
        return next(from, expected);
    }

    /** MainActivity as Prefs has it: a guest unless signed in. */
    static MainActivity home() {
        return start(MainActivity.class, new Intent());
    }

    /** MainActivity with the seeded member signed in. */
    static MainActivity memberHome() {
        signIn("1", "demo@example.com", "demo123");
        return home();
    }

    /** Opens the drawer, taps the rows named by the path (a parent already open is left open) and plays the slide out. */
    static void openDrawerItem(MainActivity main, String... path) {
        if (!main.drawer.isDrawerOpen(GravityCompat.START)) {
            openDrawer(main);
        }
        for (int k = 0; k < path.length; k++) {
            if (k + 1 < path.length && drawerRow(main, path[k + 1]) != null) {
                continue;
            }
            View row = drawerRow(main, path[k]);
            assertNotNull("no drawer row " + path[k], row);
            row.performClick();
        }
        settle(main);
    }

    static void openDrawer(MainActivity main) {
        main.drawer.openDrawer(GravityCompat.START);
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Plays the drawer's slide to its end, as the frames a device draws would. */
    static void settle(MainActivity main) {
        for (int i = 0; i < 50; i++) {
            main.drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static View drawerRow(MainActivity main, String name) {
        lay(main.navlist);
        for (int i = 0; i < main.navlist.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = main.navlist.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).trim().equals(name)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Lays the view out on a 480 x 3000 screen, so a list binds every row it shows. */
    static void lay(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
    }

    /** The screen's list (rv_list). */
    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_list);
    }

    /** Waits for row i, lays the list out and returns the row's view. */
    static View row(RecyclerView list, int i) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        lay(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static View row(Activity screen, int i) {
        return row(list(screen), i);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** Every text the screen shows, after laying it out. */
    static String shown(Activity screen) {
        lay(screen.getWindow().getDecorView());
        return texts(screen.getWindow().getDecorView());
    }

    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** The error a TextInputLayout shows, or null. */
    static String error(Activity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** Waits for a showing alert (Common.showAlert) and returns it. */
    static AlertDialog latestAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a showing alert, closes it and returns its message. */
    static String alert() {
        AlertDialog dialog = latestAlert();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits until no loading dialog shows, i.e. every request that shows one has its reply. */
    static void loaded() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /** The app's saved Prefs (Prefs.savePrefs). */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /** A table of the backend's data (BackendServer.snapshot()). */
    static JSONArray table(String name) {
        try {
            return new JSONObject(BackendServer.snapshot()).getJSONArray(name);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The backend table's first row with all the given key/value pairs, or null. */
    static JSONObject stored(String table, String... pairs) {
        JSONArray rows = table(table);
        next:
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            for (int k = 0; k < pairs.length; k += 2) {
                if (!pairs[k + 1].equals(row.optString(pairs[k]))) continue next;
            }
            return row;
        }
        return null;
    }

    /** Every shown text under the view, joined with new lines. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
