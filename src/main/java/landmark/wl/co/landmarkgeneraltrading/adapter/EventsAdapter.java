/*
 * Feeds a RecyclerView with event rows and lets a logged-in user register for an event. The
 * adapter holds the caller's list of Model_EventDetails. Each bind fills the title, the
 * HTML-rendered description and the image, and decides whether the register area shows. A tap on
 * the register text reads the event_id at the holder's current position and hands it to
 * reqRegisterEvent. That method posts it with the stored user_id through the application's shared
 * Volley queue and reports the reply as a toast or an alert. The context passed in must be an
 * Activity.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import landmark.wl.co.landmarkgeneraltrading.MyApplication;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.model.Model_EventDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.CustomViewHolder> {

    /**
     * Held by reference, not copied; rows the caller adds or removes appear only after the
     * matching notify call.
     */
    private ArrayList<Model_EventDetails> feedItemList;
    private Context mContext;
    Activity activity;
    String expertise_heading = "";
    boolean is_arrange = false;
    /**
     * Overwritten on every bind with the row just bound, so after scrolling it points at the last
     * bound row, not at any tapped one.
     */
    Model_EventDetails feedItem;
    /**
     * The cast throws ClassCastException unless the context is an Activity; the Activity is needed
     * later for toasts, alerts and the Application that owns the request queue.
     */
    public EventsAdapter(Context context, ArrayList<Model_EventDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_event_row,
                null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        customViewHolder.tv_retailer_name.setText(feedItemList.get(i).event_title);
        // event_description is parsed as HTML, so tags in it render as formatting rather than as
        // literal text.
        customViewHolder.tv_reward_description.setText(Html.fromHtml(feedItemList.get(i).event_description));
        feedItem = feedItemList.get(i);
        // A non-empty event_image is appended to event_image_path, e.g. path "img/" and image
        // "e.png" load "img/e.png", with no_image shown while it loads; a null or empty one falls
        // back to event_no_image_path.
        if (feedItem.event_image != null && !feedItem.event_image.isEmpty()) {
            if (feedItem.event_image.length() > 0) {
                Log.v("CouponAdapter", "event image=" + feedItem.event_image_path + feedItem.event_image);
                Picasso.with(mContext)
                        .load(feedItem.event_image_path + feedItem.event_image)
                        .placeholder(R.drawable.no_image)
                        .into(customViewHolder.img_coupon);
            }
        } else {
            Log.v("CouponAdapter", "event no image=" + feedItem.event_no_image_path);
            // Both memory and network caches are skipped for the fallback image, so it is fetched
            // afresh on every bind.
            Picasso.with(mContext)
                    .load(feedItem.event_no_image_path)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(customViewHolder.img_coupon);
        }
        // The register area shows only when a user_id is stored and show_register_button equals
        // "1" ignoring case; any other value, or no user, hides it. Every branch sets the
        // visibility because a recycled holder keeps whatever the previous row left.
        if(Prefs.getInstance().user_id.length() > 0) {
            if(feedItem.show_register_button.equalsIgnoreCase("1")) {
                customViewHolder.ll_row_register.setVisibility(View.VISIBLE);
            }
            else {
                customViewHolder.ll_row_register.setVisibility(View.GONE);
            }
        }
        else {
            customViewHolder.ll_row_register.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView img_retailer, img_coupon;
        protected TextView tv_coupon_name, tv_coupon_offer, tv_retailer_name, tv_reward_description, tv_register_now;
        protected LinearLayout ll_row, ll_row1, ll_share, ll_add_prefrence;
        protected RelativeLayout ll_row_register;

        /**
         * Finds the row's views once per holder; the listeners set here look up their row through
         * getAdapterPosition at tap time, because the holder is reused for other rows.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            this.ll_row1 = (LinearLayout) view.findViewById(R.id.ll_row1);
            this.ll_row_register = (RelativeLayout) view.findViewById(R.id.ll_row_register);
            this.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            this.ll_add_prefrence = (LinearLayout) view.findViewById(R.id.ll_add_prefrence);
            this.img_coupon = (ImageView) view.findViewById(R.id.img_coupon);
            this.tv_retailer_name = (TextView) view.findViewById(R.id.tv_retailer_name);
            this.tv_reward_description = (TextView) view.findViewById(R.id.tv_reward_description);
            this.tv_register_now = (TextView) view.findViewById(R.id.tv_register_now);

            ll_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            tv_register_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is read at tap time, so the event id belongs to
                    // the row shown now.
                    int pos = getAdapterPosition();
                    String event_id = feedItemList.get(pos).event_id;
                    reqRegisterEvent(activity, event_id, "event/register");

                }
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                }
            });
        }
    }

    /**
     * Posts to the fixed service base followed by url, with event_id and the stored user_id as
     * form parameters. It returns at once; the reply arrives later on the listeners, which report
     * to the given activity.
     */
    public void reqRegisterEvent(final Activity activity, final String event_id, final String url) {
        // Every call goes through the app's one RequestQueue.
        RequestQueue rq = ((MyApplication) activity.getApplication()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.service.example/iphone_apis/" + url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            Log.i("HttpParser", "reqRegisterEvent " + jObj);
                            // success must be the string "true". A missing key throws
                            // JSONException, which, like unparseable text, is only printed and
                            // shows nothing to the user; a failure reply without an error key also
                            // shows nothing.
                            if (jObj.getString("success").equals("true")) {
                                Toast.makeText(activity, jObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                            else {
                                if (jObj.has("error"))
                                    Common.getInstance().showAlert(activity, jObj.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String stringError = null;
                // The first matching error type picks the message; several causes share the same
                // connection text.
                if (error instanceof NetworkError) {
                    stringError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    stringError = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    stringError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    stringError = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    stringError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    stringError = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(activity, stringError + "", Toast.LENGTH_LONG).show();
            }
        })  {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("event_id", event_id);
                param.put("user_id", Prefs.getInstance().user_id);
                Log.v("HttpParser", "reqRegisterEvent params = " + param);
                return param;
            }
        };
        // The arguments are the initial timeout in milliseconds (0 here), the retry count and the
        // backoff multiplier; the last two keep Volley's defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
        // Clears the cache of the shared queue, so cached responses of every other request through
        // it are dropped too.
        rq.getCache().clear();
    }
}
