/*
 * Feeds a ViewPager with banner pages, one per Group_Drawable, each an image that Picasso loads
 * from the item's bannerImg. A page's inflated layout is both added to the container and returned
 * as its key, which isViewFromObject matches by equality and destroyItem removes. No pager state
 * is saved or restored.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Group_Drawable;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<String> ID;
    private ArrayList<Group_Drawable> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    String str;
    public SlidingImage_Adapter(Context context, ArrayList<Group_Drawable> logos) {
        this.context = context;
        this.IMAGES = logos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false, so the container supplies layout params but the view
        // is added by hand just below.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        Group_Drawable item = IMAGES.get(position);

        // The same drawable is shown while loading and when the load fails.
        Picasso.with(context).load(item.bannerImg).placeholder(R.mipmap.bg)
                .error(R.mipmap.bg)
                .into(imageView);
        // Index 0 inserts the new page before the container's existing children.
        view.addView(imageLayout, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing is kept for restoreState, which ignores its input anyway.
        return null;
    }

}
