/*
 * Shows the reward point history in a RecyclerView, one row per record with date, points, payment
 * text, name and email. Each holder looks up its five text views once, and each bind copies the
 * five fields of the item at that position into them. A tap on a row reads its position and does
 * nothing more.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Model_RewardPoints;

public class RewardPointHistoryAdapter extends RecyclerView.Adapter<RewardPointHistoryAdapter.CustomViewHolder> {
    /**
     * Holds the item of the row bound most recently; each bind replaces it.
     */
    Model_RewardPoints feedItem;
    String expertise_heading = "";
    boolean is_arrange = false;
    private ArrayList<Model_RewardPoints> feedItemList;

    private Context mContext;
    Activity activity;

    /**
     * The context must be an Activity, since it is cast to one.
     */
    public RewardPointHistoryAdapter(Context context, ArrayList<Model_RewardPoints> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each holder inflates its own row from the single reward row layout without a parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_reward_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RewardPointHistoryAdapter.CustomViewHolder customViewHolder, int i) {

        feedItem = feedItemList.get(i);
        // All five views are set on every bind, so a recycled row carries no text from its
        // previous record.
        customViewHolder.tv_date.setText(feedItem.recv_date);
        customViewHolder.tv_points.setText(feedItem.reward_point);
        customViewHolder.tv_payment_text.setText(feedItem.payment_text);
        customViewHolder.tv_name.setText(feedItem.name);
        customViewHolder.tv_email.setText(feedItem.email);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_email;
        protected LinearLayout ll_row;
        protected TextView tv_date, tv_points, tv_payment_text,tv_name;

        public CustomViewHolder(final View view) {
            super(view);

             // The row layout must contain every id looked up here; a missing one leaves that
             // field null, and the matching bind then fails.
             ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            tv_points       = (TextView) view.findViewById(R.id.tv_points);
            tv_date       = (TextView) view.findViewById(R.id.tv_date);
            tv_payment_text       = (TextView) view.findViewById(R.id.tv_payment_text);
            tv_name       = (TextView) view.findViewById(R.id.tv_name);
            tv_email       = (TextView) view.findViewById(R.id.tv_email);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View parent) {
                    int position = getAdapterPosition();
                }
            });
        }
    }
}
