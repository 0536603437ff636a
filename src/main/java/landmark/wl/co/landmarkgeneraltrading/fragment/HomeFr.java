/*
 * Shows a two-column grid of categories and a banner pager that advances on its own. onCreateView
 * inflates the layout, sets up the grid and posts a request tagged "brand"; onSuccessJson hands a
 * successful reply to getAllFolderItemData. That method builds the category and banner lists,
 * calls init to bind the banners to the pager and start the timer, and then binds the categories.
 * The timer ticks on its own thread and posts each page change to the fragment's Handler, and
 * onDestroyView cancels it. A see-all link opens the category list activity.
 */
package landmark.wl.co.landmarkgeneraltrading.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.adapter.CategoryAdapter;
import landmark.wl.co.landmarkgeneraltrading.adapter.SlidingImage_Adapter;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsCategoryList;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.LoadingDialog;
import landmark.wl.co.landmarkgeneraltrading.library.PostVolleyJsonRequest;
import landmark.wl.co.landmarkgeneraltrading.library.VolleyJsonRespondsListener;
import landmark.wl.co.landmarkgeneraltrading.model.Group_Drawable;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CategoryDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the reply of the home request through the VolleyJsonRespondsListener callbacks.
 */
public class HomeFr extends Fragment implements VolleyJsonRespondsListener {
    View rootView;
    LoadingDialog loadingDialog;
    final String TAG = "HomeFr";
    RecyclerView rv_list;
    TextView tv_error, tv_see_all;
    public static TextView tv_page_heading;
    private GridLayoutManager lLayout;
    ArrayList<Model_CategoryDetails> arr_listfolder_detail = new ArrayList<Model_CategoryDetails>();
    /**
     * Static, so mPager, currentPage and NUM_PAGES are shared by every instance of this fragment
     * and keep their values after its view is destroyed; currentPage carries over into a view made
     * again.
     */
    private static ViewPager mPager;
    /**
     * Holds the banner ids in the same order as ImagesArray.
     */
    private ArrayList<String> ID = new ArrayList<>();
    private ArrayList<Group_Drawable> ImagesArray = new ArrayList();
    private static int currentPage;
    private static int NUM_PAGES;
    /**
     * Created along with the fragment, so runnables posted to it run on the looper of the thread
     * that built the fragment rather than on the Timer's own background thread.
     */
    Handler handler = new Handler();
    Timer swipeTimer;
    CirclePageIndicator indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_activity, container, false);
        loadingDialog = new LoadingDialog(getActivity());

        tv_see_all = (TextView) rootView.findViewById(R.id.tv_see_all);
        // Two categories per row.
        lLayout = new GridLayoutManager(getActivity(), 2);
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(lLayout);

        HashMap<String, String> mapData = new HashMap<>();
        // The reply comes back with type "brand", which onSuccessJson matches; the map is empty,
        // so no parameters are posted.
        new PostVolleyJsonRequest(getActivity(), this, "brand", "https://www.app-backend.example/iphone_apis/home", mapData);

        tv_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the category list with a fixed heading, passed in the same "page_heading"
                // extra that EventsList reads.
                Intent intent = new Intent(getActivity(), CouponsCategoryList.class);
                bundle.putString("page_heading", "Coupon categories");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        return rootView;
    }

    @Override
    public void onSuccessJson(String response, String type) {
        loadingDialog.dismiss();

        switch (type) {
            case "brand":
                try {
                    JSONObject object = new JSONObject(response);
                    Log.i(TAG, "onSuccessJson = " + response);
                    // A missing "success" key throws and is caught below; any other value than
                    // true (case ignored) with no "error" key changes nothing on screen.
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        rv_list.setVisibility(View.VISIBLE);
                         getAllFolderItemData(object);
                    } else {
                        if (object.has("error")) {
                            Common.getInstance().showAlert(getActivity(), object.getString("error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Reads categories from "res" and banners from "banner_res". Both are replaced on each call,
     * so a view made again (back from another screen) shows each banner once. A missing key in
     * either loop skips init() and the adapter.
     */
    public void getAllFolderItemData(JSONObject object) {
        try {
            arr_listfolder_detail = new ArrayList<Model_CategoryDetails>();
            JSONArray jArray = object.getJSONArray("res");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Log.i(TAG, " " + jObject);
                // Each category takes 18 fields from its own entry and the two image path prefixes
                // from the top-level object, which all categories share.
                Model_CategoryDetails category_Details = new Model_CategoryDetails(jObject.getString("category_id"), jObject.getString("category_name"), jObject.getString("friendly_url"),jObject.getString("category_image_app"),jObject.getString("category_description"),jObject.getString("parent_id"),jObject.getString("is_menu"),jObject.getString("is_footer"),jObject.getString("is_featured"),jObject.getString("is_fixed"),
                        jObject.getString("is_hot"),jObject.getString("sort_order"),jObject.getString("status"),jObject.getString("meta_title"),jObject.getString("meta_keywords"),jObject.getString("meta_description"),jObject.getString("category_alt"),jObject.getString("total_subcategories"),object.getString("category_image_path"),object.getString("category_no_image_path"));
                arr_listfolder_detail.add(category_Details);

            }

            ImagesArray = new ArrayList<>();
            ID = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("banner_res");
            // One prefix serves all banners; it is read before the loop, so if the key is missing
            // no banner is added and init does not run.
            String ImagePath = object.getString("banner_image_path");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                Log.i("chhhhh1212", " " + jObject);
                // The image address is the prefix joined directly to header_image with no
                // separator added: prefix P and name a.jpg give Pa.jpg. The third argument is an
                // empty string for every banner.
                ImagesArray.add(new Group_Drawable(jObject.getString("id"),ImagePath+jObject.getString("header_image"),""));
                ID.add(jObject.getString("id"));
                Log.v(TAG,"ImagesArray ="+ ImagePath+jObject.getString("header_image"));
            }

            init();
            CategoryAdapter category_Adapter = new CategoryAdapter(getActivity(), arr_listfolder_detail);
            rv_list.setAdapter(category_Adapter);

        } catch (JSONException e) {
        }
    }

    /**
     * Appends five placeholder categories built from "1" and binds them, with no network reply
     * involved.
     */
    public void getAllFolderData1() {
        for (int i = 0; i < 5; i++) {
            arr_listfolder_detail.add(new Model_CategoryDetails("1"));
        }
        CategoryAdapter category_Adapter = new CategoryAdapter(getActivity(), arr_listfolder_detail);
        rv_list.setAdapter(category_Adapter);

    }

    @Override
    public void onFailureJson(int responseCode, String response) {

    }

    /**
     * Binds the pager to the banner list, styles the indicator and starts an auto-advance timer,
     * which runs until the view is destroyed.
     */
    private void init() {

        mPager = (ViewPager) rootView.findViewById(R.id.pager);

        mPager.setAdapter(new SlidingImage_Adapter(getActivity(), ImagesArray));

        indicator = (CirclePageIndicator)
                rootView.findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Converts dp to pixels: with a density of 2.0 the 5 dp radius becomes 10 px.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // Set each time init runs; the timer's wrap check compares against this count.
        NUM_PAGES = ImagesArray.size();

        // Auto start of viewpager
        final Runnable Update = new Runnable() {
            public void run() {
                // Keeps the index passed to the pager in range: with three banners, a currentPage
                // of 3 is reset to 0 before use, so only 0 to 2 are passed. With no banners both
                // values are 0 and the reset happens on every tick.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Passes the current value and then increments it; true asks for a smooth scroll.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 8 s, then one every 8 s; each tick only posts Update to the handler.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 8000, 8000);


// Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fires for the timer's own page changes as well as for swipes, so currentPage
                // follows the page last selected by either.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view made again sends the home request anew, and its reply starts a new timer.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }
}
