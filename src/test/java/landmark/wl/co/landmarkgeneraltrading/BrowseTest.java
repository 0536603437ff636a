/*
 * Robolectric tests that drive the app's screens the way a user would. Each test starts an
 * activity or signs in through the AppTestBase helpers, then clicks views and follows each started
 * activity with next(). It then checks view text, dialogs, toasts, the clipboard and the rows the
 * backend kept, read through stored(). Checks that depend on a server reply go through waitFor
 * instead of being asserted at once. The private helpers at the end read the home banner pager,
 * count live timer threads, and find drawer labels and grid cells.
 */
package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

import landmark.wl.co.landmarkgeneraltrading.brands.BrandsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsSubCategoryList;
import landmark.wl.co.landmarkgeneraltrading.coupons.SelectedCouponDetails;
import landmark.wl.co.landmarkgeneraltrading.events.EventsList;
import landmark.wl.co.landmarkgeneraltrading.hot_deals.HotDealsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.LoyalityRewardsList;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.SelectedRewardDetails;
import landmark.wl.co.landmarkgeneraltrading.my_account.Invoice;
import landmark.wl.co.landmarkgeneraltrading.my_account.InviteFriend;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyBrandsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyCouponsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.NotifcationList;
import landmark.wl.co.landmarkgeneraltrading.my_account.OrderHistory;
import landmark.wl.co.landmarkgeneraltrading.my_account.RewardPoints;

/** Launch, home, drawer, deals, coupons, brands and back/exit, against the backend stand-in. */
public class BrowseTest extends AppTestBase {

    /** The launcher screen restores the saved member, sends its device key and opens MainActivity. */
    @Test
    public void launchLoadsPrefsSendsKeyAndOpensHome() {
        // The member is written before the splash starts so there is a saved member to restore;
        // commit() writes synchronously, so the values are present when the splash reads them.
        prefs().edit().putString("user_id", "1").putString("user_name", "demo@example.com").putString("first_name", "Demo User").commit();
        // A MAIN/LAUNCHER intent starts the splash as the system would from the launcher.
        SplashScreen splash = start(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("1", Prefs.getInstance().user_id);
        assertEquals("Demo User", Prefs.getInstance().first_name);
        // The splash finishes itself after starting MainActivity, so it does not stay behind the
        // home screen.
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        // The backend should hold a device_keys row for device "test-device" whose wl_keys equals
        // the key the app generated; this is polled because the key is sent after the screen
        // opens.
        waitFor(() -> stored("device_keys", "device_id", "test-device", "wl_keys", Common.current_secure_key) != null);
        // The generated secure key is expected to be exactly 50 characters long.
        assertEquals(50, Common.current_secure_key.length());
        // The drawer header name comes from the restored first_name, not from user_name.
        waitFor(() -> text(main.tv_user_name).equals("Demo User"));
    }

    /** Home shows the featured categories and both banners; "see all" opens the category list. */
    @Test
    public void homeShowsCategoriesAndBannersAndSeeAllOpensCategories() {
        MainActivity main = home();
        RecyclerView grid = list(main);
        // Reaching row 2 first waits until the third category is bound, so the count and texts
        // below see the whole reply.
        row(grid, 2);
        assertEquals(3, grid.getAdapter().getItemCount());
        // texts() ends each row with a newline; the order is the order the server returned.
        assertEquals("Food & Dining\nFashion\nElectronics\n", texts(grid));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        main.findViewById(R.id.tv_see_all).performClick();
        CouponsCategoryList categories = next(main, CouponsCategoryList.class);
        assertEquals("Coupon categories", text(categories, R.id.tv_page_heading));
        row(categories, 3);
        assertTrue(texts(list(categories)).contains("Travel"));
    }

    /** Rule: home made again (back from a second HOME) shows each banner once, and the timers of the views gone are stopped. */
    @Test
    public void homeMadeAgainKeepsItsBannersAndOneTimer() {
        MainActivity main = home();
        waitFor(() -> banners(main) == 2);
        // Baseline count of Timer- threads with one home view showing; other timers in the JVM are
        // part of this baseline too.
        long timers = timers();
        // Choosing HOME again puts a second home view on the fragment back stack.
        openDrawerItem(main, "HOME");
        waitFor(() -> banners(main) == 2);
        main.onBackPressed();
        // After back, one entry is left on the back stack: the first home view is shown again.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Waiting for any banners first lets the next line catch a view that appended to its old
        // list, which would show 4 instead of 2.
        waitFor(() -> banners(main) > 0);
        assertEquals(2, banners(main));
        // The count must fall back to the baseline, so the timer of the replaced view has been
        // cancelled, not just left running.
        waitFor(() -> timers() == timers);
    }

    /** Rule: when the server fails (here with a plain-text 503 page), each screen that loads on opening closes its loading dialog. */
    @Test
    public void failedRequestsCloseTheLoadingDialog() {
        // A member is signed in before the server goes down, so screens that send the member's id
        // have one.
        signIn("1", "demo@example.com", "demo123");
        // Setting the BackendServer.DOWN property makes every later request in this test fail.
        System.setProperty(BackendServer.DOWN, "true");
        // One intent carries every extra any listed screen reads, so each one starts with the
        // fields it expects; the filters are empty and the coordinates zero.
        Intent extras = new Intent().putExtra("page_heading", "Deals").putExtra("category_id", "1").putExtra("coupon_id", "1")
                .putExtra("reward_id", "1").putExtra("order_id", "1").putExtra("page", "order_history").putExtra("brand_id", "")
                .putExtra("state_id", "").putExtra("city_id", "").putExtra("keyword2", "").putExtra("distance", "")
                .putExtra("latitude", "0.0").putExtra("longitude", "0.0");
        for (Class<? extends Activity> screen : Arrays.asList(CouponsCategoryList.class, CouponsSubCategoryList.class,
                CouponsList.class, SelectedCouponDetails.class, BrandsList.class, HotDealsCategoryList.class,
                LoyalityRewardsList.class, SelectedRewardDetails.class, MakePayment.class, EventsList.class,
                SearchResultActvity.class, Invoice.class, MyBrandsList.class, MyCouponsList.class, OrderHistory.class,
                RewardPoints.class, NotifcationList.class, InviteFriend.class)) {
            // Each start gets its own copy of the extras, so a screen that changes its intent
            // cannot affect the next one.
            start(screen, new Intent(extras));
            // loaded() checks that this screen's loading dialog is closed after the failed reply,
            // before the loop moves on.
            loaded();
        }
    }

    /** The header shows the signed-in member; a leaf row opens its screen and closes the drawer. */
    @Test
    public void drawerHeaderAndLeafRowOpensScreen() {
        // memberHome() gives a signed-in home, so the header shows the member's profile and not
        // Guest User.
        MainActivity main = memberHome();
        waitFor(() -> text(main.tv_user_name).equals("Demo User"));
        assertEquals("demo@example.com", text(main.tv_user_email));
        assertEquals("5550100", text(main.tv_user_mobile));
        openDrawerItem(main, "DEAL");
        // A leaf row closes the drawer as it opens its screen.
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        CouponsCategoryList deals = next(main, CouponsCategoryList.class);
        // The same CouponsCategoryList class serves deals; only the heading tells the two apart.
        assertEquals("Deal Categories", text(deals, R.id.tv_page_heading));
    }

    /** A category with sub-categories opens them; one without opens its coupons. */
    @Test
    public void categoryOpensSubCategoriesOrCoupons() {
        // Started directly with no extras, so the list shows the coupon categories.
        CouponsCategoryList categories = start(CouponsCategoryList.class, new Intent());
        // Category 0 has sub-categories and opens CouponsSubCategoryList; category 1, Fashion, has
        // none and opens its coupons under its own name.
        cell(row(categories, 0)).performClick();
        CouponsSubCategoryList subs = next(categories, CouponsSubCategoryList.class);
        RecyclerView subList = list(subs);
        row(subList, 1);
        assertEquals("Restaurants\nCafes\n", texts(subList));
        // The category list is still running, so its second row can be clicked after the first
        // screen was opened.
        cell(row(categories, 1)).performClick();
        CouponsList coupons = next(categories, CouponsList.class);
        assertEquals("Fashion", text(coupons, R.id.tv_page_heading));
        row(coupons, 1);
        assertTrue(texts(list(coupons)).contains("Buy 2 shirts, get 1 free"));
        assertTrue(texts(list(coupons)).contains("15% off the summer collection"));
    }

    /** A coupon row opens that coupon's details. */
    @Test
    public void couponRowOpensDetails() {
        // The extras are those a sub-category row passes: the sub-category id and its name as
        // heading.
        CouponsList coupons = start(CouponsList.class, new Intent().putExtra("category_id", "5").putExtra("page_heading", "Restaurants"));
        // The click goes on the row's inner ll_row layout, which carries the listener.
        row(coupons, 1).findViewById(R.id.ll_row).performClick();
        SelectedCouponDetails details = next(coupons, SelectedCouponDetails.class);
        // The details load by coupon id after the screen opens, so the name is polled.
        waitFor(() -> text(details, R.id.tv_coupon_name).equals("Free dessert with any main"));
        assertEquals("FREE DESSERT", text(details, R.id.tv_coupon_offer));
    }

    /** A member reveals and copies the code, dials the retailer, opens the video and saves the deal. */
    @Test
    public void couponDetailsActionsAndAddPreference() {
        // Saving a deal posts the member's id, so a member must be signed in.
        signIn("1", "demo@example.com", "demo123");
        SelectedCouponDetails details = start(SelectedCouponDetails.class, new Intent().putExtra("coupon_id", "4"));
        waitFor(() -> text(details, R.id.tv_coupon_code).equals("SUMMER15"));
        assertEquals("Threadwell Port Avery", text(details, R.id.tv_retailer_name));
        // The code stays hidden in ll_coupan until "view coupon" is tapped.
        details.findViewById(R.id.tv_view_coupon).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_coupan).getVisibility());
        // Copy puts the code on the system clipboard as plain text and confirms with a toast.
        details.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SUMMER15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Coupon code copied.", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) details.findViewById(R.id.iv_call_btn)).getChildAt(0).performClick();
        // ACTION_DIAL only fills the dialer with the retailer's number; it does not place the
        // call.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550122", dial.getDataString());

        // Tapping the coupon image opens VideoWebViewActivity, and its WebView loads the coupon's
        // video path.
        details.img_coupon.performClick();
        VideoWebViewActivity video = next(details, VideoWebViewActivity.class);
        WebView web = video.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("coupons/threadwell/summer.mp4"));

        details.findViewById(R.id.ll_add_prefrence).performClick();
        waitFor(() -> "Deal added to My Deals.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved deal shows up as a coupon_preferences row pairing member 1 with coupon 4.
        assertNotNull(stored("coupon_preferences", "user_id", "1", "coupon_id", "4"));
    }

    /** Drawer BRANDS lists brands; a brand lists its coupons; a member saves a brand. */
    @Test
    public void brandsListBrandCouponsAndAddBrandPreference() {
        MainActivity main = memberHome();
        openDrawerItem(main, "BRANDS");
        BrandsList brands = next(main, BrandsList.class);
        // Row 2 is the brand Voltaro, whose id is 3.
        View voltaro = row(brands, 2);
        assertTrue(texts(voltaro).contains("Voltaro"));
        // The add-preference button inside the row has its own listener, apart from the row's
        // click.
        voltaro.findViewById(R.id.ll_add_prefrence).performClick();
        waitFor(() -> "Brand added to My Brands.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(stored("brand_preferences", "user_id", "1", "brand_id", "3"));

        voltaro.findViewById(R.id.ll_row).performClick();
        CouponsList coupons = next(brands, CouponsList.class);
        // The brand id reaches CouponsList under the extra "brandId".
        assertEquals("3", coupons.getIntent().getStringExtra("brandId"));
        row(coupons, 0);
        // Exactly one coupon belongs to brand 3.
        assertEquals(1, list(coupons).getAdapter().getItemCount());
        assertTrue(texts(list(coupons)).contains("50 off wireless headphones"));
    }

    /** Back closes an open drawer first and keeps the screen (the double-press exit: next test). */
    @Test
    public void backClosesDrawerFirst() {
        MainActivity main = home();
        openDrawer(main);
        main.onBackPressed();
        // settle() lets the drawer finish closing before its state is read.
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        // The press was used up by closing the drawer, so the activity does not start to finish.
        assertFalse(main.isFinishing());
    }

    /** Rule: MY ACCOUNT opens its level-2 rows, My Profile its level-3, closing MY ACCOUNT drops all; the drawer stays open. */
    @Test
    public void drawerTreeOpensAndClosesLevels() {
        MainActivity main = home();
        openDrawer(main);
        RecyclerView menu = main.navlist;
        // Collapsed, the drawer has 9 top-level rows; row 7 is MY ACCOUNT and row 8 is LOGOUT.
        assertEquals(9, menu.getAdapter().getItemCount());
        // Expanding MY ACCOUNT inserts 11 level-2 rows after it: 9 + 11 = 20, and LOGOUT moves
        // from 8 to 19.
        row(menu, 7).performClick();
        assertEquals(20, menu.getAdapter().getItemCount());
        assertEquals("My Profile", label(menu, 8));
        assertEquals("Terms and Conditions", label(menu, 18));
        assertEquals("LOGOUT", label(menu, 19));
        // Expanding My Profile (row 8) inserts 2 level-3 rows at 9 and 10, making 22 and pushing
        // About The App from 9 to 11.
        row(menu, 8).performClick();
        assertEquals(22, menu.getAdapter().getItemCount());
        assertEquals("Edit Details", label(menu, 9));
        assertEquals("Change Password", label(menu, 10));
        assertEquals("About The App", label(menu, 11));
        // Collapsing MY ACCOUNT removes all 13 rows below it, both levels, back to 9.
        row(menu, 7).performClick();
        assertEquals(9, menu.getAdapter().getItemCount());
        assertEquals("LOGOUT", label(menu, 8));
        row(menu, 7).performClick();
        // Reopening gives 20 rows with About The App back at 9, so My Profile is not expanded
        // again.
        assertEquals(20, menu.getAdapter().getItemCount());
        assertEquals("About The App", label(menu, 9));
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        // Tree rows only expand and collapse: no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Rule: one back press shows the toast and stays; it is forgotten after 2 s; a second press within 2 s finishes. */
    @Test
    public void doubleBackPressWithinTwoSecondsExits() {
        MainActivity main = home();
        main.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling 2100 ms passes the 2 s window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 1500 ms is within the window, so this press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Rule: HOT DEALS, LOYALITY & REWARDS, EVENTS and LOGOUT ask a guest to log in and open nothing; "Log In" opens Login. */
    @Test
    public void signInGatesShowLoginPromptToGuest() {
        MainActivity main = home();
        // With no member signed in, the header shows the guest name.
        assertEquals("Guest User", text(main.tv_user_name));
        Dialog prompt = null;
        for (String gated : new String[] {"HOT DEALS", "LOYALITY & REWARDS", "EVENTS", "LOGOUT"}) {
            openDrawerItem(main, gated);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Each gated row must raise a new dialog, not leave the earlier one as the latest.
            assertNotSame(prompt, latest);
            prompt = latest;
            assertTrue(prompt.isShowing());
            assertTrue(texts(prompt.getWindow().getDecorView()).contains("Please log in to continue."));
            assertNull(shadowOf(main).getNextStartedActivity());
            // Cancel closes the prompt so the next row starts from a closed drawer item.
            prompt.findViewById(R.id.btn_cancel).performClick();
        }
        openDrawerItem(main, "HOT DEALS");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logIn).performClick();
        next(main, Login.class);
        // "Log In" opens Login and finishes home rather than keeping it underneath.
        assertTrue(main.isFinishing());
    }

    /** Rule: backend errors show as alerts: a category without coupons, and a deal already saved. */
    @Test
    public void backendErrorsShownAsAlerts() {
        CouponsCategoryList categories = start(CouponsCategoryList.class, new Intent());
        // Row 3 is Travel, which has no coupons, so the backend replies with an error message.
        cell(row(categories, 3)).performClick();
        CouponsList coupons = next(categories, CouponsList.class);
        assertEquals("No coupons found.", alert());
        // On the error the list never gets an adapter.
        assertTrue(list(coupons).getAdapter() == null);

        signIn("1", "demo@example.com", "demo123");
        // Coupon 1 is already among member 1's saved deals on the backend.
        SelectedCouponDetails details = start(SelectedCouponDetails.class, new Intent().putExtra("coupon_id", "1"));
        // The details must finish loading before the save is tapped, so the request is sent for
        // this coupon.
        waitFor(() -> text(details, R.id.tv_coupon_name).length() > 0);
        details.findViewById(R.id.ll_add_prefrence).performClick();
        assertEquals("This deal is already in My Deals.", alert());
    }

    /** Banners in the pager of the home view shown, or 0 before its reply. */
    private static int banners(MainActivity main) {
        // The adapter is set only when the banner reply arrives, so it can still be null.
        PagerAdapter pager = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        return pager == null ? 0 : pager.getCount();
    }

    /** Live java.util.Timer threads, e.g. the home banners' auto-advance. */
    private static long timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts every such
        // timer in the JVM, not just the app's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Text of drawer row i, used to check where rows landed after an expand or collapse.
     */
    private static String label(RecyclerView menu, int i) {
        return text(row(menu, i));
    }

    /** The category grid cell's clickable inner layout. */
    private static View cell(View row) {
        return row.findViewById(R.id.rl_grid);
    }
}
