/*
 * Robolectric tests for hot deals, reward redemption, event registration, search and the coupon
 * map. Each test opens a screen from the drawer, the toolbar or a direct start, acts on its views,
 * then checks the screen and the backend tables read by table(). The search tests use the private
 * helpers together. picker() opens a field's dialog and returns its list, filter() types into that
 * dialog, and pick() clicks a row by its text. fix() feeds a GPS location to the shadow
 * LocationManager; submit() chooses a distance, presses search and returns the intent sent to the
 * results screen, which resultCount() starts to count the results.
 */
package landmark.wl.co.landmarkgeneraltrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import landmark.wl.co.landmarkgeneraltrading.events.EventsList;
import landmark.wl.co.landmarkgeneraltrading.hot_deals.HotDealsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.LoyalityRewardsList;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.SelectedRewardDetails;
import landmark.wl.co.landmarkgeneraltrading.my_account.Invoice;

/** Hot deals, rewards, events, search and map. */
public class DealsTest extends AppTestBase {

    /** Drawer HOT DEALS lists the hot categories from category/hot_deals. */
    @Test
    public void hotDeals() {
        MainActivity main = memberHome();
        openDrawerItem(main, "HOT DEALS");
        HotDealsCategoryList hot = next(main, HotDealsCategoryList.class);
        // laidOut() makes the first row bind before the adapter is counted.
        assertEquals(2, laidOut(list(hot)).getAdapter().getItemCount());
        String shown = shown(hot);
        // The screen's text is the failure message, so a miss shows what was on screen.
        assertTrue(shown, shown.contains("HOT DEALS") && shown.contains("Food & Dining") && shown.contains("Electronics"));
    }

    /** A reward row opens its details; redeem pays with points and the invoice shows the new order. */
    @Test
    public void rewards() throws Exception {
        MainActivity main = memberHome();
        openDrawerItem(main, "LOYALITY & REWARDS");
        LoyalityRewardsList list = next(main, LoyalityRewardsList.class);
        row(list, 0).findViewById(R.id.ll_row).performClick();
        SelectedRewardDetails details = next(list, SelectedRewardDetails.class);
        waitFor(() -> text(details, R.id.tv_retailer_name).equals("Dinner voucher for two"));
        details.findViewById(R.id.tv_redeem_now).performClick();
        MakePayment pay = next(details, MakePayment.class);
        // The payment screen shows the reward's price of 300 points once it loads.
        waitFor(() -> text(pay, R.id.tv_reward_point).equals("300"));
        // The terms box is ticked before paying; the payment starts from upload_btn.
        pay.findViewById(R.id.checkbox_terms_condition).performClick();
        pay.findViewById(R.id.upload_btn).performClick();
        // Paying finishes the payment screen and opens the invoice for the new order.
        waitFor(pay::isFinishing);
        Invoice invoice = next(pay, Invoice.class);
        waitFor(() -> text(invoice, R.id.tv_invoice_no).length() > 0);

        JSONArray orders = table("orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        // Two orders: the one the backend already held plus the one just made, which is last.
        assertEquals(2, orders.length());
        assertEquals("1", order.getString("reward_id"));
        // The invoice shown is the one the backend gave the new order.
        assertEquals(order.getString("invoice_number"), text(invoice, R.id.tv_invoice_no));
        JSONArray history = table("reward_history");
        JSONObject debit = history.getJSONObject(history.length() - 1);
        // The last reward-history entry is a debit of 300 points whose matter_id is the new
        // order's id.
        assertEquals("Debit 300 " + order.getString("order_id"),
                debit.getString("trans_type") + " " + debit.getString("reward_point") + " " + debit.getString("matter_id"));
    }

    /** An event's register button posts event/register; the backend keeps it and the message shows. */
    @Test
    public void events() throws Exception {
        MainActivity main = memberHome();
        openDrawerItem(main, "EVENTS");
        EventsList events = next(main, EventsList.class);
        View row = row(events, 0);
        assertTrue(texts(row).contains("Harbour Food Festival"));
        row.findViewById(R.id.tv_register_now).performClick();
        waitFor(() -> "You are registered for Harbour Food Festival.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray registrations = table("event_registrations");
        // Exactly one registration, for event 1 by member 1.
        assertEquals(1, registrations.length());
        assertEquals("1 1", registrations.getJSONObject(0).getString("event_id") + " " + registrations.getJSONObject(0).getString("user_id"));
    }

    /** Search, and its rule that the search sends the ids the pickers put in the fields' tags. */
    @Test
    public void search() {
        MainActivity main = home();
        main.findViewById(R.id.img_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // loaded() waits for the search screen to finish its loading before the pickers are
        // opened.
        loaded();
        // The category and brand pickers use a dialog with gender_listview; state and city use one
        // with lv_list.
        ListView categories = picker(search.et_category, R.id.gender_listview);
        assertEquals(Arrays.asList("Food & Dining", "Fashion", "Electronics", "Travel"), rows(categories));
        pick(categories, "Food & Dining");
        pick(picker(search.et_brand, R.id.gender_listview), "Fernleaf Kitchen");
        pick(picker(search.et_state, R.id.lv_list), "Eastvale");
        pick(picker(search.et_city, R.id.lv_list), "Redcliff");
        search.tv_submit.performClick();

        // peek leaves the intent queued so next() below can still open the results.
        Intent sent = shadowOf(search).peekNextStartedActivity();
        // The ids sent come from the fields' tags: category 1, brand 1, state 2 (Eastvale), city 3
        // (Redcliff).
        assertEquals("1 1 2 3", sent.getStringExtra("category_id") + " " + sent.getStringExtra("brand_id") + " "
                + sent.getStringExtra("state_id") + " " + sent.getStringExtra("city_id"));
        SearchResultActvity results = next(search, SearchResultActvity.class);
        RecyclerView list = laidOut(results.rv_search_data);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Coffee and pastry at half price"));
    }

    /** Search rule: each distance choice sends its kilometres with the fix's position, and the results keep to that distance from it. */
    @Test
    public void searchDistanceChoices() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        // The fix is sent after the screen starts, so it reaches the listener the screen
        // registered.
        fix(24.4610, 54.3705);
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            sent.add(submit(search, i).getStringExtra("distance"));
        }
        // Entry 0 sends an empty distance, meaning no limit; the others send 5 to 50 km and then
        // 1000.
        assertEquals(Arrays.asList("", "5", "10", "20", "30", "40", "50", "1000"), sent);
        Intent fiveKm = submit(search, 1);
        // The coordinates travel as strings from the double: 24.4610 arrives as "24.461" because
        // Double.toString drops the trailing zero.
        assertEquals("24.461 54.3705", fiveKm.getStringExtra("latitude") + " " + fiveKm.getStringExtra("longitude"));
        // Two coupons lie within 5 km of the fix.
        assertEquals(2, resultCount(fiveKm));
    }

    /** Search rule: without the location permission LocationProvider hands SearchActivity no fix. */
    @Test
    public void searchLocationNeedsPermission() {
        // Permissions are denied before the screen starts, so it never gets a location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchActivity denied = start(SearchActivity.class, new Intent());
        fix(24.4610, 54.3705);
        Intent none = submit(denied, 0);
        // With no fix, both coordinates are sent as "0.0".
        assertEquals("0.0 0.0", none.getStringExtra("latitude") + " " + none.getStringExtra("longitude"));
    }

    /** Search rule: the state/city filter field narrows the list, a pick takes the row shown, and cities need a state. */
    @Test
    public void searchPickerFilters() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        loaded();
        // The city picker refuses to open until a state is chosen and says so in a toast.
        search.et_city.performClick();
        assertEquals("First Select State", ShadowToast.getTextOfLatestToast());

        ListView states = picker(search.et_state, R.id.lv_list);
        assertEquals(Arrays.asList("Eastvale", "Northshire"), rows(states));
        // Filtering ignores case: "NORTH" keeps only Northshire.
        filter("NORTH");
        waitFor(() -> states.getCount() == 1);
        pick(states, "Northshire");
        // The state field shows the name and keeps the state's id, 1, in its tag.
        assertEquals("Northshire 1", search.et_state.getText() + " " + search.et_state.getTag());

        ListView cities = picker(search.et_city, R.id.lv_list);
        assertEquals(Arrays.asList("Millbrook", "Port Avery"), rows(cities));
        // No city contains "xyz", so the list empties; the empty filter then brings both back.
        filter("xyz");
        waitFor(() -> cities.getCount() == 0);
        filter("");
        waitFor(() -> cities.getCount() == 2);
        // The filter matches inside the name as well: "ort av" keeps Port Avery.
        filter("ort av");
        waitFor(() -> cities.getCount() == 1);
        pick(cities, "Port Avery");
        assertEquals("Port Avery 1", search.et_city.getText() + " " + search.et_city.getTag());
    }

    /** The toolbar map lists every coupon's place; tapping one opens a geo: view of its shop. */
    @Test
    public void map() {
        MainActivity main = home();
        main.findViewById(R.id.img_location).performClick();
        MapActivity map = next(main, MapActivity.class);
        ListView places = map.findViewById(R.id.lv_places);
        waitFor(() -> places.getCount() > 0);
        // Six places, one per coupon place.
        assertEquals(6, places.getCount());
        // Each map row shows the retailer, the coupon and the city on three lines.
        pick(places, "Fernleaf Kitchen\nFree dessert with any main\nMillbrook");
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo: URI starts with the shop's latitude and longitude, then a query.
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:24.5205,54.4310?"));
    }

    /** The map opened from search results lists the places of the search the results came from. */
    @Test
    public void mapFromSearchResults() {
        // Search extras for brand 3 in state 2, with no keyword or distance and zero coordinates.
        Intent voltaroInEastvale = new Intent().putExtra("brand_id", "3").putExtra("state_id", "2")
                .putExtra("keyword2", "").putExtra("distance", "").putExtra("latitude", "0.0").putExtra("longitude", "0.0");
        SearchResultActvity results = start(SearchResultActvity.class, voltaroInEastvale);
        assertEquals(1, laidOut(results.rv_search_data).getAdapter().getItemCount());
        results.img_location.performClick();
        MapActivity map = next(results, MapActivity.class);
        ListView places = map.findViewById(R.id.lv_places);
        waitFor(() -> places.getCount() > 0);
        // The map repeats that search, so it lists only the single result's place.
        assertEquals(Arrays.asList("Voltaro Lakemoor\n50 off wireless headphones\nLakemoor"), rows(places));
    }

    /**
     * Getting row 0 makes the list bind its first row before callers read the adapter.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        row(list, 0);
        return list;
    }

    /**
     * Besides checking that a dialog is showing, the wait checks it holds this list id, so an
     * older dialog that is still the latest is not taken.
     */
    private static ListView picker(View field, int listId) {
        field.performClick();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(listId) != null;
        });
        return ShadowDialog.getLatestDialog().findViewById(listId);
    }

    private static void filter(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_search)).setText(text);
    }

    /**
     * Each row is built fresh through getView with no view to reuse; trim drops the trailing
     * newline from texts().
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /**
     * A missing row fails with the rows that were shown.
     */
    private static void pick(ListView list, String row) {
        int i = rows(list).indexOf(row);
        assertTrue(row + " not in " + rows(list), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Idling the main looper runs the work the item click posted before the caller checks the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current time as its timestamp.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // simulateLocation hands the fix to registered listeners; idling the looper runs their
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the distance spinner's entry, submits, and returns the intent for SearchResultActvity. */
    private static Intent submit(SearchActivity search, int distance) {
        Spinner spinner = search.findViewById(R.id.spinner2);
        // setSelection without animation changes the chosen entry.
        spinner.setSelection(distance, false);
        // A Spinner reports a new selection to its listener during layout, so it is measured and
        // laid out at a fixed size to make the choice reach SearchActivity.
        spinner.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 480, 100);
        shadowOf(Looper.getMainLooper()).idle();
        search.tv_submit.performClick();
        // getNextStartedActivity removes the intent from the queue, so each submit returns its
        // own.
        return shadowOf(search).getNextStartedActivity();
    }

    private static int resultCount(Intent search) {
        // setup() creates, starts and resumes a separate results screen from the sent intent, so
        // it runs the search it was given.
        SearchResultActvity results = Robolectric.buildActivity(SearchResultActvity.class, search).setup().get();
        return laidOut(results.rv_search_data).getAdapter().getItemCount();
    }
}
