/*
 * Feeds a RecyclerView grid of categories from a list of Model_CategoryDetails, with one
 * single_catagory_grid cell per entry. Binding sets the category name and either loads the
 * category image through Picasso or shows the no_image drawable. Each CustomViewHolder sets its
 * grid click handler once, reading the current entry through getAdapterPosition when tapped. The
 * handler routes on total_subcategories: a category reporting "0" goes straight to CouponsList,
 * and any other value opens CouponsSubCategoryList. Both screens receive the same bundle keys,
 * category_id and page_heading.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsList;
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsSubCategoryList;
import landmark.wl.co.landmarkgeneraltrading.model.Model_CategoryDetails;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomViewHolder> {

    private ArrayList<Model_CategoryDetails> feedItemList;
    private Context mContext;
    Model_CategoryDetails feedItem;
    String expertise_heading = "";
    Activity activity;

    boolean is_arrange = false;

    /**
     * The context must be an Activity, because it is cast here; any other Context throws
     * ClassCastException. The list is kept by reference, not copied.
     */
    public CategoryAdapter(Context context, ArrayList<Model_CategoryDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;


    }

    @Override
    public CategoryAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_catagory_grid, null);
        CategoryAdapter.CustomViewHolder viewHolder = new CategoryAdapter.CustomViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CategoryAdapter.CustomViewHolder customViewHolder, final int i) {
        customViewHolder.tv_cat_name.setText(feedItemList.get(i).category_name);
        // Overwritten on every bind, so it only ever holds the last item bound and is used just
        // for the image choice below.
        feedItem = feedItemList.get(i);
        // A null or empty image name shows the bundled no_image drawable. Setting it explicitly
        // also replaces an image left over in a recycled cell.
        if (feedItem.category_image == null || feedItem.category_image.isEmpty()) {
            customViewHolder.img_category.setImageResource(R.drawable.no_image);
        } else {
            if (feedItem.category_image.length() > 0) {
                Log.v("CategoryAdapter", "item image=" + feedItem.category_image_path + feedItem.category_image);
                // The URL is category_image_path followed directly by category_image; for example
                // "cat/" and "b.jpg" give "cat/b.jpg". no_image shows while the download runs.
                Picasso.with(mContext).load(feedItem.category_image_path + feedItem.category_image)
                        .placeholder(R.drawable.no_image)
                        .into(customViewHolder.img_category);
            } else {
                customViewHolder.img_category.setImageResource(R.drawable.no_image);
            }
        }

    }


    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_cat_name;
        protected ImageView img_category;
        protected RelativeLayout rl_grid;

        public CustomViewHolder(View view) {
            super(view);

            tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
            img_category = view.findViewById(R.id.img_category);
            rl_grid = view.findViewById(R.id.rl_grid);

            rl_grid.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Read at tap time, so the handler follows the item currently shown in this
                    // cell, not the one it was first bound to.
                    int pos = getAdapterPosition();
                    // The count is compared as text, ignoring case, so only the exact string "0"
                    // leads to the coupon list. "00", an empty string or any other count opens the
                    // subcategory screen.
                    if (feedItemList.get(pos).total_subcategories.equalsIgnoreCase("0")) {
                        String category_id = feedItemList.get(pos).category_id;
                        String category_name = feedItemList.get(pos).category_name;

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mContext, CouponsList.class);
                        bundle.putString("category_id", category_id);
                        bundle.putString("page_heading", category_name);
                        intent.putExtras(bundle);
                        // With CLEAR_TOP, an existing CouponsList lower in the back stack is
                        // brought forward and the activities above it are closed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    } else {
                        String category_id = feedItemList.get(pos).category_id;
                        String category_name = feedItemList.get(pos).category_name;

                        Bundle bundle = new Bundle();
                        // Uses the same keys as the branch above, so the subcategory screen
                        // receives the tapped category's id and its name as heading.
                        Intent intent = new Intent(mContext, CouponsSubCategoryList.class);
                        bundle.putString("category_id", category_id);
                        bundle.putString("page_heading", category_name);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                }
            });

        }

    }
}
