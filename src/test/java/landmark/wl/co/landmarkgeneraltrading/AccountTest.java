package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.my_account.CMS_Pages;
import landmark.wl.co.landmarkgeneraltrading.my_account.ChangePassword;
import landmark.wl.co.landmarkgeneraltrading.my_account.EditDetails;

/** Jobs 13-17: register, sign in and out, edit details, change password, content pages; and their forms and Prefs. */
public class AccountTest extends AppTestBase {

    /** Job 13: Login's register link, Registration, then AccountVerification by email and by mobile OTP (with resend) back to Login. */
    @Test
    public void registerAndVerify() throws Exception {
        Login login = start(Login.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        Registration reg = next(login, Registration.class);
        type(reg, R.id.et_name, "Nora New");
        type(reg, R.id.input_txt_mobile, "5550199");
        type(reg, R.id.input_txt_email, "nora@example.com");
        type(reg, R.id.input_txt_password, "secret1");
        type(reg, R.id.input_txt_con_password, "secret1");
        reg.findViewById(R.id.tv_submit).performClick();
        AccountVerification verify = opened(reg, AccountVerification.class);
        String screen = texts(verify.getWindow().getDecorView());
        assertTrue(screen, screen.contains("nora@example.com") && screen.contains("5550199"));
        String id = verify.user_id;
        assertEquals("0", member(id).getString("verified"));

        verify.findViewById(R.id.tv_veryfy_email).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_email) != null);
        Dialog emailSent = ShadowDialog.getLatestDialog();
        assertEquals("nora@example.com", text(emailSent.findViewById(R.id.tv_email)).trim());
        emailSent.dismiss();

        verify.findViewById(R.id.tv_veryfy_mobile).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A verification code has been sent to 5550199.", shadowOf(sent).getMessage().toString());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.OtpPinView) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        TextView pin = otp.findViewById(R.id.OtpPinView);
        waitFor(() -> otpSends(id) == 3 && text(pin).equals(otpCode(id)));
        otp.findViewById(R.id.resend_otp).performClick();
        waitFor(() -> otpSends(id) == 4 && text(pin).equals(otpCode(id)));
        View submitOtp = otp.findViewById(R.id.tv_veryfy_otp);
        assertEquals(View.VISIBLE, submitOtp.getVisibility());
        submitOtp.performClick();
        opened(verify, Login.class);
        assertEquals("1", member(id).getString("verified"));
    }

    /** Job 14: a guest's LOGOUT offers Log In, Login signs in to MainActivity and saves Prefs, LOGOUT signs out to SplashScreen. */
    @Test
    public void signInAndOut() {
        MainActivity guest = start(MainActivity.class, new Intent());
        openDrawerItem(guest, "LOGOUT");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logIn).performClick();
        Login login = next(guest, Login.class);
        MainActivity main = logIn(login, "demo123");
        assertEquals("1", prefs().getString("user_id", null));
        waitFor(() -> text(main.findViewById(R.id.tv_user_name)).equals("Demo User"));

        openDrawerItem(main, "LOGOUT");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        assertEquals("", prefs().getString("user_id", null));
        next(main, SplashScreen.class);
        assertEquals("", Prefs.getInstance().user_id);
    }

    /** Job 15: drawer Edit Details shows the member from `members`; a new name is stored, kept in Prefs and confirmed. */
    @Test
    public void editDetails() throws Exception {
        signIn("1", "demo@example.com", "demo123");
        MainActivity main = start(MainActivity.class, new Intent());
        openDrawerItem(main, "MY ACCOUNT", "My Profile", "Edit Details");
        EditDetails edit = next(main, EditDetails.class);
        waitFor(() -> text(edit.findViewById(R.id.et_name)).equals("Demo User"));
        assertEquals("demo@example.com", text(edit.findViewById(R.id.input_txt_email)));
        assertEquals("5550100", text(edit.findViewById(R.id.input_txt_mobile)));

        type(edit, R.id.et_name, "Dana Demo");
        edit.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your details have been updated.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Dana Demo", member("1").getString("first_name"));
        assertEquals("Dana Demo", Prefs.getInstance().first_name);
        assertEquals("Dana Demo", prefs().getString("first_name", null));
    }

    /** Job 16: drawer Change Password; the backend takes the new password and the member is signed out to Login. */
    @Test
    public void changePassword() throws Exception {
        signIn("1", "demo@example.com", "demo123");
        Prefs.getInstance().savePrefs(RuntimeEnvironment.getApplication());
        MainActivity main = start(MainActivity.class, new Intent());
        openDrawerItem(main, "MY ACCOUNT", "My Profile", "Change Password");
        ChangePassword change = next(main, ChangePassword.class);
        type(change, R.id.et_old_password, "demo123");
        type(change, R.id.et_new_password, "fresh456");
        type(change, R.id.et_con_password, "fresh456");
        change.findViewById(R.id.upload_btn).performClick();
        opened(change, Login.class);
        assertEquals("fresh456", member("1").getString("password"));
        assertEquals("", prefs().getString("user_id", null));
    }

    /** Job 17: drawer About The App, Privacy Policy and Terms open CMS_Pages with that page from the backend. */
    @Test
    public void contentPages() {
        MainActivity main = start(MainActivity.class, new Intent());
        for (String page : new String[] {"About The App", "Privacy Policy", "Terms and Conditions"}) {
            openDrawerItem(main, "MY ACCOUNT", page);
            CMS_Pages cms = next(main, CMS_Pages.class);
            waitFor(() -> text(cms.findViewById(R.id.tv_page_heading)).equals(page));
            if (page.equals("About The App")) {
                assertEquals("Find coupons, deals and rewards from shops near you.\n\n"
                        + "Save your favourite deals and brands, and earn reward points when your friends join.",
                        text(cms.findViewById(R.id.tv_description)).trim());
            }
        }
    }

    /** Rule: Registration and Login refuse an empty field, a bad email and a password mismatch, sending nothing. */
    @Test
    public void signUpAndSignInFormChecks() {
        Registration reg = start(Registration.class, new Intent());
        type(reg, R.id.input_txt_mobile, "5550199");
        type(reg, R.id.input_txt_email, "nora@example");
        type(reg, R.id.input_txt_password, "secret1");
        type(reg, R.id.input_txt_con_password, "secret2");
        assertNothingSent(reg, R.id.tv_submit);
        assertEquals("Please enter name", error(reg, R.id.txt_name));
        assertEquals("Please enter valid email ID", error(reg, R.id.txt_email));
        assertEquals("Confirm password does not matched....", error(reg, R.id.txt_con_password));

        Login login = start(Login.class, new Intent());
        type(login, R.id.input_txt_email, "demo.example.com");
        assertNothingSent(login, R.id.tv_submit);
        assertEquals("Please enter valid email ID", error(login, R.id.txt_email));
        assertEquals("Please enter password", error(login, R.id.txt_password));
    }

    /** Rule: EditDetails refuses an empty field and a bad email; ChangePassword an empty field and a mismatch; nothing is sent. */
    @Test
    public void accountFormChecks() {
        signIn("1", "demo@example.com", "demo123");
        EditDetails edit = start(EditDetails.class, new Intent());
        waitFor(() -> text(edit.findViewById(R.id.et_name)).equals("Demo User"));
        type(edit, R.id.et_name, " ");
        type(edit, R.id.input_txt_email, "demo@");
        assertNothingSent(edit, R.id.tv_submit);
        assertEquals("Please enter name", error(edit, R.id.txt_name));
        assertEquals("Please enter valid email ID", error(edit, R.id.txt_email));

        ChangePassword change = start(ChangePassword.class, new Intent());
        assertNothingSent(change, R.id.upload_btn);
        assertEquals("Please Enter Current Password", error(change, R.id.txt_old_password));
        type(change, R.id.et_old_password, "demo123");
        type(change, R.id.et_new_password, "fresh456");
        type(change, R.id.et_con_password, "fresh457");
        assertNothingSent(change, R.id.upload_btn);
        assertEquals("New Password not matched", error(change, R.id.txt_con_password));
    }

    /** Rule: Login saves every Prefs field, a restart's SplashScreen loads them back, and after LOGOUT the next load clears them. */
    @Test
    public void prefsSaveLoadRemove() {
        logIn(start(Login.class, new Intent()), "demo123");
        signIn("", "", "");
        SplashScreen splash = start(SplashScreen.class, new Intent());
        Prefs loaded = Prefs.getInstance();
        assertEquals("1|demo@example.com|Demo User|5550100|user|demo123", String.join("|", loaded.user_id,
                loaded.user_name, loaded.first_name, loaded.mobile_no, loaded.user_type, loaded.password));
        MainActivity restarted = next(splash, MainActivity.class);

        openDrawerItem(restarted, "LOGOUT");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        next(restarted, SplashScreen.class);
        assertEquals("||||||", String.join("|", loaded.user_id, loaded.user_name, loaded.first_name,
                loaded.mobile_no, loaded.user_type, loaded.password, loaded.DeviceID));
    }

    /** Rule: a sign-in the backend refuses shows its error in an alert and opens nothing. */
    @Test
    public void wrongPasswordShowsBackendError() {
        Login login = start(Login.class, new Intent());
        type(login, R.id.input_txt_email, "demo@example.com");
        type(login, R.id.input_txt_password, "wrong99");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The password is not correct.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("user_id", null));
    }

    private static MainActivity logIn(Login login, String password) {
        type(login, R.id.input_txt_email, "demo@example.com");
        type(login, R.id.input_txt_password, password);
        login.findViewById(R.id.tv_submit).performClick();
        return opened(login, MainActivity.class);
    }

    /** Waits until the screen the app opened last is the expected one, then starts it. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName());
        });
        return next(from, expected);
    }

    /** Taps the drawer rows named by the path (a parent already open is left open). */
    private static void openDrawerItem(MainActivity main, String... path) {
        RecyclerView rv = main.findViewById(R.id.lst_menu_items);
        for (int k = 0; k < path.length; k++) {
            if (k + 1 < path.length && row(rv, path[k + 1]) != null) {
                continue;
            }
            View row = row(rv, path[k]);
            assertNotNull("no drawer row " + path[k], row);
            row.performClick();
        }
    }

    private static View row(RecyclerView rv, String name) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).equals(name + "\n")) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Taps submit and checks that no request went out (no loading dialog) and no screen opened. */
    private static void assertNothingSent(Activity form, int submit) {
        int shown = ShadowDialog.getShownDialogs().size();
        form.findViewById(submit).performClick();
        waitFor(() -> true);
        assertEquals("a dialog showed", shown, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    private static JSONObject member(String id) throws Exception {
        return find(new JSONObject(BackendServer.snapshot()).getJSONArray("members"), id);
    }

    private static JSONObject find(JSONArray rows, String userId) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("user_id").equals(userId)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static int otpSends(String userId) {
        JSONObject otp = otp(userId);
        return otp == null ? 0 : Integer.parseInt(otp.optString("sends", "0"));
    }

    private static String otpCode(String userId) {
        JSONObject otp = otp(userId);
        return otp == null ? null : otp.optString("code");
    }

    private static JSONObject otp(String userId) {
        try {
            return find(new JSONObject(BackendServer.snapshot()).getJSONArray("otps"), userId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
