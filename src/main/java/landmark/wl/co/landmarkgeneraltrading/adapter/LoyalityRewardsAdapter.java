/*
 * Lists loyalty rewards in a RecyclerView and routes taps on a row to the reward's detail or
 * payment screen. Each bind sets the title, the plain-text description and the image, which is
 * built from reward_image_path plus reward_image. Tapping either row area opens
 * SelectedRewardDetails for the row's reward_id. Tapping redeem opens MakePayment for a logged-in
 * user and shows a login alert otherwise, and the preference area sends the row's coupon_id
 * through the shared httpParser. Handlers find their row with getAdapterPosition at tap time, and
 * the context must be an Activity.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.MakePayment;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.loyality_rewards.SelectedRewardDetails;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CouponDetails;

public class LoyalityRewardsAdapter extends RecyclerView.Adapter<LoyalityRewardsAdapter.CustomViewHolder> {

    /**
     * Held by reference, not copied; a null list counts as zero rows.
     */
    private ArrayList<Model_CouponDetails> feedItemList;
    private Context mContext;
    Activity activity;
    String expertise_heading = "";
    boolean is_arrange = false;
    /**
     * Written by each bind and by the redeem handler, so it holds whichever row was touched last.
     */
    Model_CouponDetails feedItem;

    public LoyalityRewardsAdapter(Context context, ArrayList<Model_CouponDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        // The cast throws ClassCastException unless the context is an Activity, which the login
        // alert and the preference request need.
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_rewards_coupan_row,
                null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        customViewHolder.tv_retailer_name.setText(feedItemList.get(i).reward_title);
        customViewHolder.tv_reward_description.setText(feedItemList.get(i).reward_description);
        feedItem = feedItemList.get(i);
        // An image is loaded from reward_image_path plus reward_image only when reward_image is
        // non-empty. Otherwise the placeholder is shown, and a load still under way for an
        // earlier row is dropped.
        if (feedItem.reward_image != null && !feedItem.reward_image.isEmpty()) {
            if (feedItem.reward_image.length() > 0) {
                Log.v("CouponAdapter", "coupon image=" + feedItem.reward_image_path + feedItem.reward_image);
                Picasso.with(mContext)
                        .load(feedItem.reward_image_path + feedItem.reward_image)
                        .placeholder(R.drawable.no_image)
                        .into(customViewHolder.img_coupon);
            }
        } else {
            Picasso.with(mContext).cancelRequest(customViewHolder.img_coupon);
            customViewHolder.img_coupon.setImageResource(R.drawable.no_image);
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView img_retailer, img_coupon;
        protected TextView tv_coupon_name, tv_coupon_offer, tv_retailer_name, tv_reward_description, tv_redeem_now;
        protected LinearLayout ll_row, ll_row1, ll_share, ll_add_prefrence;

        /**
         * Finds the views once per holder; the handlers below read the bound row at tap time
         * because the holder is reused for other rows.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            this.ll_row1 = (LinearLayout) view.findViewById(R.id.ll_row1);
            this.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            this.ll_add_prefrence = (LinearLayout) view.findViewById(R.id.ll_add_prefrence);
            this.img_coupon = (ImageView) view.findViewById(R.id.img_coupon);
            this.tv_retailer_name = (TextView) view.findViewById(R.id.tv_retailer_name);
            this.tv_reward_description = (TextView) view.findViewById(R.id.tv_reward_description);
            this.tv_redeem_now = (TextView) view.findViewById(R.id.tv_redeem_now);

            ll_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both row areas open the same details screen, passing the reward_id of the
                    // row shown now under the key "reward_id".
                    mContext.startActivity(new Intent(mContext, SelectedRewardDetails.class).putExtra("reward_id", feedItemList.get(getAdapterPosition()).reward_id));
                }
            });
            ll_row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, SelectedRewardDetails.class).putExtra("reward_id", feedItemList.get(getAdapterPosition()).reward_id));
                }
            });

            tv_redeem_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // An empty user_id counts as not logged in, so the user gets the login alert
                    // instead of the payment screen.
                    if(Prefs.getInstance().user_id.length() > 0) {
                        feedItem = feedItemList.get(pos);
                        String reward_id = feedItem.reward_id;
                        // The reward_id goes in a Bundle under "reward_id", the same key the
                        // details screen receives as a direct extra.
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mContext, MakePayment.class);
                        bundle.putString("reward_id", reward_id);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else {
                        Common.getInstance().showAlertLogIn(activity);
                    }
                }
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                }
            });

            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                }
            });
            ll_add_prefrence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Sends the row's coupon_id under the name "coupon_id" to the
                    // coupon/add_preference path through the shared httpParser.
                    String coupan_id = feedItemList.get(pos).coupon_id;
                    Common.getInstance().httpParser.reqAddPrefrence(activity, "coupon_id", coupan_id, "coupon/add_preference");
                }
            });
        }
    }
}
