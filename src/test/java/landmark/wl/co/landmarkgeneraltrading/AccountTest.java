/*
 * Drives the account screens end to end under Robolectric against BackendServer, using AppTestBase
 * helpers. start launches a screen, type sets field text and performClick taps. next and opened
 * follow the Intent a screen started, and waitFor runs the main looper until Volley replies
 * arrive. Results are checked in three places: what a screen or alert shows, the backend tables
 * read through stored, and the saved SharedPreferences read through prefs. Each test starts signed
 * out with the seed data reset, so no test depends on another.
 */
package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.my_account.CMS_Pages;
import landmark.wl.co.landmarkgeneraltrading.my_account.ChangePassword;
import landmark.wl.co.landmarkgeneraltrading.my_account.EditDetails;

/** Register, sign in and out, edit details, change password, content pages; and their forms and Prefs. */
public class AccountTest extends AppTestBase {

    /** Login's register link, Registration, then AccountVerification by email and by mobile OTP (with resend, read from the SMS) back to Login. */
    @Test
    public void registerAndVerify() throws Exception {
        Login login = start(Login.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        // next asserts that the register link opened Registration, then builds that screen.
        Registration reg = next(login, Registration.class);
        type(reg, R.id.et_name, "Nora New");
        type(reg, R.id.input_txt_mobile, "5550199");
        type(reg, R.id.input_txt_email, "nora@example.com");
        type(reg, R.id.input_txt_password, "secret1");
        type(reg, R.id.input_txt_con_password, "secret1");
        reg.findViewById(R.id.tv_submit).performClick();
        // opened waits for the reply, because Registration opens the verification screen only
        // after the backend answers.
        AccountVerification verify = opened(reg, AccountVerification.class);
        String screen = shown(verify);
        assertTrue(screen, screen.contains("nora@example.com") && screen.contains("5550199"));
        // The new members row starts unverified, with verified set to "0".
        String id = verify.user_id;
        assertEquals("0", stored("members", "user_id", id).getString("verified"));

        verify.findViewById(R.id.tv_veryfy_email).performClick();
        // The email confirmation is recognised by its tv_email view, because the latest dialog may
        // still be a loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_email) != null);
        Dialog emailSent = ShadowDialog.getLatestDialog();
        assertEquals("nora@example.com", text(emailSent.findViewById(R.id.tv_email)).trim());
        emailSent.dismiss();

        verify.findViewById(R.id.tv_veryfy_mobile).performClick();
        // Mobile verification first shows an alert naming the number, and its OK button opens the
        // OTP dialog.
        AlertDialog sent = latestAlert();
        assertEquals("A verification code has been sent to 5550199.", shadowOf(sent).getMessage().toString());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.OtpPinView) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        TextView pin = otp.findViewById(R.id.OtpPinView);
        // After the sends count in the backend's otps row reaches 3, the resend must raise it to
        // exactly 4.
        waitFor(() -> otpSends(id) == 3);
        otp.findViewById(R.id.resend_otp).performClick();
        waitFor(() -> otpSends(id) == 4);
        // Waiting for every loading dialog to close keeps a late reply from landing after the pin
        // check.
        loaded();
        // The code reaches the member by SMS only; the app reads it from the message.
        assertEquals("", text(pin));
        // The SMS is played as a local broadcast with action "otp". Its message extra wraps the
        // code the backend stored, and the app has to pick the code out of that text.
        LocalBroadcastManager.getInstance(verify).sendBroadcast(new Intent("otp").putExtra("message", "Your OTP is " + otpCode(id) + ". Do not share it."));
        // The pin field must end up holding exactly the backend's code.
        waitFor(() -> text(pin).equals(otpCode(id)));
        View submitOtp = otp.findViewById(R.id.tv_veryfy_otp);
        assertEquals(View.VISIBLE, submitOtp.getVisibility());
        submitOtp.performClick();
        opened(verify, Login.class);
        // Submitting the right code flips verified to "1" and returns to Login.
        assertEquals("1", stored("members", "user_id", id).getString("verified"));
    }

    /** Login signs in to MainActivity and saves every Prefs field, a restart's SplashScreen loads them, LOGOUT clears them and returns to SplashScreen. */
    @Test
    public void signInAndOut() {
        Login login = start(Login.class, new Intent());
        type(login, R.id.input_txt_email, "demo@example.com");
        type(login, R.id.input_txt_password, "demo123");
        login.findViewById(R.id.tv_submit).performClick();
        MainActivity main = opened(login, MainActivity.class);
        // The seeded member's id is saved as "1" on sign-in.
        assertEquals("1", prefs().getString("user_id", null));
        waitFor(() -> text(main, R.id.tv_user_name).equals("Demo User"));
        // The in-memory fields are cleared, so the next check proves SplashScreen reloads them
        // from storage.
        signIn("", "", "");
        SplashScreen splash = start(SplashScreen.class, new Intent());
        Prefs loaded = Prefs.getInstance();
        // Joining the fields with "|" lets one assertion compare all six values in order.
        assertEquals("1|demo@example.com|Demo User|5550100|user|demo123", String.join("|", loaded.user_id,
                loaded.user_name, loaded.first_name, loaded.mobile_no, loaded.user_type, loaded.password));
        MainActivity restarted = next(splash, MainActivity.class);

        openDrawerItem(restarted, "LOGOUT");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        // After logout the stored user_id is an empty string, not a missing key.
        assertEquals("", prefs().getString("user_id", null));
        next(restarted, SplashScreen.class);
        // The object read earlier must now be cleared in place. Seven empty values joined give six
        // separators.
        assertEquals("||||||", String.join("|", loaded.user_id, loaded.user_name, loaded.first_name,
                loaded.mobile_no, loaded.user_type, loaded.password, loaded.DeviceID));
    }

    /** Drawer Edit Details shows the member from `members`; a new name is stored, kept in Prefs and confirmed. */
    @Test
    public void editDetails() throws Exception {
        MainActivity main = memberHome();
        openDrawerItem(main, "MY ACCOUNT", "My Profile", "Edit Details");
        EditDetails edit = next(main, EditDetails.class);
        // The fields fill only after the members reply, so the test waits for the name.
        waitFor(() -> text(edit, R.id.et_name).equals("Demo User"));
        assertEquals("demo@example.com", text(edit, R.id.input_txt_email));
        assertEquals("5550100", text(edit, R.id.input_txt_mobile));

        type(edit, R.id.et_name, "Dana Demo");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("Your details have been updated.", alert());
        // The new name is checked in three places: the backend row, the in-memory Prefs and the
        // saved preferences.
        assertEquals("Dana Demo", stored("members", "user_id", "1").getString("first_name"));
        assertEquals("Dana Demo", Prefs.getInstance().first_name);
        assertEquals("Dana Demo", prefs().getString("first_name", null));
    }

    /** Drawer Change Password; the backend takes the new password and the member is signed out to Login. */
    @Test
    public void changePassword() throws Exception {
        signIn("1", "demo@example.com", "demo123");
        // Saving here puts the member in storage first, so the last assertion proves the password
        // change cleared it.
        Prefs.getInstance().savePrefs(RuntimeEnvironment.getApplication());
        MainActivity main = home();
        openDrawerItem(main, "MY ACCOUNT", "My Profile", "Change Password");
        ChangePassword change = next(main, ChangePassword.class);
        type(change, R.id.et_old_password, "demo123");
        type(change, R.id.et_new_password, "fresh456");
        type(change, R.id.et_con_password, "fresh456");
        // upload_btn is ChangePassword's submit button.
        change.findViewById(R.id.upload_btn).performClick();
        opened(change, Login.class);
        assertEquals("fresh456", stored("members", "user_id", "1").getString("password"));
        assertEquals("", prefs().getString("user_id", null));
    }

    /** Drawer About The App, Privacy Policy and Terms open CMS_Pages with that page from the backend. */
    @Test
    public void contentPages() {
        MainActivity main = home();
        // Each page opens from the same home screen, and next takes each started Intent in turn.
        for (String page : new String[] {"About The App", "Privacy Policy", "Terms and Conditions"}) {
            openDrawerItem(main, "MY ACCOUNT", page);
            CMS_Pages cms = next(main, CMS_Pages.class);
            // The heading comes from the backend and must match the drawer row's label.
            waitFor(() -> text(cms, R.id.tv_page_heading).equals(page));
            if (page.equals("About The App")) {
                // The HTML paragraphs turn into text separated by a blank line. trim drops the
                // line breaks left at the end by the conversion.
                assertEquals("Find coupons, deals and rewards from shops near you.\n\n"
                        + "Save your favourite deals and brands, and earn reward points when your friends join.",
                        text(cms, R.id.tv_description).trim());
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
        // A single tap must raise all three errors below, which shows the checks do not stop at
        // the first failure.
        assertNothingSent(reg, R.id.tv_submit);
        assertEquals("Please enter name", error(reg, R.id.txt_name));
        assertEquals("Please enter valid email ID", error(reg, R.id.txt_email));
        assertEquals("Confirm password does not matched....", error(reg, R.id.txt_con_password));

        Login login = start(Login.class, new Intent());
        type(login, R.id.input_txt_email, "demo.example.com");
        // An email without "@" and an empty password must both be refused on the same tap.
        assertNothingSent(login, R.id.tv_submit);
        assertEquals("Please enter valid email ID", error(login, R.id.txt_email));
        assertEquals("Please enter password", error(login, R.id.txt_password));
    }

    /** Rule: EditDetails refuses an empty field and a bad email; ChangePassword an empty field and a mismatch; nothing is sent. */
    @Test
    public void accountFormChecks() {
        signIn("1", "demo@example.com", "demo123");
        EditDetails edit = start(EditDetails.class, new Intent());
        waitFor(() -> text(edit, R.id.et_name).equals("Demo User"));
        // A single space counts as empty because validateData trims.
        type(edit, R.id.et_name, " ");
        type(edit, R.id.input_txt_email, "demo@");
        assertNothingSent(edit, R.id.tv_submit);
        assertEquals("Please enter name", error(edit, R.id.txt_name));
        assertEquals("Please enter valid email ID", error(edit, R.id.txt_email));

        ChangePassword change = start(ChangePassword.class, new Intent());
        // With every field empty, only the current-password error is checked.
        assertNothingSent(change, R.id.upload_btn);
        assertEquals("Please Enter Current Password", error(change, R.id.txt_old_password));
        type(change, R.id.et_old_password, "demo123");
        type(change, R.id.et_new_password, "fresh456");
        // The confirmation differs from the new password in its last character.
        type(change, R.id.et_con_password, "fresh457");
        assertNothingSent(change, R.id.upload_btn);
        assertEquals("New Password not matched", error(change, R.id.txt_con_password));
    }

    /** Rule: a sign-in the backend refuses shows its error in an alert and opens nothing. */
    @Test
    public void wrongPasswordShowsBackendError() {
        Login login = start(Login.class, new Intent());
        type(login, R.id.input_txt_email, "demo@example.com");
        type(login, R.id.input_txt_password, "wrong99");
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals("The password is not correct.", alert());
        // A refused sign-in must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // null here means no user_id was ever saved. After a logout the value is "" instead.
        assertNull(prefs().getString("user_id", null));
    }

    /** Taps submit and checks that no request went out (no loading dialog) and no screen opened. */
    private static void assertNothingSent(Activity form, int submit) {
        // Each request shows a LoadingDialog, so an unchanged dialog count after the tap means
        // nothing was sent. A toast is not a dialog and does not change the count.
        int shown = ShadowDialog.getShownDialogs().size();
        form.findViewById(submit).performClick();
        // A condition that is already true makes waitFor idle the main looper once, so anything
        // the click posted runs before the count is taken.
        waitFor(() -> true);
        assertEquals("a dialog showed", shown, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static int otpSends(String userId) {
        JSONObject otp = otp(userId);
        // A missing otps row counts as 0 sends, and so does a row without "sends".
        return otp == null ? 0 : Integer.parseInt(otp.optString("sends", "0"));
    }

    private static String otpCode(String userId) {
        JSONObject otp = otp(userId);
        // null when the member has no otps row.
        return otp == null ? null : otp.optString("code");
    }

    private static JSONObject otp(String userId) {
        return stored("otps", "user_id", userId);
    }
}
