/*
 * Hosts the home screen: a navigation drawer whose menu is a RecyclerView list built by getList, a
 * header showing the signed-in user, and a fragment frame that starts with HomeFr. When Prefs
 * holds a user id, a "members" request is posted and onSuccessJson fills the header from the
 * reply; otherwise the header shows a guest. setUpNavigationView turns a chosen menu Model into a
 * fragment swap, a new activity or a Common dialog by matching its name, and it also installs a
 * drawer listener that re-fetches the header on each open. onBackPressed closes the drawer, pops
 * fragments, and on the last fragment needs two presses within two seconds to leave.
 */
package landmark.wl.co.landmarkgeneraltrading;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.adapter.Adapter;
import landmark.wl.co.landmarkgeneraltrading.brands.BrandsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.events.EventsList;
import landmark.wl.co.landmarkgeneraltrading.fragment.HomeFr;
import landmark.wl.co.landmarkgeneraltrading.hot_deals.HotDealsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.LoyalityRewardsList;
import landmark.wl.co.landmarkgeneraltrading.model.Model;
import landmark.wl.co.landmarkgeneraltrading.my_account.CMS_Pages;
import landmark.wl.co.landmarkgeneraltrading.my_account.ChangePassword;
import landmark.wl.co.landmarkgeneraltrading.my_account.ContactUs;
import landmark.wl.co.landmarkgeneraltrading.my_account.EditDetails;
import landmark.wl.co.landmarkgeneraltrading.my_account.InviteFriend;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyBrandsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.MyCouponsList;
import landmark.wl.co.landmarkgeneraltrading.my_account.NotifcationList;
import landmark.wl.co.landmarkgeneraltrading.my_account.OrderHistory;
import landmark.wl.co.landmarkgeneraltrading.my_account.RewardPoints;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, VolleyJsonRespondsListener {
    Toolbar toolbar;
    DrawerLayout drawer;
    /**
     * Static, so the flag is shared by every instance of this activity and survives a recreated
     * one; onBackPressed sets it and a delayed task clears it 2000 ms later.
     */
    public static boolean doubleBackToExitPressedOnce;
    ImageView img_home, img_location, img_search;
    TextView tv_user_name, tv_user_email, tv_user_mobile;
    RecyclerView navlist;
    Adapter adapter;
    /**
     * Request code sent with the location permission request, so its result can be told apart from
     * other permission requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_CORE_LOCATION = 100;
    final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer, and syncState draws the
        // button for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navlist = (RecyclerView) findViewById(R.id.lst_menu_items);

        img_home = findViewById(R.id.img_home);
        img_location = findViewById(R.id.img_location);
        img_search = findViewById(R.id.img_search);
        // Made visible here, so the map shortcut appears on this screen whatever the layout's
        // default visibility is.
        img_location.setVisibility(View.VISIBLE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showSearchPage(MainActivity.this);
            }
        });

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getInstance().showMapPage(MainActivity.this);
            }
        });
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_email = findViewById(R.id.tv_user_email);
        tv_user_mobile = findViewById(R.id.tv_user_mobile);
        navigationView.setNavigationItemSelectedListener(this);

        // setData is called only here, so the menu is fixed when the activity is created; adding
        // or reordering entries means editing getList.
        adapter = new Adapter(this);
        navlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        navlist.setAdapter(adapter);
        adapter.setData(getList());

        // An empty user_id means no one is signed in; the same test gates the login-only menu
        // items and the drawer-open refresh in setUpNavigationView.
        if (Prefs.getInstance().user_id.length() > 0){
            Map<String, String> params = new HashMap<>();
            params.put("user_id", Prefs.getInstance().user_id);
            // Built with this activity as both context and listener and with the tag "members",
            // which is the case onSuccessJson switches on; the URL and params must stay in step
            // with the copy in the drawer-open refresh.
            PostVolleyJsonRequest  postVolleyJsonRequest = new PostVolleyJsonRequest(this, this, "members", "https://www.api-service.example/iphone_apis/members", params);
        }else{
            tv_user_name.setText("Guest User");
            tv_user_email.setText("");
            tv_user_mobile.setText("");
        }

        HomeFr frag = new HomeFr();
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        // Adding home to the back stack makes it the first entry, so onBackPressed sees a count of
        // 1 on the home screen and asks for a double press. A recreated activity gets its saved
        // back stack, home included, back from the fragment manager.
        if (savedInstanceState == null) transaction.replace(R.id.frame, frag).addToBackStack(null).commit();
        // Checked on each creation, so the request is made again every time the activity is
        // created while fine location is not granted.
        if (!checkPermission()) requestPermission();
    }

    private boolean checkPermission() {
        // Only fine location is tested; a device that grants just coarse location counts as not
        // granted here.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_CORE_LOCATION);
    }

    /**
     * Replies are routed by the tag given to PostVolleyJsonRequest; only "members" has a case, so
     * a reply under any other tag passes through the switch with no effect.
     */
    @Override
    public void onSuccessJson(String result, String method) {
        switch (method) {
            case "members":
                try {
                    JSONObject json_0 = new JSONObject(result);
                    Log.v(TAG,"onSuccessJson = "+result);
                    // "success" is read as a string and compared ignoring case, so "true" and
                    // "TRUE" both pass; a missing key throws a JSONException that the catch below
                    // absorbs, leaving the header unchanged.
                    if (json_0.getString("success").equalsIgnoreCase("true")) {
                        // The user fields sit inside "mres": first_name goes to the name line and
                        // user_name to the email line.
                        JSONObject json = json_0.getJSONObject("mres");

                        tv_user_name.setText(json.getString("first_name"));
                        tv_user_email.setText(json.getString("user_name"));

                        // JSONObject.getString turns a JSON null into the text "null", so this
                        // test blanks the mobile line instead of printing that word.
                        if (json.getString("mobile_number").equalsIgnoreCase("null")){
                            tv_user_mobile.setText("");
                        }else {
                            tv_user_mobile.setText(json.getString("mobile_number"));
                        }
                    } else if (json_0.has("error")) {
                        Common.getInstance().showAlert(MainActivity.this, json_0.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Failures are ignored: no alert appears, and the header keeps whatever it showed before the
     * request.
     */
    @Override
    public void onFailureJson(int statusCode, String message) {

    }

    /**
     * Returning false tells NavigationView not to mark a tapped item as selected; nothing else
     * happens here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Dispatches on model.name, so each case label must match the name given in getList exactly,
     * case and spacing included; a name with no case, such as "MY ACCOUNT", "My Profile" or "My
     * Preference", starts nothing. A flag of 0 then closes the drawer; any other value leaves it
     * open.
     */
    public void setUpNavigationView(final Model model, int flag) {
        switch (model.name) {
            case "HOME":
                HomeFr frag = new HomeFr();
                android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
                // Each HOME selection adds a back-stack entry: choosing HOME twice from start
                // takes the count from 1 to 3, and Back then pops twice before the exit prompt
                // appears.
                transaction.replace(R.id.frame, frag).addToBackStack(null).commit();
                break;
            case "DEAL":
                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, CouponsCategoryList.class);
                // Deal categories open in CouponsCategoryList with the heading passed under
                // "page_heading", the same key the HOT DEALS, LOYALITY & REWARDS and EVENTS cases
                // use.
                bundle.putString("page_heading", "Deal Categories");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "SEARCH":
                Common.getInstance().showSearchPage(this);
                break;
            case "BRANDS":
                intent = new Intent(this, BrandsList.class);
                startActivity(intent);
                break;
            case "HOT DEALS":
                // HOT DEALS, LOYALITY & REWARDS and EVENTS need a signed-in user; with an empty
                // user_id a login alert from Common is shown instead of the screen.
                if(Prefs.getInstance().user_id.length()>0) {
                    bundle = new Bundle();
                    intent = new Intent(this, HotDealsCategoryList.class);
                    bundle.putString("page_heading", "HOT DEALS");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Common.getInstance().showAlertLogIn(this);
                }
                break;
            case "LOYALITY & REWARDS":
                if(Prefs.getInstance().user_id.length()>0) {
                    bundle = new Bundle();
                    intent = new Intent(this, LoyalityRewardsList.class);
                    bundle.putString("page_heading", "LOYALITY & REWARDS");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Common.getInstance().showAlertLogIn(this);
                }
                break;
            case "EVENTS":
                if(Prefs.getInstance().user_id.length()>0) {
                    bundle = new Bundle();
                    intent = new Intent(this, EventsList.class);
                    bundle.putString("page_heading", "Featured Events");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Common.getInstance().showAlertLogIn(this);
                }
                break;
            case "Edit Details":
                intent = new Intent(this, EditDetails.class);
                startActivity(intent);
                break;
            case "Change Password":
                intent = new Intent(this, ChangePassword.class);
                startActivity(intent);
                break;
            case "About The App":
                bundle = new Bundle();
                intent = new Intent(this, CMS_Pages.class);
                // The three CMS_Pages cases differ only in the relative page path passed under
                // "url".
                bundle.putString("url", "pages/aboutus");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "My Brands":
                intent = new Intent(this, MyBrandsList.class);
                startActivity(intent);
                break;
            case "My Deals":
                intent = new Intent(this, MyCouponsList.class);
                startActivity(intent);
                break;
            case "Order History":
                intent = new Intent(this, OrderHistory.class);
                startActivity(intent);
                break;
            case "Reward Points":
                intent = new Intent(this, RewardPoints.class);
                startActivity(intent);
                break;
            case "Share and Win":
                intent = new Intent(this, InviteFriend.class);
                startActivity(intent);
                break;
            case "Notification":
                intent = new Intent(this, NotifcationList.class);
                startActivity(intent);
                break;
            case "Contact Us":
                intent = new Intent(this, ContactUs.class);
                startActivity(intent);
                break;
            case "Rate The App":
                Common.getInstance().showRateTheApp(this);
                break;
            case "Privacy Policy":
                bundle = new Bundle();
                intent = new Intent(this, CMS_Pages.class);
                bundle.putString("url", "pages/privacy_policy");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "Terms and Conditions":
                bundle = new Bundle();
                intent = new Intent(this, CMS_Pages.class);
                bundle.putString("url", "pages/terms_condition");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "LOGOUT":
                // A signed-in user gets the logout dialog from Common; a guest gets the login
                // alert instead.
                if(Prefs.getInstance().user_id.length()>0) {
                    Common.getInstance().showAlertLogOut(this);
                }else{
                    Common.getInstance().showAlertLogIn(this);
                }
                break;
        }
        if (flag == 0)
            drawer.closeDrawer(GravityCompat.START);

        // Refresh the user details in the drawer header each time it opens
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // user_id is tested again on each open, so a sign-in or sign-out since the last
                // open shows up in the header.
                if (Prefs.getInstance().user_id.length() > 0){
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", Prefs.getInstance().user_id);
                    PostVolleyJsonRequest  postVolleyJsonRequest = new PostVolleyJsonRequest(MainActivity.this, MainActivity.this, "members", "https://www.api-service.example/iphone_apis/members", params);
                }else{
                    tv_user_name.setText("Guest User");
                    tv_user_email.setText("");
                    tv_user_mobile.setText("");
                }
            }
        };

        // A new toggle is built on every selection. The drawer-open refresh therefore only starts
        // working after the first call to this method; before that the header is loaded only once,
        // in onCreate.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Builds the menu tree: nine top-level items, with MY ACCOUNT holding eleven children, two of
     * which (My Profile and My Preference) hold two children each. The second Model argument
     * matches the nesting depth: 1 for top level, 2 for MY ACCOUNT's children and 3 for theirs.
     * The colour pair also follows depth, and MY ACCOUNT is the only top-level item whose second
     * colour is white.
     */
    public ArrayList<Model> getList() {
        ArrayList<Model> alist = new ArrayList<>();
        Model m_home = new Model("HOME", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_deal = new Model("DEAL", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_search = new Model("SEARCH", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_brands = new Model("BRANDS", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_hot_deals = new Model("HOT DEALS", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_loyality_and_rewards = new Model("LOYALITY & REWARDS", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_events = new Model("EVENTS", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));
        Model m_myaccount = new Model("MY ACCOUNT", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.white));
        Model m_myprofile = new Model("My Profile", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_edit_details = new Model("Edit Details", 3, getResources().getColor(R.color.grey_txt), getResources().getColor(R.color.white));
        Model m_changepassword = new Model("Change Password", 3, getResources().getColor(R.color.grey_txt), getResources().getColor(R.color.white));
        // Edit Details and Change Password become children of My Profile; their names match cases
        // in setUpNavigationView.
        m_myprofile.models.add(m_edit_details);
        m_myprofile.models.add(m_changepassword);
        Model m_about_the_app = new Model("About The App", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_my_preferences = new Model("My Preference", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_mybrands = new Model("My Brands", 3, getResources().getColor(R.color.grey_txt), getResources().getColor(R.color.white));
        Model m_mydeals = new Model("My Deals", 3, getResources().getColor(R.color.grey_txt), getResources().getColor(R.color.white));
        m_my_preferences.models.add(m_mybrands);
        m_my_preferences.models.add(m_mydeals);
        Model m_order_history = new Model("Order History", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_reward_points = new Model("Reward Points", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_share_and_win = new Model("Share and Win", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_notification = new Model("Notification", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_contact_us = new Model("Contact Us", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_rate_the_app = new Model("Rate The App", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_privacy_policy = new Model("Privacy Policy", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        Model m_terms_and_cond = new Model("Terms and Conditions", 2, getResources().getColor(R.color.grey_dark), getResources().getColor(R.color.menu_link_grey));
        m_myaccount.models.add(m_myprofile);
        m_myaccount.models.add(m_about_the_app);
        m_myaccount.models.add(m_my_preferences);
        m_myaccount.models.add(m_order_history);
        m_myaccount.models.add(m_reward_points);
        m_myaccount.models.add(m_share_and_win);
        m_myaccount.models.add(m_notification);
        m_myaccount.models.add(m_contact_us);
        m_myaccount.models.add(m_rate_the_app);
        m_myaccount.models.add(m_privacy_policy);
        m_myaccount.models.add(m_terms_and_cond);
        Model m_logout = new Model("LOGOUT", 1, getResources().getColor(R.color.blue1), getResources().getColor(R.color.menu_link_grey));

        // The order of these add calls is the order of the top-level list given to setData.
        alist.add(m_home);
        alist.add(m_deal);
        alist.add(m_search);
        alist.add(m_brands);
        alist.add(m_hot_deals);
        alist.add(m_loyality_and_rewards);
        alist.add(m_events);
        alist.add(m_myaccount);
        alist.add(m_logout);
        return alist;
    }


    @Override
    public void onBackPressed() {
        // Looked up again rather than taken from the field; both refer to R.id.drawer_layout.
        DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer1.isDrawerOpen(GravityCompat.START)) {
            drawer1.closeDrawer(GravityCompat.START);
        } else {
             // With exactly one entry, only the home fragment added in onCreate is left, and
             // popping it would empty the frame, so a second press is asked for instead.
             if(getSupportFragmentManager().getBackStackEntryCount()==1){
                // A second press while the flag is still set, within 2000 ms of the first, runs
                // the default Back handling and finishes the activity.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    finish();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
                // Created on the main thread, so the Handler posts there; once the flag is cleared
                // after 2000 ms, a later press starts over with the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
             }else if(getSupportFragmentManager().getBackStackEntryCount()>1){
                 getSupportFragmentManager().popBackStackImmediate();
             }
        }
    }
}
