/*
 * Feeds a RecyclerView grid of brands from a list of Model_BrandDetails, with one
 * single_brand_grid cell per entry. onBindViewHolder writes the brand name and either loads the
 * brand image through Picasso or shows the no_image drawable. Each CustomViewHolder wires two
 * click handlers once, when it is created. Both handlers read the tapped entry through
 * getAdapterPosition, so they act on the item the cell shows at that moment. Tapping the row opens
 * CouponsList for that brand; tapping the preference area sends an add-preference request or asks
 * the user to log in.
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
import landmark.wl.co.landmarkgeneraltrading.coupons.CouponsList;
import landmark.wl.co.landmarkgeneraltrading.library.Common;
import landmark.wl.co.landmarkgeneraltrading.library.Prefs;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.CustomViewHolder> {

    private ArrayList<Model_BrandDetails> feedItemList;
    private Context mContext;
    Model_BrandDetails feedItem;
    String expertise_heading = "";
    Activity activity;

    boolean is_arrange = false;

    /**
     * The context must be an Activity: it is cast here, and the cast result is later passed to the
     * HTTP request and the login alert, so any other Context throws ClassCastException at
     * construction. The list is kept by reference, not copied.
     */
    public BrandsAdapter(Context context, ArrayList<Model_BrandDetails> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        activity = (Activity) mContext;


    }

    @Override
    public BrandsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_brand_grid, null);
        BrandsAdapter.CustomViewHolder viewHolder = new BrandsAdapter.CustomViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BrandsAdapter.CustomViewHolder customViewHolder, final int i) {
        customViewHolder.tv_title.setText(feedItemList.get(i).brand_name);
        // Overwritten on every bind, so it holds only the most recently bound item; it is used
        // just for the image lookup below.
        feedItem = feedItemList.get(i);
        if (feedItem.brand_image == null || feedItem.brand_image.isEmpty() || feedItem.brand_image.length() <= 0) {
            // recycled holders must not keep a previous brand's image
            customViewHolder.img_brand.setImageResource(R.drawable.no_image);
        } else {
            Log.v("AllFolderItemAD_WS_LWMA", "item image=" + feedItem.brand_image_path + feedItem.brand_image);
            // The URL is the stored path joined directly to the file name, so the path must carry
            // its own trailing separator; for example "img/" and "a.png" give "img/a.png". The
            // placeholder shows until the download completes.
            Picasso.with(mContext).load(feedItem.brand_image_path + feedItem.brand_image)
                    .placeholder(R.drawable.no_image)
                    .into(customViewHolder.img_brand);

        }

    }


    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout ll_row, ll_add_prefrence;
        protected TextView tv_title;
        protected ImageView img_brand;

        public CustomViewHolder(View view) {
            super(view);

            ll_row = view.findViewById(R.id.ll_row);
            ll_add_prefrence = view.findViewById(R.id.ll_add_prefrence);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_brand = (ImageView) view.findViewById(R.id.img_brand);


            ll_row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is looked up when the cell is tapped rather than captured at
                    // bind time, so the handler still matches the shown item after the list
                    // shifts.
                    int pos = getAdapterPosition();

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, CouponsList.class);
                    // Category id is sent empty and the brand id travels under brandId; the screen
                    // heading is the brand name.
                    bundle.putString("category_id", "");
                    bundle.putString("page_heading", feedItemList.get(pos).brand_name);
                    bundle.putString("brandId", feedItemList.get(pos).brand_id);
                    intent.putExtras(bundle);
                    // With CLEAR_TOP, an existing CouponsList lower in the back stack is brought
                    // forward and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });

            ll_add_prefrence.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    // A non-empty user id in Prefs counts as logged in; otherwise only the login
                    // alert appears and no request is sent.
                    if (Prefs.getInstance().user_id.length() > 0) {
                        String brand_id = feedItemList.get(pos).brand_id;
                        String brand_name = feedItemList.get(pos).brand_name;

                        // The request passes the hosting Activity, the field name "brand_id" with
                        // the tapped brand's id, and the endpoint path.
                        Common.getInstance().httpParser.reqAddPrefrence(activity, "brand_id", brand_id,
                                "brand/add_brnd_preference");
                    } else {
                        Common.getInstance().showAlertLogIn(activity);
                    }
                }
            });


        }

    }
}
