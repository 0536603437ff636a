/*
 * Shows each Model_CouponDetails as a row with retailer name, coupon name, offer text, a retailer
 * logo and a coupon picture, and turns taps on parts of the row into screen changes or account
 * actions. onCreateViewHolder builds the row and attaches its click listeners once per holder.
 * onBindViewHolder then refills the same views for whichever coupon the row shows now, so the
 * listeners never keep an item and instead look it up in feedItemList by adapter position at click
 * time. Sharing and adding a preference run only when Prefs holds a non-empty user_id; otherwise a
 * login alert is shown.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.MakePayment;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.coupons.SelectedCouponDetails;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CouponDetails;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CustomViewHolder> {
    /**
     * Held by reference, not copied. Binding and every click handler index into it, so any change
     * to it must be followed by the matching notify call.
     */
    private ArrayList<Model_CouponDetails> feedItemList;
    /**
     * Overwritten on every onBindViewHolder call, so it holds only the item bound last; the click
     * handlers read feedItemList by position instead.
     */
    Model_CouponDetails feedItem;
    String expertise_heading = "";
    boolean is_arrange = false;
    private Context mContext;
    Activity activity;

    /**
     * The context is cast to Activity, so callers must pass an Activity; any other Context fails
     * here with a ClassCastException. mContext loads images and starts screens, while activity
     * goes to the share, login-alert and preference calls.
     */
    public CouponAdapter(Context context, ArrayList<Model_CouponDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    /**
     * Every holder gets the same single_coupan_row layout; the view type argument is not
     * consulted.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_coupan_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    /**
     * The three texts come straight from the item at position i. The pictures then take separate
     * paths: the retailer logo always loads through Picasso, and the coupon picture loads through
     * Picasso or Glide depending on coupon_video and file_type.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        customViewHolder.tv_retailer_name.setText(feedItemList.get(i).retailer_name);
        customViewHolder.tv_coupon_name.setText(feedItemList.get(i).coupon_name);
        customViewHolder.tv_coupon_offer.setText(feedItemList.get(i).coupon_offer);
        feedItem = feedItemList.get(i);

        // The logo URL is coupon_image_path + image_folder_name + retailer_logo, e.g. "h/" +
        // "img/" + "a.png" gives "h/img/a.png". With a null or empty logo the placeholder is
        // shown, and a load still under way for an earlier row is dropped.
        if (feedItem.retailer_logo != null && !feedItem.retailer_logo.isEmpty()) {
            if (feedItem.retailer_logo.length() > 0) {
                Log.v("CouponAdapter", "retailer image=" + feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.retailer_logo);
                Picasso.with(mContext).load(feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.retailer_logo).placeholder(R.drawable.no_image).into(customViewHolder.img_retailer);

            }
        } else {
            Picasso.with(mContext).cancelRequest(customViewHolder.img_retailer);
            customViewHolder.img_retailer.setImageResource(R.drawable.no_image);
        }
        // A recycled row may still be loading an earlier coupon's picture, through Glide or
        // Picasso; both loads are dropped before this coupon's picture is set.
        Glide.with(mContext).clear(customViewHolder.img_coupon);
        Picasso.with(mContext).cancelRequest(customViewHolder.img_coupon);
        // An empty coupon_video means the coupon has only a still picture. The play icon is hidden
        // and coupon_logo_app is loaded, or the placeholder is set when that name is null or
        // empty.
        if (feedItemList.get(i).coupon_video.length() == 0) {
            customViewHolder.imgPlay.setVisibility(View.INVISIBLE);
            if (feedItem.coupon_logo_app != null && !feedItem.coupon_logo_app.isEmpty()) {
                Log.v("CouponAdapter", "coupon Image=" + feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.coupon_logo_app);
                if (feedItem.coupon_logo_app.length() > 0) {
                    Picasso.with(mContext).load(feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.coupon_logo_app).placeholder(R.drawable.no_image).into(customViewHolder.img_coupon);
                }
            } else {
                customViewHolder.img_coupon.setImageResource(R.drawable.no_image);
            }
        } else if("Image".equalsIgnoreCase(feedItemList.get(i).file_type)){

            // file_type matches "Image" case-insensitively, so "image" or "IMAGE" also land here.
            // coupon_video then names a picture file, which Glide loads and scales with fitCenter,
            // and no play icon is shown.
            customViewHolder.imgPlay.setVisibility(View.INVISIBLE);
            Log.v("CouponAdapter", "coupon GIF=" + feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.coupon_video);
            Glide.with(mContext)
                    .load(feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.coupon_video)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).fitCenter())
                    .into(customViewHolder.img_coupon);

        }else if("Video".equalsIgnoreCase(feedItemList.get(i).file_type)){
            // For "Video" the play icon sits over a still thumbnail taken from video_image; the
            // video itself is not loaded here. With no thumbnail name the placeholder is set.
            customViewHolder.imgPlay.setVisibility(View.VISIBLE);
            if (feedItem.video_image != null && !feedItem.video_image.isEmpty()) {
                if (feedItem.video_image.length() > 0) {
                    Log.v("CouponAdapter", "coupon image=" + feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.video_image);
                    Picasso.with(mContext).load(feedItem.coupon_image_path + feedItem.image_folder_name + feedItem.video_image).placeholder(R.drawable.no_image).into(customViewHolder.img_coupon);
                }
            } else {
                customViewHolder.img_coupon.setImageResource(R.drawable.no_image);
            }

        }


    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never called.
     */
    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Finds each view of the row once and attaches the click listeners in the constructor, so
     * binding only changes content.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_row, ll_row1, ll_share, ll_add_prefrence;
        protected RelativeLayout ll_row2,rl_image_video_holder;
        protected ImageView img_retailer, img_coupon,imgPlay;
        protected TextView tv_retailer_name, tv_coupon_name, tv_coupon_offer,tv_redeem_now;

        public CustomViewHolder(View view) {
            super(view);
            this.ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            this.ll_row1 = (LinearLayout) view.findViewById(R.id.ll_row1);
            this.ll_row2 = (RelativeLayout) view.findViewById(R.id.ll_row2);
            this.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            this.ll_add_prefrence = (LinearLayout) view.findViewById(R.id.ll_add_prefrence);

            this.img_retailer = (ImageView) view.findViewById(R.id.img_retailer);
            this.img_coupon = (ImageView) view.findViewById(R.id.img_coupon);
            this.imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            this.tv_retailer_name = (TextView) view.findViewById(R.id.tv_retailer_name);
            this.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
            this.tv_coupon_offer = (TextView) view.findViewById(R.id.tv_coupon_offer);
            this.tv_redeem_now = (TextView) view.findViewById(R.id.tv_redeem_now);
            this.rl_image_video_holder = (RelativeLayout) view.findViewById(R.id.rl_image_video_holder);





            // The second row block and the redeem button are hidden on each new holder, and
            // onBindViewHolder never touches them, so their listeners fire only if other code
            // makes them visible.
            ll_row2.setVisibility(View.GONE);
            tv_redeem_now.setVisibility(View.GONE);
            // ll_row and ll_row1 both open SelectedCouponDetails and pass the tapped coupon's
            // coupon_id as the "coupon_id" extra. getAdapterPosition gives the row's current
            // place, which can differ from its bind-time position if items have moved.
            // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing SelectedCouponDetails
            // in the task, if there is one, instead of stacking another copy.
            ll_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition(); // gets item position
                    Bundle bundle = new Bundle();
                    String coupon_id = feedItemList.get(position).coupon_id;
                    Intent i = new Intent(mContext, SelectedCouponDetails.class);
                    bundle.putString("coupon_id", coupon_id);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(i);

                }
            });
            // Same target, extra and flag as ll_row, so a tap on either block gives the same
            // result.
            ll_row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition(); // gets item position
                    Bundle bundle = new Bundle();
                    String coupon_id = feedItemList.get(position).coupon_id;
                    Intent i = new Intent(mContext, SelectedCouponDetails.class);
                    bundle.putString("coupon_id", coupon_id);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(i);

                }
            });
            // Opens MakePayment with an empty bundle, so no coupon data goes with it.
            tv_redeem_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition(); // gets item position
                    Bundle bundle = new Bundle();
                    Intent i = new Intent(mContext, MakePayment.class);
                    i.putExtras(bundle);
                    mContext.startActivity(i);

                }
            });

            // shareIt receives only the Activity, not this coupon. An empty user_id is treated as
            // logged out.
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (Prefs.getInstance().user_id.length() > 0) {
                        Common.getInstance().shareIt(activity);
                    } else {
                        Common.getInstance().showAlertLogIn(activity);
                    }
                }
            });
            // Sends the row's coupon_id as the "coupon_id" parameter to "coupon/add_preference"
            // through the shared httpParser. A logged-out user gets the login alert instead, and
            // no request is made.
            ll_add_prefrence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (Prefs.getInstance().user_id.length() > 0) {
                        String coupon_id = feedItemList.get(position).coupon_id;
                        Common.getInstance().httpParser.reqAddPrefrence(activity, "coupon_id", coupon_id, "coupon/add_preference");
                    } else {
                        Common.getInstance().showAlertLogIn(activity);

                    }

                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition(); // gets item position


                }
            });

        }
    }
}
