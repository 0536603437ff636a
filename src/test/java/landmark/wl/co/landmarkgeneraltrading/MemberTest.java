/*
 * Drives the signed-in member's account screens under Robolectric against the in-memory backend.
 * Each test reaches a screen through the drawer, checks what the seeded data yields, acts on the
 * screen, and then reads a backend table with table() to see what was stored. The expected numbers
 * and texts follow from Store's rules, so a change to the seed data or to those rules needs
 * matching changes here. The helpers at the end open screens, fill forms and drive the date
 * pickers. pickDate must come before ok, because ok confirms the dialog that pickDate leaves open.
 */
package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.SelectedCouponDetails;
import landmark.wl.co.landmarkgeneraltrading.my_account.ContactUs;
import landmark.wl.co.landmarkgeneraltrading.my_account.InviteFriend;
import landmark.wl.co.landmarkgeneraltrading.my_account.Invoice;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyBrandsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyCouponsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.NotifcationList;
import landmark.wl.co.landmarkgeneraltrading.my_account.OrderHistory;
import landmark.wl.co.landmarkgeneraltrading.my_account.RewardPoints;

/** The signed-in member's MY ACCOUNT screens, started from MainActivity's drawer. */
public class MemberTest extends AppTestBase {

    /** My Deals and My Brands list the saved deal and brand; each row opens its screen. */
    @Test
    public void myDealsAndMyBrands() {
        MainActivity main = memberHome();
        openDrawerItem(main, "MY ACCOUNT", "My Preference", "My Deals");
        MyCouponsList deals = next(main, MyCouponsList.class);
        View deal0 = row(deals, 0);
        // Store.myPreference returns one row per coupon_preferences row of this member whose
        // coupon still exists, so the seed gives exactly one saved deal.
        assertEquals(1, count(deals));
        assertTrue(texts(deal0).contains("20% off dinner for two"));
        deal0.findViewById(R.id.ll_row).performClick();
        SelectedCouponDetails deal = next(deals, SelectedCouponDetails.class);
        waitFor(() -> shown(deal).contains("Save 20% on the dinner menu for two guests"));

        openDrawerItem(main, "My Brands");
        MyBrandsList brands = next(main, MyBrandsList.class);
        View brand0 = row(brands, 0);
        assertEquals(1, count(brands));
        assertTrue(texts(brand0).contains("Threadwell"));
        brand0.findViewById(R.id.ll_row).performClick();
        // Store.coupons keeps only coupons whose brand_id equals the one sent, so the list must
        // not contain text from other brands' coupons, checked here with "Fernleaf".
        CouponsList coupons = next(brands, CouponsList.class);
        row(coupons, 0);
        assertTrue(shown(coupons).contains("Buy 2 shirts, get 1 free"));
        assertFalse(shown(coupons).contains("Fernleaf"));
    }

    /** Order History lists the order, filters by number and dates, and a row opens its invoice. */
    @Test
    public void orderHistory() {
        OrderHistory orders = fromAccountMenu(OrderHistory.class, "Order History");
        row(orders, 0);
        assertTrue(shown(orders).contains("INV-20240305-1001"));
        // "20240305" is not an order id, but Store.ordersHistory also accepts any invoice number
        // that contains the text, so INV-20240305-1001 still matches.
        type(orders, R.id.et_order_no, "20240305");
        // The current adapter is kept so the wait below can tell that the search reply has
        // arrived. The screen installs a different adapter when the reply comes, and comparing
        // against the old one avoids matching the stale list.
        RecyclerView.Adapter<?> all = list(orders).getAdapter();
        orders.findViewById(R.id.upload_btn).performClick();
        waitFor(() -> list(orders).getAdapter() != all);
        row(orders, 0).findViewById(R.id.rl_view).performClick();
        Invoice invoice = next(orders, Invoice.class);
        waitFor(() -> shown(invoice).contains("INV-20240305-1001"));
        assertTrue(shown(invoice).contains("Dinner voucher for two"));
        assertTrue(shown(invoice).contains("Fernleaf Kitchen"));
        assertTrue(shown(invoice).contains("support@coupons.example"));

        // The number filter is cleared first, so only the dates apply. Store combines order_no and
        // the dates with AND.
        type(orders, R.id.et_order_no, "");
        // DatePickerDialog months are zero-based, so month 2 is March, and the screen writes the
        // date without leading zeros ("2024-3-1"). Store.date parses that form. The order is dated
        // 5 March, which falls after the "to" date of 4 March, so nothing matches.
        ok(pickDate(orders, R.id.ll_date, 2024, 2, 1));
        ok(pickDate(orders, R.id.ll_date2, 2024, 2, 4));
        assertEquals("2024-3-1", text(orders, R.id.tv_date));
        assertEquals("2024-3-4", text(orders, R.id.tv_date2));
        orders.findViewById(R.id.upload_btn).performClick();
        // When the list is empty, Store answers with success "false" and the list's error text.
        // The screen shows that text in an alert instead of an empty list.
        assertEquals("No orders found.", alert());
    }

    /** Reward Points shows the history and the totals the backend computes. */
    @Test
    public void rewardPoints() {
        MainActivity main = memberHome();
        openDrawerItem(main, "MY ACCOUNT", "Reward Points");
        RewardPoints points = next(main, RewardPoints.class);
        row(points, 0);
        assertEquals(3, count(points));
        // Store.myRewardPoints adds Credit rows to earned and every other row to availed, and
        // reports balance as earned minus availed. The seed gives 800 - 300 = 500.
        assertEquals("800", text(points, R.id.tv_total_earned_points));
        assertEquals("300", text(points, R.id.tv_availed_point));
        assertEquals("500", text(points, R.id.tv_balance_point));
        assertTrue(shown(points).contains("Redeemed: Dinner voucher for two"));
        assertTrue(shown(points).contains("Welcome bonus"));
    }

    /** Share and Win lists the invites; a new invite is stored and appears in the list. */
    @Test
    public void shareAndWin() throws Exception {
        InviteFriend invite = fromAccountMenu(InviteFriend.class, "Share and Win");
        row(invite, 0);
        assertTrue(shown(invite).contains("sam.friend@example.com"));
        // Store.postInvite appends the new invite to the end of the invites table. That is why the
        // backend row checked below is at index 1, after the one seeded invite.
        invite("Alex New", "alex.new@example.com", invite);
        waitFor(() -> count(invite) == 2);
        // The check uses startsWith because Store's reply adds a second sentence with the invite
        // bonus taken from settings, which this test does not pin.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your invitation has been sent to Alex New."));
        assertTrue(shown(invite).contains("alex.new@example.com"));
        assertEquals(2, table("invites").length());
        assertEquals("alex.new@example.com", table("invites").getJSONObject(1).getString("reffer_user"));
    }

    /** A notification row opens that deal's details with one tap. */
    @Test
    public void notificationOpensDeal() {
        MainActivity main = memberHome();
        openDrawerItem(main, "MY ACCOUNT", "Notification");
        NotifcationList list = next(main, NotifcationList.class);
        View first = row(list, 0);
        // Store.notifications makes one row for each coupon of each followed brand that has
        // is_notification "1", sorted newest coupon first. That order is why the first row is the
        // summer collection with coupon_id "4".
        assertEquals(2, count(list));
        assertTrue(texts(first).contains("15% off the summer collection added in Threadwell"));
        first.findViewById(R.id.ll_row).performClick();
        SelectedCouponDetails deal = next(list, SelectedCouponDetails.class);
        assertEquals("4", deal.getIntent().getStringExtra("coupon_id"));
        waitFor(() -> shown(deal).contains("15% off every item of the summer collection"));
    }

    /** Contact Us posts the message; the backend stores it and its reply is shown. */
    @Test
    public void contactUs() throws Exception {
        ContactUs contact = fromAccountMenu(ContactUs.class, "Contact Us");
        fillContact(contact, "Demo User", "demo@example.com", "5550100", "Where is my voucher?");
        contact.findViewById(R.id.upload_btn).performClick();
        // The screen closes itself after a successful send, so waiting for isFinishing also waits
        // for the backend reply and its toast.
        waitFor(contact::isFinishing);
        assertEquals("Thank you for contacting us. We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        JSONObject stored = table("contact_messages").getJSONObject(0);
        assertEquals("Where is my voucher?", stored.getString("message"));
        // The app sends the signed-in member's id. Store.contactUs looks it up with member()
        // before storing, so an unknown id would fail instead.
        assertEquals("1", stored.getString("user_id"));
    }

    /** Rate The App shows the saved rating and posts the bar's new one. */
    @Test
    public void rateTheApp() throws Exception {
        MainActivity main = memberHome();
        RatingBar bar = rateDialog(main, "MY ACCOUNT", "Rate The App");
        // With an empty rating, Store.rateApp reads the saved rating, or "0" when there is none.
        // The seed has none for this member.
        assertEquals(0f, bar.getRating(), 0f);
        bar.setRating(4f);
        bar.getRootView().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Thank you for rating the app.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored rating is the string the app sent. It is compared as a number, so both "4"
        // and "4.0" pass.
        assertEquals(4f, Float.parseFloat(table("ratings").getJSONObject(0).getString("rating")), 0f);

        // Store keeps one rating row per rater and overwrites it. Reopening the dialog must
        // therefore load 4 from the backend, not from the bar used above.
        RatingBar again = rateDialog(main, "Rate The App");
        waitFor(() -> again.getRating() == 4f);
    }

    /** Rule: Contact Us refuses an empty field and a bad email, and sends nothing. */
    @Test
    public void contactUsFormChecks() throws Exception {
        ContactUs contact = fromAccountMenu(ContactUs.class, "Contact Us");
        fillContact(contact, "", "demo@example.com", "5550100", "Hello");
        contact.findViewById(R.id.upload_btn).performClick();
        assertEquals("Please enter Full name", error(contact, R.id.txt_user_name));
        // "demo@example" has no dot after the @, so the screen refuses it before anything is sent.
        // The contact_messages table stays empty.
        fillContact(contact, "Demo User", "demo@example", "5550100", "Hello");
        contact.findViewById(R.id.upload_btn).performClick();
        assertEquals("Please enter valid email ID", error(contact, R.id.txt_email_id));
        // The name field is filled now, so its earlier error must be cleared; only the email error
        // remains.
        assertNull(error(contact, R.id.txt_user_name));
        assertEquals(0, table("contact_messages").length());
    }

    /** Rule: Share and Win refuses an empty field itself and a bad email through the backend's alert; nothing is stored. */
    @Test
    public void inviteFormChecks() throws Exception {
        InviteFriend invite = fromAccountMenu(InviteFriend.class, "Share and Win");
        row(invite, 0);
        // An empty name is caught by the screen itself, which sets a field error and sends no
        // request.
        invite("", "pat@example.com", invite);
        assertEquals("Please enter name", error(invite, R.id.txt_friend_name));
        // The screen lets "pat@example" through. Store's email pattern needs a dot after the @, so
        // the backend replies with success "false", and the screen shows that error as an alert.
        invite("Pat", "pat@example", invite);
        assertEquals("Please enter a valid email address.", alert());
        assertEquals(1, table("invites").length());
    }

    /** Rule: the order-history date pickers stop at today, and a later day is refused with a toast. */
    @Test
    public void orderHistoryRefusesFutureDate() {
        OrderHistory orders = fromAccountMenu(OrderHistory.class, "Order History");
        row(orders, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int[][] pickers = {{R.id.ll_date, R.id.tv_date}, {R.id.ll_date2, R.id.tv_date2}};
        for (int[] picker : pickers) {
            // The toast shadow is reset for each picker, so the toast checked below can only come
            // from this pick and not from the previous loop turn.
            ShadowToast.reset();
            DatePickerDialog dialog = pickDate(orders, picker[0], tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            // The picker's maximum date is capped at now, but updateDate can still set tomorrow.
            // Pressing OK then exercises the screen's own refusal, checked by the toast and the
            // empty date text.
            assertTrue(dialog.getDatePicker().getMaxDate() <= System.currentTimeMillis());
            ok(dialog);
            assertEquals("Future date can not possible... ", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(orders, picker[1]));
        }
    }

    // ---- helpers ----

    /** Opens a member's MY ACCOUNT item from the drawer. */
    private static <T extends Activity> T fromAccountMenu(Class<T> screen, String item) {
        // Each call starts from a fresh signed-in home screen, so the calling test gets a new
        // instance of the requested screen.
        MainActivity main = memberHome();
        openDrawerItem(main, "MY ACCOUNT", item);
        return next(main, screen);
    }

    private static void invite(String name, String email, InviteFriend invite) {
        type(invite, R.id.et_friend_name, name);
        type(invite, R.id.et_friend_email_id, email);
        invite.findViewById(R.id.upload_btn).performClick();
    }

    private static void fillContact(ContactUs contact, String name, String email, String mobile, String comment) {
        type(contact, R.id.et_user_name, name);
        type(contact, R.id.et_email_id, email);
        type(contact, R.id.et_mobile_no, mobile);
        type(contact, R.id.et_comment, comment);
    }

    /** Opens the rate dialog from the drawer and waits for its saved-rating request to end. */
    private static RatingBar rateDialog(MainActivity main, String... path) {
        openDrawerItem(main, path);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.ratingBar1);
        assertTrue(bar != null && dialog.isShowing());
        loaded();
        return bar;
    }

    private static DatePickerDialog pickDate(OrderHistory orders, int field, int year, int month, int day) {
        orders.findViewById(field).performClick();
        // The wait needs both conditions: the latest dialog must be a DatePickerDialog and it must
        // be showing. Otherwise a dialog left over from an earlier step could be picked up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar. updateDate only moves the picker; nothing
        // reaches the screen until ok presses the positive button.
        dialog.updateDate(year, month, day);
        return dialog;
    }

    private static void ok(DatePickerDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait lets the screen's date callback, and any toast it raises, finish before the
        // caller checks the text fields.
        waitFor(() -> !dialog.isShowing());
    }

    private static int count(Activity activity) {
        // Before the screen's first reply the list may have no adapter yet. In that case the count
        // is 0, so waits such as count(invite) == 2 simply keep polling.
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
