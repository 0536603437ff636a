/*
 * Fills a grid with Model_CategoryDetails items, each showing a category name and image, and sends
 * a tap to the next screen for that category. onBindViewHolder only sets content, while the
 * listener attached once in the holder looks the category up in feedItemList by the row's current
 * adapter position. A tap goes either to CouponsList or to CouponsSubCategoryList, and both
 * receive the category's id and name as the "category_id" and "page_heading" extras.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsSubCategoryList;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CategoryDetails;

public class CouponCategoryAdapter extends RecyclerView.Adapter<CouponCategoryAdapter.CustomViewHolder> {
    /**
     * Held by reference and read both when binding and when a tap arrives.
     */
    private ArrayList<Model_CategoryDetails> feedItemList;
    Model_CategoryDetails feedItem;
    String expertise_heading = "";
    boolean is_arrange = false;
    private Context mContext;
    Activity activity;

    /**
     * Callers must pass an Activity, because the context is cast to one.
     */
    public CouponCategoryAdapter(Context context, ArrayList<Model_CategoryDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;
    }

    /**
     * Each item uses the single_catagory_grid layout, whatever its view type.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_catagory_grid, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        customViewHolder.tv_cat_name.setText(feedItemList.get(i).category_name);

        feedItem = feedItemList.get(i);

        // With a null or empty category_image the placeholder is shown, and a load still under
        // way for an earlier row is dropped.
        if (feedItem.category_image != null && !feedItem.category_image.isEmpty()) {
            if (feedItem.category_image.length() > 0) {
                // The URL is category_image_path + category_image, so "p/" + "c.png" gives
                // "p/c.png". Both policies are NO_CACHE, so Picasso skips its memory cache lookup
                // and the HTTP disk cache and fetches the image again on every bind, showing the
                // placeholder meanwhile.
                Picasso.with(mContext).load(feedItem.category_image_path + feedItem.category_image).placeholder(R.drawable.no_image).networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(customViewHolder.img_category);

            }
        } else {
            Picasso.with(mContext).cancelRequest(customViewHolder.img_category);
            customViewHolder.img_category.setImageResource(R.drawable.no_image);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_cat_name;
        protected ImageView img_category;
        protected RelativeLayout rl_grid;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
            this.img_category = (ImageView) view.findViewById(R.id.img_category);
            this.rl_grid = (RelativeLayout) view.findViewById(R.id.rl_grid);
            // Only rl_grid navigates; taps elsewhere on the item do not.
            rl_grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The test below is an exact, case-insensitive match on the string "0". "0"
                    // opens CouponsList, while "3" or any other text, even "00", opens
                    // CouponsSubCategoryList.
                    int position = getAdapterPosition(); // gets item position
                    // categories without subcategories open the coupon list directly
                    if (feedItemList.get(position).total_subcategories.equalsIgnoreCase("0")) {
                        String category_id = feedItemList.get(position).category_id;
                        String category_name = feedItemList.get(position).category_name;
                        Bundle bundle = new Bundle();
                        Intent i = new Intent(mContext, CouponsList.class);
                        bundle.putString("category_id", category_id);
                        bundle.putString("page_heading", category_name);
                        i.putExtras(bundle);
                        // CLEAR_TOP removes the screens above an existing CouponsList in the task,
                        // if one is there, instead of stacking another copy.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(i);

                    } else {
                        String category_id = feedItemList.get(position).category_id;
                        String category_name = feedItemList.get(position).category_name;
                        Bundle bundle = new Bundle();
                        Intent i = new Intent(mContext, CouponsSubCategoryList.class);
                        bundle.putString("category_id", category_id);
                        bundle.putString("page_heading", category_name);
                        i.putExtras(bundle);
                        // Same extras and flag as the branch above; only the target screen
                        // differs.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(i);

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
