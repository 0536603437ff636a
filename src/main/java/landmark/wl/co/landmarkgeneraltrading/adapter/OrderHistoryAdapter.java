/*
 * Lists past orders in a RecyclerView, one row per order showing count, invoice number, reward
 * title, package start and end dates, and brand. Binding copies six fields of the item at the
 * given position into the row's text views. Tapping the row's inner layout looks up the order at
 * the tapped position and opens the invoice screen with that order's id and a fixed page tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Model_OrderHistoryDetails;
import landmark.wl.co.landmarkgeneraltrading.my_account.Invoice;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.CustomViewHolder> {
    /**
     * Shared by all rows: each bind and each tap sets it, so it holds whichever item was touched
     * last.
     */
    Model_OrderHistoryDetails feedItem;
    String expertise_heading = "";
    boolean is_arrange = false;
    private ArrayList<Model_OrderHistoryDetails> feedItemList;

    private Context mContext;
    Activity activity;

    /**
     * The context is cast to Activity, so any other kind of context fails here; it is also used to
     * start the invoice screen.
     */
    public OrderHistoryAdapter(Context context, ArrayList<Model_OrderHistoryDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each holder gets its own row from the single order row layout, inflated without a
        // parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_order_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderHistoryAdapter.CustomViewHolder customViewHolder, int i) {

        // All six views are rewritten on every bind, so a recycled row shows nothing of the order
        // it held before.
        customViewHolder.tv_count_id.setText(feedItemList.get(i).count_id);
        customViewHolder.tv_invoice_no.setText(feedItemList.get(i).invoice_number);

        customViewHolder.tv_Coupon_code.setText(feedItemList.get(i).reward_title);
        customViewHolder.tv_start_date.setText(feedItemList.get(i).pkg_start_date);
        customViewHolder.tv_end_date.setText(feedItemList.get(i).pkg_end_date);
        customViewHolder.tv_retailer.setText(feedItemList.get(i).brand_name);

        feedItem = feedItemList.get(i);

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list view.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_count_id;
        protected TextView tv_invoice_no;
        protected TextView tv_Coupon_code,tv_start_date,tv_end_date,tv_retailer;
        protected RelativeLayout rl_view;

        public CustomViewHolder(final View view) {
            super(view);

            rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);

            tv_count_id       = (TextView) view.findViewById(R.id.tv_count_id);
            tv_invoice_no       = (TextView) view.findViewById(R.id.tv_invoice_no);
            tv_Coupon_code       = (TextView) view.findViewById(R.id.tv_Coupon_code);
            tv_start_date       = (TextView) view.findViewById(R.id.tv_start_date);
            tv_end_date       = (TextView) view.findViewById(R.id.tv_end_date);
            tv_retailer       = (TextView) view.findViewById(R.id.tv_retailer);

            rl_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, so the order id belongs to the tapped row
                    // even after the list has shifted.
                    int position = getAdapterPosition();
                    feedItem = feedItemList.get(position);
                    String order_id = feedItem.order_id;
                    Bundle b = new Bundle();
                    Intent intent = new Intent(mContext, Invoice.class);
                    b.putString("order_id", order_id);
                    // The fixed tag "order_history" travels with the order id, under the keys
                    // "page" and "order_id".
                    b.putString("page", "order_history");
                    Log.v("OrderHistoryAdapter","order_id = "+order_id);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View parent) {
                    int position = getAdapterPosition();
                }
            });
        }
    }
}
