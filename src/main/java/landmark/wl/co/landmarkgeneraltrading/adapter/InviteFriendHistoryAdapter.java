/*
 * Shows a read-only list of invite records in a RecyclerView. Each bind copies a record's
 * count_id, reffer_name, reffer_user and receive_date into the row's four text views. There are no
 * images, network calls or click actions. The list passed to the constructor is held by reference,
 * and a null list counts as zero rows.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Model_InviteFriend;

public class InviteFriendHistoryAdapter extends RecyclerView.Adapter<InviteFriendHistoryAdapter.CustomViewHolder> {

    private ArrayList<Model_InviteFriend> feedItemList;
    private Context mContext;
    Activity activity;
    String expertise_heading = "";
    boolean is_arrange = false;
    Model_InviteFriend feedItem;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public InviteFriendHistoryAdapter(Context context, ArrayList<Model_InviteFriend> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_invite_friend_row,
                null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // The record is also kept in the shared feedItem field, which therefore holds the last row
        // bound rather than any particular visible one.
        feedItem = feedItemList.get(i);
        customViewHolder.tv_count_id.setText(feedItem.count_id);
        customViewHolder.tv_name.setText(feedItem.reffer_name);
        customViewHolder.tv_email.setText(feedItem.reffer_user);
        customViewHolder.tv_date.setText(feedItem.receive_date);
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout ll_row;
        protected TextView tv_count_id, tv_name, tv_email, tv_date;

        /**
         * Finds the four text views once per holder; each bind then only sets their text.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.ll_row = (RelativeLayout) view.findViewById(R.id.ll_row);
            this.tv_count_id = (TextView) view.findViewById(R.id.tv_count_id);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_email = (TextView) view.findViewById(R.id.tv_email);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                }
            });
        }
    }
}
