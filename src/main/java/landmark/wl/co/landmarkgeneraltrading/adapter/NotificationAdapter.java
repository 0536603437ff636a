/*
 * Shows coupon notifications as a RecyclerView list in which each row gives a message, a date and
 * a logo, and opens that coupon's details when tapped. Each holder is inflated once and refilled
 * by position on every bind, and the logo comes through Picasso from a URL built from three fields
 * of the item. The click handler reads the list again at tap time, so the list passed in must
 * remain the one the adapter shows.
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

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.coupons.SelectedCouponDetails;
import landmark.wl.co.landmarkgeneraltrading.model.Model_Notification;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {
    /**
     * Set to the item of the row bound last and overwritten on each bind; the click handler does
     * not read it.
     */
    Model_Notification feedItem;
    String expertise_heading = "";
    boolean is_arrange = false;
    private ArrayList<Model_Notification> feedItemList;

    private Context mContext;
    Activity activity;

    /**
     * The context must be an Activity, since it is cast to one here, and it is also the context
     * used to start the details screen.
     */
    public NotificationAdapter(Context context, ArrayList<Model_Notification> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated from the single notification row layout with no parent, so each holder gets its
        // own fresh row view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_notification_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.CustomViewHolder customViewHolder, int i) {
        feedItem = feedItemList.get(i);
        // For example, coupon_name "10% Off" and brand_name "Acme" show as "10% Off added in
        // Acme".
        customViewHolder.tv_msg.setText(feedItem.coupon_name + " added in "+feedItem.brand_name);

        customViewHolder.tv_notification_date.setText(feedItem.coupon_added_date);

        // When the logo name is null or empty, no image load is started: the placeholder is shown,
        // and a load still under way for an earlier row is dropped.
        if(feedItem.coupon_logo_app != null && !feedItem.coupon_logo_app.isEmpty() && feedItem.coupon_logo_app.length() > 0){

            // The URL is the three fields joined with nothing in between, so the path and folder
            // values must carry their own slashes.
            Log.v("NotificationAdapter","Coupon image="+ feedItem.coupon_image_path+feedItem.image_folder_name+feedItem.coupon_logo_app);

            Picasso.with(mContext).load(feedItem.coupon_image_path+feedItem.image_folder_name+feedItem.coupon_logo_app).placeholder( R.drawable.no_image)
                    .into(customViewHolder.image_view);
        } else {
            Picasso.with(mContext).cancelRequest(customViewHolder.image_view);
            customViewHolder.image_view.setImageResource(R.drawable.no_image);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_email;
        protected LinearLayout ll_row;
        protected ImageView image_view;
        protected TextView tv_msg, tv_notification_date;

        public CustomViewHolder(final View view) {
            super(view);

            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);

            image_view = (ImageView) view.findViewById(R.id.image_view);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_notification_date = (TextView) view.findViewById(R.id.tv_notification_date);


                    ll_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time, so the coupon id matches the row
                            // as it stands now rather than when the holder was made.
                            int position = getAdapterPosition();
                            Bundle b = new Bundle();
                            String coupon_id = feedItemList.get(position).coupon_id;

                            Intent intent = new Intent(mContext, SelectedCouponDetails.class);
                            b.putString("coupon_id", coupon_id);

                            intent.putExtras(b);
                            // With CLEAR_TOP, if the details screen is already in the task, the
                            // screens above it are closed before it is shown.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            mContext.startActivity(intent);

                        }
                    });
        }
    }
}
